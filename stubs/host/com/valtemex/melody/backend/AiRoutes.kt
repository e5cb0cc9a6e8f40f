// Backend stand-in (test scope), AI home: the AI users (the seed's aiUsers), tabs, express mode, share codes, the AI
// chat and the AI writing grid (the seed's "aiChat" part: writeCards, replyAudio).
// The AI model is not rebuilt: the reply to a message is the plain stand-in text "<AI nickname>: <the message's text>",
// streamed as the app reads it (a head line, then the text's bytes in chunks). Refusals: a message to an id that is
// no AI user (any more) is not sent (330002); a message whose text has no letter or digit (punctuation or emoji
// only, audio only) is kept but gets no answer (330001). In audio mode (2) the reply's type is 4 and its audio
// (replyAudio) comes after the stream through the IM push "ai_chat_message".
package com.valtemex.melody.backend

import app.constants.ApiEndpoints
import app.constants.CommonConst
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.ImServer
import com.valtemex.melody.api.restapi.model.home.ai.AiItemBean
import com.valtemex.melody.api.restapi.model.home.ai.AiListBean
import com.valtemex.melody.api.restapi.model.home.ai.ExpressModeInfo
import com.valtemex.melody.api.restapi.requestbody.AiChatRemoveBody
import com.valtemex.melody.api.restapi.requestbody.AiUserIdBody
import com.valtemex.melody.api.restapi.requestbody.PageInfoBody
import com.valtemex.melody.api.restapi.requestbody.SendAiChatBody
import com.valtemex.melody.api.restapi.requestbody.SzoneDetailBody
import com.valtemex.melody.im.em.AI_CHAT_MESSAGES

object AiRoutes : BackendArea {
    /** The AI could not answer: the message is kept. */
    const val NO_ANSWER = CommonConst.ServerError.AI_CHAT_QUERY_ERROR

    /** The message was not sent: its AI is gone. */
    const val NOT_SENT = 330002

    private const val MY_MSG = 1
    private const val AI_MSG = 2

    /** A chat message: [type] 1 the user's, 2 the AI's; [content] the JSON of {type, text, audios}. */
    class Msg(val id: Long, val userId: Long, val aiUserId: Long, val type: Int, val content: String, val sendTime: Long)

    /** Every user's AI chat messages, oldest first. */
    val messages = ArrayList<Msg>()
    private val expressModes = HashMap<Pair<Long, Long>, Int>()
    private var lastId = 0L
    private var seed = JsonObject()

    override fun reset(seed: JsonObject) {
        messages.clear()
        expressModes.clear()
        lastId = 50000
        this.seed = seed["aiChat"].asJsonObject
    }

    override fun install(server: BackendServer) = with(server) {
        post(ApiEndpoints.AI_CHAT_AI_USER_LIST) { req ->
            val ais = state.accounts.values.filter { it.ai }
            val (list, next) = cursorSlice(ais, req.body<PageInfoBody>().pageInfo, state.pageSize)
            AiListBean(list.map { AiItemBean(state.profile(it, false), it.extra["chatUserNum"]?.asLong ?: 0) }, next)
        }
        post(ApiEndpoints.AI_HOME_TABS) { wrapList(state.seed["aiHomeTabs"]) }
        post(ApiEndpoints.AI_CHAT_THREAD_EXPRESS_MODE_INFO) { req ->
            val ai = aiUser(req.body<AiUserIdBody>().aiUserId)
            ExpressModeInfo(ai.id, expressMode(req.user, ai))
        }
        post(ApiEndpoints.AI_CHAT_THREAD_EXPRESS_MODE_SET) { req ->
            val info = req.body<ExpressModeInfo>()
            expressModes[req.user.id to aiUser(info.aiUserId).id] = info.mode
            info
        }
        get(ApiEndpoints.AI_HOME_SHARE_QRCODES) { state.seed["shareQrCodes"] }
        post(ApiEndpoints.AI_CHAT_MESSAGE_LIST) { req ->
            val aiUserId = req.body<AiUserIdBody>().aiUserId
            messages.filter { it.userId == req.user.id && it.aiUserId == aiUserId }
                .map { mapOf("id" to it.id, "type" to it.type, "content" to it.content, "sendTime" to it.sendTime) }
        }
        post(ApiEndpoints.AI_CHAT_MESSAGE_REMOVE) { req ->
            val id = req.body<AiChatRemoveBody>().id
            if (!messages.removeIf { it.id == id && it.userId == req.user.id }) throw BackendError(BackendServer.NOT_FOUND, "消息不存在：$id")
            null
        }
        post(ApiEndpoints.STREAM_AI_CHAT_CREATE) { req -> chat(req) }
        post(ApiEndpoints.SOCIAL_SZONE_DETAIL) { req ->
            val body = req.body<SzoneDetailBody>()
            val cards = seed["writeCards"].asJsonArray.map { it.asJsonObject }
                .filter { body.categoryId == 0L || it["categoryId"].asLong == body.categoryId }
            cursorPage(cards, body.pageInfo, state.pageSize)
        }
    }

