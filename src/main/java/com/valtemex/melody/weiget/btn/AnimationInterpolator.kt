package com.valtemex.melody.weiget.btn

import android.animation.TimeInterpolator
import kotlin.math.PI
import kotlin.math.sin

enum class InterpolatorType {
    /** Goes out to the end value at half time and comes back to the start value. */
    BOOMERANG
}

class AnimationInterpolator(private val type: InterpolatorType) : TimeInterpolator {
    override fun getInterpolation(input: Float): Float = when (type) {
        InterpolatorType.BOOMERANG -> sin(PI * input).toFloat()
    }
}
