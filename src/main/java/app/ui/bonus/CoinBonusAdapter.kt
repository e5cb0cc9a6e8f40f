/*
 * Binds one coin product to a row: convert fills the name, title, description, current price and
 * percent saved, marks the row selected when the bean is chosen, and shows or hides a badge. A
 * null bean still binds, with empty texts, ¥0 and the badge hidden.
 */
package app.ui.bonus

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.home.coin.CoinMdseBean
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import kotlin.math.roundToInt

class CoinBonusAdapter(context: Context) : BaseQuickAdapter<CoinMdseBean, BaseQuickViewHolder>(context, R.layout.item_bonus_coin) {
    override fun convert(holder: BaseQuickViewHolder?, bean: CoinMdseBean?) {
        holder?.itemView?.run {
            isSelected = bean?.isChoosed ?: false

            val currentPrice = bean?.currentPrice ?: 0f
            val originalPrice = bean?.originalPrice ?: 1f

            findViewById<TextView>(R.id.tv_bonus_name).text = bean?.name
            findViewById<TextView>(R.id.tv_bonus_title).text = bean?.title
            findViewById<TextView>(R.id.tv_bonus_per_day).text = bean?.description
            // Prices are divided by 100 and truncated, not rounded, so 1999 shows as ¥19.
            findViewById<TextView>(R.id.tv_bonus_current).text = "¥${(currentPrice / 100.0).toInt()}"
            // percentage saved against the original price; a zero original price (a free item or
            // an unset field) saves 0%, not NaN (which roundToInt throws on) or an infinity
            val savePrice = if (originalPrice == 0f) 0f else (originalPrice - currentPrice) * 100 / originalPrice
            // For an original price of 3000 and a current price of 1800, this gives 1200 * 100 /
            // 3000 = 40, shown as 40%. Fractional percents round to the nearest whole number.
            findViewById<TextView>(R.id.tv_bonus_save).text = "(立省${savePrice.roundToInt()}%)"

            // Visibility is set on every path so that a reused row never keeps the previous item's
            // badge. A main item always gets the bundled image, even if it also has a badgeImage.
            if (bean != null && bean.main) {
                findViewById<FrameLayout>(R.id.fl_bonus_time).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_bonus_time).setImageResource(R.mipmap.most_buy)
            } else {
                val badgeImage = bean?.badgeImage

                if (badgeImage?.isNotEmpty() == true) {
                    findViewById<FrameLayout>(R.id.fl_bonus_time).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_bonus_time).loadImage(badgeImage)
                } else {
                    findViewById<FrameLayout>(R.id.fl_bonus_time).visibility = View.GONE
                }
            }
        }
    }
}
