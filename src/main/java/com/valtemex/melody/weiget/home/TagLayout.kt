/*
 * A tag text view: 11sp centred text with 8dp by 2dp padding, whose text and tinted background
 * come from setTagName and setTagColor.
 */
package com.valtemex.melody.weiget.home

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.TextView
import com.valtemex.melody.utils.extension.genColorWithAlpha
import common.ui.util.density.DensityUtils
import common.ui.util.density.ScreenUtils

/**
 * A small rounded tag: its name in the tag colour on a light tint of that colour.
 */
class TagLayout(context: Context) : TextView(context) {

    init {
        textSize = 11f
        gravity = Gravity.CENTER
        setPadding(DensityUtils.dp2px(8), DensityUtils.dp2px(2), DensityUtils.dp2px(8), DensityUtils.dp2px(2))
    }

    fun setTagName(name: String) {
        text = name
    }

    fun setTagColor(color: Int) {
        setTextColor(color)
        // Each call builds a new drawable, so a later colour replaces the earlier one. The fill is
        // the colour passed through genColorWithAlpha at 0.12, and the corners are 9dp.
        background = GradientDrawable().apply {
            cornerRadius = ScreenUtils.dp2px(9f)
            setColor(color.genColorWithAlpha(0.12f))
        }
    }
}
