package app.ui.dialog.ai

import android.os.Bundle
import android.view.WindowManager
import app.ui.base.CenterDialog
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import kotlinx.android.synthetic.main.dialog_reward_or_buy.*

/**
 * Out of free uses: watch an ad to be rewarded one, or recharge.
 */
class RewardOrBuyDialog : CenterDialog() {

    private var onRechargeClick: () -> Unit = {}
    private var onAdClick: () -> Unit = {}

    override fun contentLayoutId(): Int = R.layout.dialog_reward_or_buy

    override fun getDialogHeight(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    fun setOnRechargeClick(listener: () -> Unit) {
        onRechargeClick = listener
    }

    /** The ad flow gets the dialog and closes it when the reward is given. */
    fun setOnAdClick(listener: () -> Unit) {
        onAdClick = listener
    }

    override fun onInit(savedInstanceState: Bundle?) {
        tv_watch_ad.setOnSingleClickListener { onAdClick() }
        tv_recharge.setOnSingleClickListener {
            onRechargeClick()
            dismiss()
        }
    }
}
