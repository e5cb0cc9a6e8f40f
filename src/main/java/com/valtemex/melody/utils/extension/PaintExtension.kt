/*
 * Returns the distance from the text's vertical centre down to its baseline; for example, ascent
 * -30 and descent 10 give (10 + 30) / 2 - 10 = 10.
 */
package com.valtemex.melody.utils.extension

import android.graphics.Paint

fun Paint.getBaseline(): Float {
    val fontMetrics: Paint.FontMetrics = getFontMetrics()
    return (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent
}
