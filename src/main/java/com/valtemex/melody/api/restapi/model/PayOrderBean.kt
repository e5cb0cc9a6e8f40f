package com.valtemex.melody.api.restapi.model

/**
 * A pay order as the backend holds it: whether it is paid, and the user's coin balance (cents).
 */
class PayOrderBean(val orderId: Long, val paid: Boolean, val totalCentCoin: Long)
