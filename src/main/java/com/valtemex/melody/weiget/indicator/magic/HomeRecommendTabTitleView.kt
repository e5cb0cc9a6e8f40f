/*
 * Fills the tab title text with a two-color diagonal gradient while it is selected, and with plain
 * paint otherwise. Every text change also gives the title a rounded, filled background whose
 * corners follow the text size.
 */
package com.valtemex.melody.weiget.indicator.magic

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import com.valtemex.melody.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class HomeRecommendTabTitleView(context: Context?) : SimplePagerTitleView(context) {
    override fun onDeselected(index: Int, totalCount: Int) {
        // With the shader gone, the text draws in the paint's own color again.
        paint.shader = null
        this.invalidate()
    }

    override fun onSelected(index: Int, totalCount: Int) {
        // The gradient runs from the top-left to the bottom-right of the padded content box, using
        // the view's width and height at the moment of selection.
        paint.shader = LinearGradient(
            this.paddingLeft.toFloat(),
            this.paddingTop.toFloat(),
            this.width.toFloat() - this.paddingRight,
            this.height.toFloat() - this.paddingBottom,
            Color.parseColor("#FFBDF8"),
            Color.parseColor("#97CCFF"),
            Shader.TileMode.CLAMP
        )
        this.invalidate()
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        val gradientDrawable = GradientDrawable().apply {
            color = ColorStateList.valueOf(context.resources.getColor(R.color.dark_main_color_4f4d64))
            // The corner radius is half the text size, so a 28px text size gives 14px corners.
            cornerRadius = textSize.div(2)
        }
        background = gradientDrawable
    }
}
