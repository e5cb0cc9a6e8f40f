package com.valtemex.melody.api.restapi.model

/**
 * A coin pack: coins, price in cents, and an activity badge.
 */
class WCoin(
    val mdseId: Long,
    val coin: Int,
    val price: Int,
    val activityName: String?,
    var isChoosed: Boolean
)
