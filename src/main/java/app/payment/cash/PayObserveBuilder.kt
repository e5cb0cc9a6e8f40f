package app.payment.cash

/**
 * Receiver of a payment's observer block: onPaySuccess { } and onPayFail { } set the handlers that
 * CashPayManager then runs through onPaySuccess(totalCoin) and onPayFail(error).
 */
class PayObserveBuilder {
    private var success: (totalCoin: Long) -> Unit = {}
    private var fail: (PayException?) -> Unit = {}

    fun onPaySuccess(block: (totalCoin: Long) -> Unit) {
        success = block
    }

    fun onPayFail(block: (PayException?) -> Unit) {
        fail = block
    }

    fun onPaySuccess(totalCoin: Long) = success(totalCoin)

    fun onPayFail(error: PayException?) = fail(error)
}
