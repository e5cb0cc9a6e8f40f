package app.ai.home

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.constants.CommonConst
import com.google.gson.Gson
import com.valtemex.melody.MainApplication
import com.valtemex.melody.api.restapi.MutableRequestLiveData
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.home.ai.AiChatContentBean
import com.valtemex.melody.api.restapi.model.home.ai.AiChatMsgAdapterBean
import com.valtemex.melody.api.restapi.model.home.ai.AiItemBean
import com.valtemex.melody.api.restapi.model.home.ai.AiStreamHead
import com.valtemex.melody.api.restapi.model.home.ai.ExpressModeInfo
import com.valtemex.melody.api.restapi.requestbody.AiChatRemoveBody
import com.valtemex.melody.api.restapi.requestbody.AiUserIdBody
import com.valtemex.melody.api.restapi.requestbody.SendAiChatBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request
import com.valtemex.melody.viewmodel.base.BaseViewModel
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.LockSupport
import kotlin.concurrent.thread

/**
 * The AI chat's data: the message being sent and the reply it opens, the AI's last reply, the
 * chat's history and the AI's express mode, and the calls that send, delete and remember messages.
 */
class AiChatViewModel : BaseViewModel() {

    /** The AI that InsertRecentChat put into the empty recent-chat list. */
    val firstRecentChatAi = MutableLiveData<AiItemBean?>()

    /** The AI's reply that a send opened (PostChatMessage); it fills while the reply streams. */
    val generatedMsg = MutableLiveData<AiChatMsgAdapterBean>()

    /** The user's message being sent. */
    val msgLiveData = MutableLiveData<AiChatMsgAdapterBean?>()

    /** The AI's reply that ends the chat, the one regenerating replaces; null when none does. */
    val lastMsg = MutableLiveData<MultiItemEntity?>()

    val historyLiveData = MutableRequestLiveData<List<AiChatMsgAdapterBean>>()

    val expressModeLiveData = MutableRequestLiveData<ExpressModeInfo>()

    private val gson = Gson()

    /** The messages of the chat with [aiUserId], oldest first. */
    fun loadHistory(aiUserId: Long) = request(historyLiveData) {
        RequestManager.getInstance().apiService.getAiChatMessageList(AiUserIdBody(aiUserId)).dataConvert().also {
            lastMsg.postValue(it.result?.lastOrNull()?.takeIf { msg -> msg.type == AI_MSG_TYPE })
        }
    }

    fun loadExpressMode(aiUserId: Long) = request(expressModeLiveData) { FetchExpressInfo(aiUserId).invoke() }

    /** The AI [aiUserId] answers from now on in [mode] (2 audio, otherwise text). */
    fun setExpressMode(aiUserId: Long, mode: Int) = request(expressModeLiveData) {
        RequestManager.getInstance().apiService.setExpressMode(ExpressModeInfo(aiUserId, mode)).dataConvert()
    }

    /** Deletes message [id] ([type] 1: one message) of the chat with [aiUserId] on the server. */
    suspend fun deleteAiChat(id: Long, type: Int, aiUserId: Long): WrapResult<Any?> =
        RequestManager.getInstance().apiService.removeAiChatMessage(AiChatRemoveBody(id, type, aiUserId)).dataConvert()

