package com.valtemex.melody.api.restapi.requestbody

/**
 * A message to an AI: content is the JSON of its AiChatContentBean; a msgId other than 0 names a
 * message already sent, whose reply is made anew.
 */
class SendAiChatBody(val aiUserId: Long, val content: String, val msgId: Long)
