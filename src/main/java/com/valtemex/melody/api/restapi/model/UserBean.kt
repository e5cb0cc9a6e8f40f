package com.valtemex.melody.api.restapi.model

import com.valtemex.melody.im.rtm.model.BaseModel

/**
 * The user as a room message describes them, with the fans-club board they wear.
 */
class UserBean(val userId: Long, val nickname: String, val avatar: String, val gender: Int) : BaseModel() {
    var sourceName: String? = null
    var intimacyLevel: Int = 0
    var clubName: String = ""
    var clubStyle: Int = 1
    var hasEnterEffect: Boolean = false
}
