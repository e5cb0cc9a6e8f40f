package app.payment.cash

/**
 * Why a payment failed: a message for the user and CashPayManager's code (-102 another payment
 * running, -104 no prepay order, -108 no WeChat).
 */
class PayException(message: String, val code: Int) : Exception(message)
