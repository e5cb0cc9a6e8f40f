package app.payment.cash

import com.valtemex.melody.R
import com.valtemex.melody.weiget.loadingbutton.LoadingButton

/**
 * The recharge sheet's observer of a payment: a success reloads the balance and is handed on to
 * the sheet's onPaySuccess; a failure (already told to the user by CashPayManager) gives the pay
 * button back.
 */
class PayResultCallback(private val dialog: CashBottomDialog) : (PayObserveBuilder) -> Unit {
    override fun invoke(builder: PayObserveBuilder) {
        builder.onPaySuccess { totalCoin ->
            dialog.refreshPage()
            dialog.onPaySuccess(totalCoin)
        }
        builder.onPayFail {
            dialog.view?.findViewById<LoadingButton>(R.id.tv_pay)?.apply {
                isEnabled = true
                stopLoading()
            }
        }
    }
}
