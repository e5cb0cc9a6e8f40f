package com.valtemex.melody.api.restapi.model.cmd

import com.valtemex.melody.api.restapi.model.home.ai.AiChatMsgAdapterBean

/**
 * An AI chat push: messages is a JSON array of chat messages, parsed into messagesList.
 */
class AIChatMsgCMDBean(val messages: String?) {
    var messagesList: List<AiChatMsgAdapterBean>? = null
}
