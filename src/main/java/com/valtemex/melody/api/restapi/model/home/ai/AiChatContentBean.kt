package com.valtemex.melody.api.restapi.model.home.ai

import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody

/**
 * The rich content of a chat message; type holds flags (1 text, 4 audio).
 */
class AiChatContentBean {
    var type: Int = 0
    var text: String? = null
    var audios: List<SendPostMessageBody.Audio>? = null
}
