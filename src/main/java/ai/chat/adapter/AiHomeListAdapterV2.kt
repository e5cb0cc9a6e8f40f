/*
 * Binds AiItemBean rows into two alternating layouts, chosen by position parity through
 * getItemViewType and registered in init. Each row shows the portrait or avatar, the nickname, the
 * plain resume text and at most one tag in a fixed color. The last data row also gets a 20dp
 * bottom margin.
 */
package ai.chat.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.imageview.ShapeableImageView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.home.ai.AiItemBean
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.weiget.adapter.BaseMultiItemQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.home.TagLayout
import common.ui.util.density.DensityUtils

class AiHomeListAdapterV2(
    val context: Context
) : BaseMultiItemQuickAdapter<AiItemBean, BaseQuickViewHolder>(context, ArrayList()) {

    /**
     * These type ids must match the values returned by getItemViewType; 1 is the left layout and 2
     * is the right layout.
     */
    init {
        addItemType(1, R.layout.layout_ai_home_item_v2_left)
        addItemType(2, R.layout.layout_ai_home_item_v2_right)
    }

    private fun convertHeaderTag(holder: BaseQuickViewHolder, bean: AiItemBean?) {
        val itemView = holder.itemView
        val userTags: List<String>? = bean?.user?.authDetail?.let { it.split(",") }
        if (!userTags.isNullOrEmpty()) {
            // Old views are cleared because a recycled row may still show an earlier tag.
            itemView.findViewById<FlexboxLayout>(R.id.fl_tag_box).removeAllViews()

            // Only the first tag is shown
            val label = userTags[0].trim()
            if (label.isNotEmpty()) {
                val tagLayout = TagLayout(itemView.context)
                tagLayout.setTagName(label)
                // The tag uses one fixed color resource, not a per-row palette.
                tagLayout.setTagColor(tagLayout.context.resources.getColor(R.color.main_purple_694bff))
                // Tags are fixed at 18dp high and wrap their content in width.
                val layoutParams = FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DensityUtils.dp2px(18)
                )
                itemView.findViewById<FlexboxLayout>(R.id.fl_tag_box)
                    .addView(tagLayout, layoutParams)
            }

            itemView.findViewById<FlexboxLayout>(R.id.fl_tag_box).visibility = View.VISIBLE
        } else {
            itemView.findViewById<FlexboxLayout>(R.id.fl_tag_box).removeAllViews()
            itemView.findViewById<FlexboxLayout>(R.id.fl_tag_box).visibility = View.GONE
        }

    }

    override fun convert(holder: BaseQuickViewHolder?, bean: AiItemBean?) {
        holder?.itemView?.let {
            it.findViewById<ShapeableImageView>(R.id.iv_avatar)
                .loadImage(bean?.user?.portrait ?: bean?.user?.avatar ?: "")

            it.findViewById<TextView>(R.id.tv_nick_name).text = bean?.user?.nickname

            it.findViewById<TextView>(R.id.tv_desc).text = bean?.user?.resume

            convertHeaderTag(holder, bean)

            // Only the last data row gets the 20dp margin. Every other row resets it to 0, so a
            // recycled former last row loses its margin.
            if (holder.layoutPosition == data.size - 1) {
                (it.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = DensityUtils.dp2px(20)
            } else {
                (it.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 0
            }
        }
    }

    // Data rows alternate between the left (even) and right (odd) layouts
    override fun getItemViewType(position: Int): Int {
        // Positions at or past data.size go to the superclass; for example, position 4 gives type
        // 1 and position 5 gives type 2.
        return if (position < data.size) {
            if (position % 2 == 0) 1 else 2
        } else super.getItemViewType(position)
    }
}
