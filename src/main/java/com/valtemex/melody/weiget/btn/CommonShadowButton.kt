/*
 * A shadowed frame button whose shadow radius animates toward three times its current value on
 * each press. On ACTION_DOWN an ObjectAnimator drives the shadowRadius property for 400 ms with a
 * BOOMERANG interpolator. The radius from before the animation is stored in originRadius.
 */
package com.valtemex.melody.weiget.btn

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.valtemex.melody.weiget.ShadowFrameLayout

/**
 * <p>文件描述：按下时阴影放大的按钮<p>
 */
class CommonShadowButton : ShadowFrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    var originRadius = 0f

    /**
     * For example, a radius of 4f animates from 4f toward 12f. A press during a running animation
     * starts from the mid-animation radius.
     */
    private fun animateShadow(): Float {
        val current = shadowRadius
        val anim = ObjectAnimator.ofFloat(
            this,
            "shadowRadius",
            current,
            current * 3
        )
        anim.duration = 400
        anim.interpolator = AnimationInterpolator(InterpolatorType.BOOMERANG)
        anim.start()
        return current
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            originRadius = animateShadow()
        }
        // The event is still handed to the parent class, which decides whether it is consumed.
        return super.onTouchEvent(event)
    }
}
