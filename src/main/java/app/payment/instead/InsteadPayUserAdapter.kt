/*
 * Binds each row of the pay-instead user list from an InsteadPayUserBean: avatar, nickname and a
 * formatted last-month coin line. Tapping the avatar routes to the user's profile by userId, while
 * the chat button and the row root both open a single chat with the item's hxUid.
 */
package app.payment.instead

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.InsteadPayUserBean
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

class InsteadPayUserAdapter(context: Context) : BaseQuickAdapter<InsteadPayUserBean, BaseQuickViewHolder>(
    context,
    R.layout.item_layout_pay_instead_user
) {

    override fun convert(holder: BaseQuickViewHolder?, item: InsteadPayUserBean?) {
        // A null item leaves the row untouched, so a recycled holder keeps its old content.
        if (item == null) {
            return
        }
        holder?.itemView?.run {
            findViewById<ImageView>(R.id.iv_avatar)
                .also {
                    it.loadAvatar(item.avatar)
                }
                .apply {
                    setOnSingleClickListener {
                        Routers.toMatureUserActivity(this@run.context, item.userId)
                    }
                }

            findViewById<TextView>(R.id.tv_nick_name)
                .setText(item.nickname)

            // The coin count is turned into a string and substituted into the
            // pay_instead_last_month format, so 120 fills the placeholder with "120".
            findViewById<TextView>(R.id.tv_desc)
                .setText(
                    context.resources.getString(
                        R.string.pay_instead_last_month,
                        item.lastMonthCoin.toString()
                    )
                )

            findViewById<TextView>(R.id.tv_single_chat)
                .apply {
                    setOnSingleClickListener {
                        // runCatching drops any exception from routing, so a failed chat launch
                        // does nothing visible.
                        runCatching {
                            Routers.toSingleChatActivity(this@run.context, 1, item.hxUid, 0)
                        }
                    }
                }

            // The root repeats the chat action so a tap anywhere on the row opens chat; the avatar
            // keeps its profile action because its own listener takes the tap first.
            findViewById<ConstraintLayout>(R.id.cl_root)
                .apply {
                    setOnSingleClickListener {
                        runCatching {
                            Routers.toSingleChatActivity(this@run.context, 1, item.hxUid, 0)
                        }
                    }
                }

        }
    }
}
