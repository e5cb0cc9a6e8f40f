package com.valtemex.melody.api.restapi.model

import com.google.gson.Gson

/**
 * The user as a room message describes them, with the fans-club board they wear.
 */
class UserBean(val userId: Long, val nickname: String, val avatar: String, val gender: Int) {
    var sourceName: String? = null
    var intimacyLevel: Int = 0
    var clubName: String = ""
    var clubStyle: Int = 1
    var hasEnterEffect: Boolean = false

    fun toJson(): String = Gson().toJson(this)
}