    /** The AI's reply [msgId] with [text] becomes the last response of the AI's recent-chat row. */
    fun saveAiMsg(aiUserId: Long, text: String?, time: Long, msgId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            val dao = MainApplication.getInstance().getDatabase().recentChatAiDao()
            val recentChat = dao.query(aiUserId).getOrNull(0) ?: return@launch
            recentChat.lastResponse = text
            recentChat.lastResponseId = msgId
            recentChat.updateMsgTime = time
            recentChat.updateTime = System.currentTimeMillis()
            dao.insert(recentChat)
        }
    }

    /** The text of the last chat message in [list]. */
    fun buildLastResponse(list: List<MultiItemEntity>): String? {
        val last = list.findLast { it is AiChatMsgAdapterBean } as? AiChatMsgAdapterBean ?: return null
        return (last.richContentBody
            ?: runCatching { gson.fromJson(last.content, AiChatContentBean::class.java) }.getOrNull())?.text
    }

    /**
     * Sends [content] as the user's message [sendBody] to the AI [aiUserId] (a message that has an
     * id already gets a new reply) and streams the reply. The answer's head line (AiStreamHead)
     * carries the send's result; on success the reply opens (generatedMsg) and the ids and type
     * arrive, then the reply's bytes, which a reader shows as they come. Every callback runs on the
     * main thread; onError takes a failed request or a broken stream.
     */
    fun sendAiMsg(
        aiUserId: Long,
        sendBody: AiChatMsgAdapterBean,
        content: AiChatContentBean,
        onResult: (AiChatMsgAdapterBean, AiChatContentBean, Int, String?) -> Unit,
        onMsgId: (Long) -> Unit,
        onReceiveId: (Long) -> Unit,
        onType: (Int) -> Unit,
        onText: (String) -> Unit,
        onEnd: () -> Unit,
        onError: (Throwable) -> Unit,
    ) {
        msgLiveData.value = sendBody
        lastMsg.value = null
        viewModelScope.launch {
            try {
                val body = RequestManager.getInstance().apiService
                    .streamAiChat(SendAiChatBody(aiUserId, gson.toJson(content), sendBody.id))
                val replied = withContext(Dispatchers.IO) {
                    body.byteStream().use { stream ->
                        val head = gson.fromJson(readHead(stream), AiStreamHead::class.java)
                        val success = head.code == CommonConst.SUCCESS_CODE
                        withContext(Dispatchers.Main) {
                            onResult(sendBody, content, head.code, head.msg)
                            if (success) {
                                PostChatMessage(AiChatMsgAdapterBean().apply {
                                    type = AI_MSG_TYPE
                                    richContentBody = AiChatContentBean()
                                    sendTime = System.currentTimeMillis()
                                }, this@AiChatViewModel).invoke()
                                onMsgId(head.msgId)
                                onReceiveId(head.replyId)
                                onType(head.type)
                            }
                        }
                        if (success) streamReply(stream, head.text.orEmpty(), onText)
                        success
                    }
                }
                if (replied) {
                    lastMsg.value = generatedMsg.value
                    onEnd()
                }
            } catch (e: Throwable) {
                onError(e)
            }
        }
    }

    /** The head line's bytes, read one by one so that the reply's bytes stay in [stream]. */
    private fun readHead(stream: InputStream): String {
        val line = ByteArrayOutputStream()
        while (true) {
            val b = stream.read()
            if (b < 0 || b == '\n'.code) break
            line.write(b)
        }
        return line.toString("UTF-8")
    }

    /**
     * Hands each chunk of the reply read from [stream] to a reader thread through a
     * ChunkedInputStream over [text]; the reader decodes the bytes and posts each piece to
     * [onText]. A stream that ends short of the text stops the reader and throws.
     */
    private fun streamReply(stream: InputStream, text: String, onText: (String) -> Unit) {
        val chunk = AtomicReference<ByteArray?>()
        val input = ChunkedInputStream(text, chunk)
        val main = Handler(Looper.getMainLooper())
        var failure: IOException? = null
        val reader = thread(name = "ai-reply-reader") {
            try {
                val chars = CharArray(256)
                val decoder = InputStreamReader(input, Charsets.UTF_8)
                while (true) {
                    val count = decoder.read(chars)
                    if (count < 0) break
                    val piece = String(chars, 0, count)
                    main.post { onText(piece) }
                }
            } catch (e: IOException) {
                failure = e
            }
        }
        try {
            val buffer = ByteArray(1024)
            while (true) {
                val count = stream.read(buffer)
                if (count < 0) break
                while (chunk.get() != null && reader.isAlive) {
                    LockSupport.parkNanos(1_000_000)
                }
                chunk.set(buffer.copyOf(count))
                LockSupport.unpark(reader)
            }
        } finally {
            while (chunk.get() != null && reader.isAlive) {
                LockSupport.parkNanos(1_000_000)
            }
            reader.interrupt()
            reader.join()
        }
        failure?.let { throw it }
    }

    companion object {
        /** The item type of the AI's messages (AiChatMultiAdapter: 1 mine, 2 the AI's). */
        const val AI_MSG_TYPE = 2
    }
}
