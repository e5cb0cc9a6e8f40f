package com.valtemex.melody.api.restapi.requestbody

/**
 * An order for a coin pack: the pack, its coins and its price in cents.
 */
class PayApplyBody(val mdseId: Long, val coin: Int, val price: Int)
