package com.valtemex.melody.api.restapi.model.home.ai

import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity

/**
 * A chat message row; content is the JSON of richContentBody. Type 1 and 2 are the two sides of
 * the chat.
 */
class AiChatMsgAdapterBean : MultiItemEntity(1) {
    var id: Long = 0
    var content: String? = null
    var richContentBody: AiChatContentBean? = null
    var sendTime: Long = 0
    var fromUser: Boolean = false
    var deprecated: Boolean = false
    var waitingAudio: Boolean = false
    var isSelected: Boolean = false
}
