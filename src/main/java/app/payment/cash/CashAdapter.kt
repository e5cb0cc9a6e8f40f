/*
 * Fills each coin-package cell from a WCoin, showing the coin count, a price, the selection state
 * and an optional activity badge. The price field is divided by 100, so a price of 600 shows as
 * ¥6.0.
 */
package app.payment.cash

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.WCoin
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import common.ui.util.density.DensityUtils
import kotlinx.android.synthetic.main.item_cash_coin.view.*

class CashAdapter(context: Context) :
    BaseQuickAdapter<WCoin, BaseQuickViewHolder>(context, R.layout.item_cash_coin) {

    override fun convert(helper: BaseQuickViewHolder?, item: WCoin?) {
        helper?.itemView?.apply {
            tv_coins.text = item?.coin?.toString()
            tv_pay_number.text = "¥${item?.run {
                price.toFloat() / 100.0
            }}"
            ll_coin_info.isSelected = item?.isChoosed ?: false
            // The badge is hidden when activityName is null or empty, and otherwise shows that
            // text.
            if(item?.activityName.isNullOrEmpty()) {
                tv_right_icon.visibility = View.GONE
            } else {
                tv_right_icon.visibility = View.VISIBLE
                tv_right_icon.text = item?.activityName.toString()
            }
        }
        // A null holder counts as position 0. Odd positions such as 1 and 3 get an 11 dp left
        // margin and even positions get none. Setting the margin in both branches stops a reused
        // view from keeping the other value, and nothing changes when the params are not margin
        // params.
        if ((helper?.layoutPosition ?: 0)%2 == 1) {
            (helper?.itemView?.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin = DensityUtils.dpToPx(11)
        } else {
            (helper?.itemView?.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin = DensityUtils.dpToPx(0)
        }
    }

}
