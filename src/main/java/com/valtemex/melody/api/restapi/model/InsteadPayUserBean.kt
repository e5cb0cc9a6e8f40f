package com.valtemex.melody.api.restapi.model

/**
 * A user who paid on the user's behalf, with the coins paid last month.
 */
class InsteadPayUserBean(
    val userId: Long,
    val nickname: String?,
    val avatar: String?,
    val hxUid: String,
    val lastMonthCoin: Long
)
