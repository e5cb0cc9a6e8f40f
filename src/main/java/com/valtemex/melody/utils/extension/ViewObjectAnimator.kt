/*
 * Extension functions that run short property animations on a View through ObjectAnimator. Each
 * animator is built, configured and started at once, and none is kept except in hide, which
 * returns its animator. Rotation, scale, alpha and translationY are animated by property name. The
 * fade and slide helpers make the view VISIBLE first, and some take a flag or callback applied
 * when the animation ends. Defaults are 300 ms with a decelerating curve.
 */
package com.valtemex.melody.utils.extension

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator

/**
 * Spins one full turn from 0 to 360 degrees; the start value is fixed, so any existing rotation
 * jumps to 0 first.
 */
fun View.doRotation() {
    ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).apply {
        duration = 300
        interpolator = DecelerateInterpolator()
        start()
    }
}

/**
 * Two separate animators, one per axis, start back to back with equal settings, so the view
 * shrinks to 80% and returns in step.
 */
fun View.clickAnim(){
    ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.8f, 1f).apply {
        duration = 300
        interpolator = DecelerateInterpolator()
        start()
    }
    ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.8f, 1f).apply {
        duration = 300
        interpolator = DecelerateInterpolator()
        start()
    }
}

/**
 * Swings around the current rotation with shrinking amplitude (15, 10, 5, then 1 degree each way)
 * and ends on the start angle, so a tilted view stays tilted; the keyframes are spread over the
 * 1000 ms.
 */
fun View.shake() {
    val startRotation = rotation
    val shakeAnim = ObjectAnimator.ofFloat(this, "rotation", startRotation + 0f, startRotation + 15f,
            startRotation - 15f, startRotation + 10f, startRotation - 10f,
            startRotation + 5f, startRotation - 5f, startRotation + 1f, startRotation - 1f,
            startRotation + 0f)
    shakeAnim.apply {
        duration = 1000
        interpolator = AccelerateDecelerateInterpolator()
        start()
    }
}

/**
 * Alpha is forced to 0 at the start even if the view was already showing, so it always fades in
 * from transparent.
 */
fun View.show(durationTime: Long = 300) {
    visibility = View.VISIBLE
    ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).apply {
        duration = durationTime
        interpolator = DecelerateInterpolator()
        start()
    }
}

// An originY of 0 slides the view in from its own height.
fun View.showInBottom(durationTime: Long = 300, originY: Int = 0, onDone: () -> Unit = {}) {
    visibility = View.VISIBLE
    // Start offset example: a 200 px tall view with originY 0 starts 200 px below its laid-out
    // place and slides up to 0.
    ObjectAnimator.ofFloat(this, "translationY", if (originY == 0) this.height.toFloat() else originY.toFloat(), 0f).apply {
        duration = durationTime
        interpolator = DecelerateInterpolator()
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) = Unit
            override fun onAnimationCancel(animation: Animator) = Unit
            override fun onAnimationStart(animation: Animator) = Unit
            // onDone also runs after a cancel, since Animator.cancel triggers the end callback.
            override fun onAnimationEnd(animation: Animator) {
                onDone.invoke()
            }
        })
        start()
    }
}

/**
 * Visibility is reset to VISIBLE so a GONE view can be seen fading. With goneInEnd the view
 * becomes GONE once alpha reaches 0; otherwise it stays VISIBLE but transparent.
 */
fun View.hide(durationTime: Long = 300, goneInEnd: Boolean = false): Animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).apply {
    visibility = View.VISIBLE
    duration = durationTime
    interpolator = DecelerateInterpolator()
    addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) = Unit
        override fun onAnimationCancel(animation: Animator) = Unit
        override fun onAnimationStart(animation: Animator) = Unit
        override fun onAnimationEnd(animation: Animator) {
            if (goneInEnd) {
                visibility = View.GONE
            }
        }
    })
    start()
}

fun View.hideInBottom(durationTime: Long = 300, goneInEnd: Boolean = false, onDone: () -> Unit = {}) {
    visibility = View.VISIBLE
    // Moves down by exactly the view's current height, so it ends just below its laid-out
    // position; onDone runs after the optional GONE.
    ObjectAnimator.ofFloat(this, "translationY", 0f, this.height.toFloat()).apply {
        duration = durationTime
        interpolator = DecelerateInterpolator()
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) = Unit
            override fun onAnimationCancel(animation: Animator) = Unit
            override fun onAnimationStart(animation: Animator) = Unit
            override fun onAnimationEnd(animation: Animator) {
                if (goneInEnd) {
                    visibility = View.GONE
                }
                onDone.invoke()
            }
        })
        start()
    }
}

/**
 * Both axes go from scaleFrom to scaleTo and stay there, unlike scaleOnce, which returns to 1.
 */
fun View.scaleTo(durationTime: Long = 300, scaleFrom: Float = 1f, scaleTo: Float) {
    ObjectAnimator.ofFloat(this, "scaleX", scaleFrom, scaleTo).apply {
        duration = durationTime
        interpolator = DecelerateInterpolator()
        start()
    }
    ObjectAnimator.ofFloat(this, "scaleY", scaleFrom, scaleTo).apply {
        duration = durationTime
        interpolator = DecelerateInterpolator()
        start()
    }
}

/**
 * Pulses both axes out to scale and back to 1 over dur; for example, 1.2 grows the view by 20% at
 * the middle keyframe.
 */
fun View.scaleOnce(scale: Float, dur: Long = 300) {
    ObjectAnimator.ofFloat(this, "scaleX", 1f, scale, 1f).apply {
        duration = dur
        interpolator = DecelerateInterpolator()
        start()
    }
    ObjectAnimator.ofFloat(this, "scaleY", 1f, scale, 1f).apply {
        duration = dur
        interpolator = DecelerateInterpolator()
        start()
    }
}
