/*
 * Binds each entry of the writing list to its row: a background picture with rounded corners, an
 * icon, a title and a description. Everything shown comes straight from the item's fields, and
 * nothing is changed or kept between rows.
 */
package app.ui.adapter.aiwrite

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.AiWriteBean
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.loadRoundCornerImage
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import common.ui.util.density.DensityUtils

/**
 * Ai写作列表
 */
class AiWriteAdapter(context: Context) :
    BaseQuickAdapter<AiWriteBean, BaseQuickViewHolder>(
        context,
        R.layout.layout_item_ai_write
    ) {

    /**
     * A null holder or view skips the row, but a null item is still bound: each image gets an
     * empty path and both texts are cleared.
     */
    override fun convert(holder: BaseQuickViewHolder?, item: AiWriteBean?) {
        holder?.apply {
            itemView?.apply {
                // bg
                findViewById<ImageView>(R.id.iv_bg).apply {
                    // The corner radius is 12 dp, converted to pixels for the screen's density.
                    loadRoundCornerImage(item?.bgPic ?: "", DensityUtils.dp2px(12))
                }

                // Icon
                findViewById<ImageView>(R.id.iv_icon).apply {
                    loadImage(item?.icon ?: "")
                }

                // Title
                findViewById<TextView>(R.id.tv_title).text = item?.title

                // desc
                findViewById<TextView>(R.id.tv_desc).text = item?.description

            }
        }

    }

}
