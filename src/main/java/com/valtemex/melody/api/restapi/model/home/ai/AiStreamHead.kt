package com.valtemex.melody.api.restapi.model.home.ai

/**
 * The first line of a streamed AI reply: the send's result code and message (a refused send has
 * only these), the ids of the message sent and of the reply, the reply's type flags (1 text,
 * 4 audio) and its text, whose UTF-8 bytes the stream then carries.
 */
class AiStreamHead(
    val code: Int,
    val msg: String?,
    val msgId: Long,
    val replyId: Long,
    val type: Int,
    val text: String?
)
