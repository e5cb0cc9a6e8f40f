/*
 * Replaces a color int's alpha byte with one taken from a 0 to 1 fraction, clamped to 0 to 255.
 */
package com.valtemex.melody.utils.extension

import androidx.annotation.ColorInt
import androidx.annotation.FloatRange

@ColorInt
fun Int.genColorWithAlpha(@FloatRange(from = 0.0, to = 1.0) alpha: Float): Int {
    val alphaValue = (255 * alpha).toInt()
        .coerceAtLeast(0).coerceAtMost(255)
    return this.and(0xffffff) + alphaValue.shl(24)
}
