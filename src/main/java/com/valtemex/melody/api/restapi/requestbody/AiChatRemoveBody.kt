package com.valtemex.melody.api.restapi.requestbody

/**
 * Deletes chat message id (type 1: one message) of the chat with aiUserId.
 */
class AiChatRemoveBody(val id: Long, val type: Int, val aiUserId: Long)
