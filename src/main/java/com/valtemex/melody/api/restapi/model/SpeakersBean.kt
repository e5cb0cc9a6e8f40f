/*
 * Holds one user on a room mic and copies it into an account UserInfo.
 */
package com.valtemex.melody.api.restapi.model

import com.valtemex.melody.account.UserInfo

/**
 * A user on a mic of a room.
 */
class SpeakersBean(
    val userId: Long,
    val nickname: String,
    val avatar: String?,
    val gender: Int,
    val role: Int?
) {
    /**
     * A null avatar becomes an empty string and a null role becomes 0.
     */
    fun toUserInfo() = UserInfo().also {
        it.userId = userId
        it.nickname = nickname
        it.avatar = avatar ?: ""
        it.gender = gender
        it.role = role ?: 0
    }
}
