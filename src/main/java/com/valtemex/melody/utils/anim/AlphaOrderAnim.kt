/*
 * Fades a collected list of views in or out one after another, each starting before the previous
 * one finishes. The builder methods set the views, timing, direction and end callback, and each
 * returns the same object for chaining. doAlphaAnim then runs every fade as one set, after an
 * optional main-looper delay, and the set's end triggers the callback.
 */
package com.valtemex.melody.utils.anim

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator

class AlphaOrderAnim {
    private var mDuration = 400L
    // How much each view's animation overlaps the previous one.
    private var overlapTime = 200L
    private var mDelayTime = 0L
    private val mViews = mutableListOf<View>()
    private var isDoShowAnim : Boolean = true
    private var onEnd = {}

    /**
     * Adds children in index order, which becomes the fade order; both bind methods append, so
     * repeated calls accumulate views.
     */
    fun bindGroup(group: ViewGroup): AlphaOrderAnim {
        for (i in 0 until group.childCount) {
            mViews.add(group.getChildAt(i))
        }
        return this
    }

    fun bindViews(vararg view: View): AlphaOrderAnim {
        mViews.addAll(view)
        return this
    }

    fun duration(time: Long): AlphaOrderAnim {
        mDuration = time
        return this
    }

    fun overlap(time: Long): AlphaOrderAnim {
        overlapTime = time
        return this
    }

    fun delay(time: Long): AlphaOrderAnim {
        mDelayTime = time
        return this
    }

    fun isDoShowAnim(doShow: Boolean) : AlphaOrderAnim {
        isDoShowAnim = doShow
        return this
    }

    fun onEnd(end: () -> Unit): AlphaOrderAnim {
        onEnd = end
        return this
    }

    fun doAlphaAnim() {
        if (mDelayTime > 0L) {
            // Posts to the main looper so the fades begin there once the delay has passed.
            Handler(Looper.getMainLooper()).postDelayed({
                runAlphaAnim()
            }, mDelayTime)
        } else {
            runAlphaAnim()
        }
    }

    private fun runAlphaAnim() {
        val anims = mutableListOf<Animator>()
        val animSet = AnimatorSet()
        // Running start delay: with 400 ms duration and 200 ms overlap, the views start at 0, 200
        // and 400 ms.
        var duration = 0L
        mViews.forEach {
            // Showing fades from 0 to 1; hiding fades from 1 to 0.
            val alphaAnim = ObjectAnimator.ofFloat(it, "alpha", if (isDoShowAnim) 0f else 1f, if (isDoShowAnim) 1f else 0f)
                .apply {
                    this.duration = mDuration
                    this.startDelay = duration
                    this.interpolator = AccelerateDecelerateInterpolator()
                }
            duration += mDuration - overlapTime
            anims.add(alphaAnim)
        }
        animSet.playTogether(anims)
        animSet.addListener(object : Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator) {}
            // Fires once the whole set ends, which is after the last view's fade.
            override fun onAnimationEnd(animation: Animator) {onEnd()}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}

        })
        // Started once the listener is on: a set with nothing to fade ends inside start().
        animSet.start()
    }

}
