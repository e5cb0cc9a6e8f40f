/*
 * Binds each AiItemBean into a row of a list adapter, coloring every row from a fixed palette. The
 * palette index is the holder's layout position modulo the palette size. That one index sets the
 * resume text color, the tint of the quote images, the tag color and the background gradient, so a
 * row's colors always match each other. convert fills the avatar, nickname, gender icon, quoted
 * resume, chat count and avatar click. It then calls convertHeaderTag and convertBgColor. Apart
 * from the context and the palette, the adapter keeps no state.
 */
package ai.chat.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ai.chat.widget.CenterImageSpan
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.imageview.ShapeableImageView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.home.ai.AiItemBean
import com.valtemex.melody.utils.NumberUtils
import com.valtemex.melody.utils.extension.genColorWithAlpha
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.home.TagLayout
import common.ui.util.density.DensityUtils
import common.ui.util.density.ScreenUtils

class AiHomeListAdapter(
    val context: Context,
) : BaseQuickAdapter<AiItemBean, BaseQuickViewHolder>(context, R.layout.layout_ai_home_item) {

    /**
     * Palette of 11 colors indexed by layoutPosition % colors.size, so positions 2 and 13 both get
     * index 2 and the colors repeat every 11 rows.
     */
    private val colors = intArrayOf(
        Color.parseColor("#A67A5B"), Color.parseColor("#59584C"), Color.parseColor("#A6A05B"),
        Color.parseColor("#5BA66E"), Color.parseColor("#5BA0A6"), Color.parseColor("#5B7AA6"),
        Color.parseColor("#745BA6"), Color.parseColor("#4C594F"), Color.parseColor("#A65B87"),
        Color.parseColor("#A65B5B"), Color.parseColor("#594C4C")
    )

    // The padding spaces around the text are replaced by tinted quotation-mark images
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun buildQuoteText(holder: BaseQuickViewHolder, s: String): CharSequence {
        // For s = "hi" the builder holds " hi " of length 4, so the left span covers [0,1) and the
        // right span covers [3,4) = [s.length+1, s.length+2).
        val builder = SpannableStringBuilder(" $s ")
        // mutate() gives this drawable its own state, so tinting it does not recolor other
        // drawables loaded from the same resource.
        val leftDrawable = context.resources.getDrawable(R.mipmap.ic_quotation_left).mutate()
        leftDrawable.setTint(colors[holder.layoutPosition % colors.size])
        // A drawable with no bounds has zero size, so both quote images are given a 22dp square
        // before they are wrapped in spans.
        leftDrawable.setBounds(0, 0, DensityUtils.dp2px(22), DensityUtils.dp2px(22))
        val leftSpan = CenterImageSpan(leftDrawable)
        val rightDrawable = context.resources.getDrawable(R.mipmap.ic_quotation_mark).mutate()
        rightDrawable.setTint(colors[holder.layoutPosition % colors.size])
        rightDrawable.setBounds(0, 0, DensityUtils.dp2px(22), DensityUtils.dp2px(22))
        val rightSpan = CenterImageSpan(rightDrawable)
        builder.setSpan(
            leftSpan,
            0,
            1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            rightSpan,
            s.length + 1,
            s.length + 2,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return builder
    }

    /**
     * The row color at 20% alpha becomes the top of the vertical gradient built by
     * generateDrawable.
     */
    private fun convertBgColor(holder: BaseQuickViewHolder) {
        holder.itemView.background = generateDrawable(
            colors[holder.layoutPosition % colors.size].genColorWithAlpha(0.2f)
        )
    }

    private fun convertHeaderTag(holder: BaseQuickViewHolder, bean: AiItemBean?) {
        val itemView = holder.itemView
        // authDetail is treated as a comma-separated list; a null user or authDetail gives null
        // and hides the tag box.
        val userTags: List<String>? = bean?.user?.authDetail?.let { it.split(",") }
        if (!userTags.isNullOrEmpty()) {
            // Old tags are removed first because a recycled row still holds the tags of its
            // previous item.
            itemView.findViewById<FlexboxLayout>(R.id.fl_tag_box).removeAllViews()
            for (tag in userTags) {
                val label = tag.trim()
                // Blank pieces, such as those from "a,,b" or trailing commas, are skipped after
                // trimming.
                if (label.isNotEmpty()) {
                    val tagLayout = TagLayout(itemView.context)
                    tagLayout.setTagName(label)
                    tagLayout.setTagColor(colors[holder.layoutPosition % colors.size])
                    val layoutParams = FlexboxLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // Each tag has an 8dp top margin and a 12dp right margin, so wrapped lines and
                    // neighbors stay apart.
                    layoutParams.setMargins(0, DensityUtils.dp2px(8), DensityUtils.dp2px(12), 0)
                    itemView.findViewById<FlexboxLayout>(R.id.fl_tag_box).addView(
                        tagLayout,
                        layoutParams
                    )
                }
            }
            itemView.findViewById<FlexboxLayout>(R.id.fl_tag_box).visibility = View.VISIBLE
        } else {
            itemView.findViewById<FlexboxLayout>(R.id.fl_tag_box).removeAllViews()
            itemView.findViewById<FlexboxLayout>(R.id.fl_tag_box).visibility = View.GONE
        }
    }

    /**
     * The gradient runs from the given color at the top to white at the bottom, with 16dp rounded
     * corners.
     */
    private fun generateDrawable(color: Int): Drawable {
        val drawable = GradientDrawable()
        drawable.colors = intArrayOf(color, Color.WHITE)
        drawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
        drawable.cornerRadius = ScreenUtils.dp2px(16.0f)
        return drawable
    }

    /**
     * A null holder binds nothing; a null bean still reaches every setter with null values.
     */
    override fun convert(holder: BaseQuickViewHolder?, bean: AiItemBean?) {
        holder?.itemView?.let {
            it.findViewById<ShapeableImageView>(R.id.iv_avatar)
                .loadAvatar(bean?.user?.avatar)
            it.findViewById<TextView>(R.id.tv_nick_name)
                .text = bean?.user?.nickname
            // Only gender == 1 shows the man icon; any other value, including null, shows the
            // women icon.
            it.findViewById<ImageView>(R.id.iv_gender)
                .setImageResource(if (bean?.user?.gender == 1) R.mipmap.ic_man else R.mipmap.ic_women)

            it.findViewById<TextView>(R.id.tv_desc)
                .setTextColor(colors[holder.layoutPosition % colors.size])
            // A null resume clears the quote; the count, avatar click, tags and background below
            // are bound for every row, so a recycled row keeps nothing of the previous user.
            it.findViewById<TextView>(R.id.tv_desc)
                .text = bean?.user?.resume?.let { resume -> buildQuoteText(holder, resume) }

            it.findViewById<TextView>(R.id.tv_chat_user_count)
                .text = "${NumberUtils.simplifyNumber(bean?.chatUserNum)}人聊过"

            // A missing userId is passed to the router as 0L.
            it.findViewById<ShapeableImageView>(R.id.iv_avatar).setOnSingleClickListener { _ ->
                Routers.toMatureUserActivity(it.context, bean?.user?.userId ?: 0L)
            }

            convertHeaderTag(holder, bean)

            convertBgColor(holder)
        }
    }
}
