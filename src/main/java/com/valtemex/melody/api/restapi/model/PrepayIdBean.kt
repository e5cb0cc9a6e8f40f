package com.valtemex.melody.api.restapi.model

/**
 * A created order and the WeChat Pay parameters for it.
 */
class PrepayIdBean(
    val orderId: Long?,
    val prepayId: String?,
    val appid: String?,
    val nonce: String?,
    val timestamp: String?,
    val sign: String?
)
