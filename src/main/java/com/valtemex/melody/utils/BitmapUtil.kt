package com.valtemex.melody.utils

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils

/**
 * Colours derived from a page's main colour (taken from its picture).
 */
object BitmapUtil {

    /**
     * The list background: the main colour, darker.
     */
    @ColorInt
    fun genAppointmentListColor(@ColorInt mainColor: Int): Int = withHsv(mainColor) { it[2] *= 0.7f }

    /**
     * The button colour: the main colour, more saturated and brighter, so it stands out on the list.
     */
    @ColorInt
    fun genAppointmentBtnColor(@ColorInt mainColor: Int): Int = withHsv(mainColor) {
        it[1] = (it[1] + 0.2f).coerceAtMost(1f)
        it[2] = (it[2] + 0.2f).coerceAtMost(1f)
    }

    /**
     * Whether dark text or overlays read better on this colour than light ones.
     */
    fun isLightColor(@ColorInt color: Int): Boolean = ColorUtils.calculateLuminance(color) >= 0.5

    private fun withHsv(color: Int, change: (FloatArray) -> Unit): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        change(hsv)
        return Color.HSVToColor(Color.alpha(color), hsv)
    }
}
