/*
 * Provides an empty and error placeholder built on DefaultEmptyView, with the TOP position, false
 * flag and refresh callback passed through. The image and texts default to generic empty-page and
 * network-error resources unless the caller overrides them. rearrangePos lets the parent lay
 * things out first, then replaces part of that layout with its own.
 */
package com.valtemex.melody.ui.user.widget

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.base.BaseListFragment
import common.ui.util.density.DensityUtils
import com.valtemex.melody.R
import com.valtemex.melody.weiget.adapter.DefaultEmptyView

class UserDynamicEmptyView(
    context: Context,
    emptyDrawableRes: Int,
    errorDrawableRes: Int = R.mipmap.empty_page,
    emptyText: CharSequence = context.getString(R.string.no_data),
    errorText: CharSequence = context.getString(R.string.list_net_error),
    var onRefreshClick: () -> Unit = {},
) : DefaultEmptyView(
    context,
    emptyDrawableRes,
    errorDrawableRes,
    emptyText,
    errorText,
    BaseListFragment.EmptyPos.TOP,
    false,
    onRefreshClick
) {

    // Runs after super so these values win. It zeroes the image and text top margins, centres the
    // container horizontally, clears the image tint so the drawable keeps its own colours, and
    // sets the text to a fixed grey.
    override fun rearrangePos() {
        super.rearrangePos()
        (findViewById<ImageView>(R.id.iv_empty).layoutParams as ViewGroup.MarginLayoutParams)
            .apply {
                topMargin = DensityUtils.dp2px(0)
            }
        findViewById<LinearLayout>(R.id.ll_empty_view).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        }
        (findViewById<TextView>(R.id.tv_empty).layoutParams as ViewGroup.MarginLayoutParams)
            .apply {
                topMargin = DensityUtils.dp2px(0)
            }
        findViewById<ImageView>(R.id.iv_empty).imageTintList = null
        findViewById<TextView>(R.id.tv_empty)
            .setTextColor(context.resources.getColor(R.color.text_gray_color_cccccc))
    }


}