    fun aiUser(aiUserId: Long) = BackendServer.state.accounts[aiUserId]?.takeIf { it.ai }
        ?: throw BackendError(BackendServer.NOT_FOUND, "AI 不存在：$aiUserId")

    /** The mode the user set for the AI, else the AI's own (1 text, 2 audio). */
    private fun expressMode(user: Account, ai: Account) = expressModes[user.id to ai.id] ?: ai.extra["expressMode"]?.asInt ?: 1

    /**
     * Stores the message (msgId 0) or takes the stored one (msgId: its reply is made anew, the AI's replies after it
     * go), then streams the reply.
     */
    private fun chat(req: BackendRequest): Any {
        val body = req.body<SendAiChatBody>()
        val user = req.user
        val ai = BackendServer.state.accounts[body.aiUserId]?.takeIf { it.ai } ?: throw BackendError(NOT_SENT, "该 AI 已下线")
        val question = if (body.msgId == 0L) {
            Msg(++lastId, user.id, ai.id, MY_MSG, body.content, System.currentTimeMillis()).also { messages += it }
        } else {
            messages.find { it.id == body.msgId && it.userId == user.id && it.type == MY_MSG }
                ?: throw BackendError(BackendServer.NOT_FOUND, "消息不存在：${body.msgId}")
        }
        messages.removeIf { it.userId == user.id && it.aiUserId == ai.id && it.type == AI_MSG && it.id > question.id }
        val text = JsonParser.parseString(question.content).asJsonObject["text"]?.asString.orEmpty()
        if (text.none { it.isLetterOrDigit() }) throw BackendError(NO_ANSWER, "${ai.info.nickname}无法回答这个问题")

        val audioMode = expressMode(user, ai) == 2
        val replyText = "${ai.info.nickname}: $text"
        val content = JsonObject().apply {
            addProperty("type", if (audioMode) CommonConst.MsgTypeV2.AUDIO else CommonConst.MsgTypeV2.TEXT)
            addProperty("text", replyText)
            if (audioMode) add("audios", BackendServer.gson.toJsonTree(listOf(seed["replyAudio"].asJsonObject.deepCopy().apply { addProperty("id", ++lastId) })))
        }
        val reply = Msg(++lastId, user.id, ai.id, AI_MSG, content.toString(), System.currentTimeMillis())
        messages += reply

        val head = mapOf("code" to CommonConst.SUCCESS_CODE, "msgId" to question.id, "replyId" to reply.id, "type" to content["type"].asInt, "text" to replyText)
        val out = req.exchange.responseBody
        req.exchange.responseHeaders["Content-Type"] = "application/octet-stream"
        req.exchange.sendResponseHeaders(200, 0)
        out.write((BackendServer.gson.toJson(head) + "\n").toByteArray())
        out.flush()
        replyText.toByteArray().toList().chunked(8).forEach {
            Thread.sleep(20)
            out.write(it.toByteArray())
            out.flush()
        }
        out.close()
        if (audioMode) {
            ImServer.send(EMMessage.createSendMessage(EMMessage.Type.CMD).apply {
                from = ai.info.ext.hxUid.orEmpty()
                to = user.info.ext.hxUid.orEmpty()
                this.body = EMCmdMessageBody(AI_CHAT_MESSAGES)
                setAttribute("messages", BackendServer.gson.toJson(listOf(mapOf("id" to reply.id, "type" to AI_MSG, "content" to reply.content))))
            })
        }
        return BackendServer.WRITTEN
    }
}
