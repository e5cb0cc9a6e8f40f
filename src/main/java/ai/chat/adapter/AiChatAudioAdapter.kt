package ai.chat.adapter

import android.content.Context
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.utils.db.ai.AudioReadBean
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AiChatAudioAdapter(context: Context?) :
    BaseQuickAdapter<SendPostMessageBody.Audio, BaseQuickViewHolder>(
        context,
        R.layout.layout_item_ai_chat_audio
    ) {

    var audioListener: (SendPostMessageBody.Audio) -> Unit = {}

    var listener: () -> Unit = {}

    override fun convert(holder: BaseQuickViewHolder?, item: SendPostMessageBody.Audio?) {
    }

    override fun setNewData(data: List<SendPostMessageBody.Audio>?) {
        val list = data ?: emptyList()
        // The swap is posted to Main, so it takes effect after this call returns.
        CoroutineScope(Dispatchers.Main).launch {
            super.setNewData(list)
        }
    }

    /**
     * Subtracts 200 every 200 ms while process is at least 0. From 1000 that is six ticks, ending
     * at -200 before completion resets it.
     */
    fun countDownVoice(audio: SendPostMessageBody.Audio, position: Int) {
        CoroutineScope(Dispatchers.Main)
            .launch {
                // 每200毫秒扣减一次剩余进度
                while (audio.process >= 0) {
                    delay(200)
                    audio.process -= 200
                }
            }
            // 协程体停止回调
            .invokeOnCompletion {
                // The completion handler may run off the main thread, so the reset and refresh are
                // relaunched there.
                CoroutineScope(Dispatchers.Main).launch {
                    audio.apply {
                        // 进度值设置
                        process = duration
                        isPlaying = false

                        // Uses position as given, without adding headerLayoutCount.
                        this@AiChatAudioAdapter.notifyItemChanged(position)
                    }
                }
            }
    }

    // 刷新暂停的条目(位置需加上头部数量)
    fun notifyPausedItem(position: Int){
        CoroutineScope(Dispatchers.Main).launch {
            notifyItemChanged(position + headerLayoutCount)
        }
    }

    fun setDataReaded(id: Long, aiUserId: Long) {
        // The read mark is written on the IO dispatcher, off the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val codeDao = MainApplication.getInstance().getDatabase().audioReadDao()
            codeDao.setAudioRead(AudioReadBean().apply {
                this.id = id
                this.aiUserId = aiUserId
            })
        }
    }

}
