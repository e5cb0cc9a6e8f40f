package com.valtemex.melody.api.restapi.model.home.ai

import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity

/**
 * An AI character of the home list and how many users chatted with it.
 */
class AiItemBean(val user: UserInfo?, val chatUserNum: Long?) : MultiItemEntity(1)
