package com.valtemex.melody.weiget.like

import android.graphics.Bitmap
import android.graphics.Matrix

/**
 * Where the flowers of [LikeAnimatorView] drift: all to the left, or to either side.
 */
enum class LikeDirection {
    LEFT,
    SPREAD
}

/**
 * One flower of a like: its landing x, size, tilt, and the delay (from its speed) after which it starts.
 */
class LikeParticle {
    var speed = 0f
    var angle = 0f
    var x = 0f
    var scale = 1f
    var delay = 0f
    var bitmap: Bitmap? = null
    var matrix: Matrix? = null

    fun prepare() {
        delay = speed
        matrix = Matrix().apply {
            setRotate(angle)
            postScale(scale, scale)
        }
    }
}

/**
 * One tap: where it started, its flowers and the animation's progress.
 */
class LikeAnimTask {
    var x = 0f
    var y = 0f
    var progress = 0f
    var particles: List<LikeParticle> = emptyList()
}
