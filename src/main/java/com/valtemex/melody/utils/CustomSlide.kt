/*
 * Slides a view in from the right during a scene change. Both capture hooks record the view's
 * hit-rect left and width, but the start capture moves left one full screen width to the right.
 * createAnimator then places the view at that start position, applies the start width and animates
 * only its X back to the end left. For example, with a 1080 px screen and an end left of 40, the
 * view jumps to X 1120 and decelerates to 40 over 200 ms.
 */
package com.valtemex.melody.utils

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.transition.Transition
import android.transition.TransitionValues
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator

import androidx.core.view.ViewCompat

/**
 * Slides in from off-screen right to its position on screen.
 */
class CustomSlide : Transition() {
    companion object {
        /**
         * Both capture methods store their values under these keys, and createAnimator reads them
         * back as Int.
         */
        private const val LEFT = "left"
        private const val WIDTH = "width"
    }

    override fun captureEndValues(transitionValues: TransitionValues) {
        val view = transitionValues.view
        val hitRect = Rect()
        view.getHitRect(hitRect)
        transitionValues.values[LEFT] = hitRect.left
        transitionValues.values[WIDTH] = hitRect.width()
    }

    override fun captureStartValues(transitionValues: TransitionValues) {
        val view = transitionValues.view
        val hitRect = Rect()
        view.getHitRect(hitRect)
        // The width is kept as it is; only the horizontal position differs from the end capture.
        transitionValues.values[LEFT] = DisplayUtil.getScreenWidth(view.context) + hitRect.left
        transitionValues.values[WIDTH] = hitRect.width()
    }

    override fun createAnimator(sceneRoot: ViewGroup, startValues: TransitionValues?, endValues: TransitionValues?): Animator? {
        // A view leaving the scene has no end values and is not animated.
        val view = endValues?.view ?: return null
        // A view new to the scene has no start values; it starts where captureStartValues puts one.
        @Suppress("DEPRECATION")
        val start = startValues ?: TransitionValues().also { it.view = view; captureStartValues(it) }

        val startLeft = start.values[LEFT] as Int
        val startWidth = start.values[WIDTH] as Int
        val endLeft = endValues.values[LEFT] as Int
        val endWidth = endValues.values[WIDTH] as Int

        ViewCompat.setX(view, startLeft.toFloat())
        view.layoutParams.width = startWidth
        view.requestLayout()

        val animator = ValueAnimator.ofInt(startLeft, endLeft)

        animator.duration = 200L
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener {
            ViewCompat.setX(view, (it.animatedValue as Int).toFloat())
        }
        return animator
    }
}
