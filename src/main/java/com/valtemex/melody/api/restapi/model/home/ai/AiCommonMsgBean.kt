package com.valtemex.melody.api.restapi.model.home.ai

import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity

/**
 * A plain notice row of the chat list (type 0), with its margins.
 */
class AiCommonMsgBean(var text: String?, var marginTop: Int, var marginBottom: Int) : MultiItemEntity(0)
