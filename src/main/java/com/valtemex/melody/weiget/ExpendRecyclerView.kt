/*
 * A RecyclerView that lets one item card grow from a normal height, read from a dimension resource
 * on attach, up to scaleFactor times that height. When scrolling stops with the first visible card
 * at normal height, a delayed post opens that card with an animation. A later drag or settle
 * removes the pending post. Once a card is open, a touch down records its height so vertical moves
 * resize it directly, and release opens or closes it by the midpoint. animatingView,
 * touchdownHeight and isHoldingTouching carry that touch state between the intercept, touch and
 * animation methods.
 */
package com.valtemex.melody.weiget

import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.R

class ExpendRecyclerView : RecyclerView {

    /**
     * Stays 0 until onAttachedToWindow runs, so every height check compares against 0 before
     * attach.
     */
    private var cardNormalHeight = 0
    private var touchingDownY = 0f
    private var isHoldingTouching = false
    private var touchdownHeight = 0
    /**
     * The card that is open or being resized; openItem sets it, and closeItem or a drag back to
     * normal height clears it.
     */
    private var animatingView: View? = null
    private var currentOpenAnim: ValueAnimator? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * The expanded height is cardNormalHeight * scaleFactor, e.g. 200 * 2 = 400.
     */
    var scaleFactor = 2

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        cardNormalHeight = resources.getDimension(R.dimen.home_card_normal_height).toInt()
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (e.action == MotionEvent.ACTION_DOWN) {
            // Stops an open animation so its frame updates do not fight the finger-driven height.
            if (currentOpenAnim?.isRunning == true) {
                currentOpenAnim?.cancel()
            }
            val h = animatingView?.layoutParams?.height ?: 0
            // For an open card, stores the down point and starting height that ACTION_MOVE in
            // onTouchEvent resizes from; returning false skips RecyclerView's own intercept for
            // this down.
            if (animatingView != null && h > cardNormalHeight) {
                isHoldingTouching = true
                touchingDownY = e.y
                touchdownHeight = h
                return false
            }
        }
        return super.onInterceptTouchEvent(e)
    }

    var runnable: Runnable? = null
    override fun onScrollStateChanged(newState: Int) {
        super.onScrollStateChanged(newState)
        when (newState) {
            SCROLL_STATE_DRAGGING -> {
                runnable?.apply {
                    mainHandler.removeCallbacks(this)
                }
            }
            SCROLL_STATE_IDLE -> {
                // When the first visible card rests at its normal height, expand it after a short delay
                val position = (layoutManager as? LinearLayoutManager? )?.findFirstVisibleItemPosition() ?: 0
                // Accepts heights within one pixel of normal, e.g. 199 to 201 for a normal height
                // of 200.
                if ((findViewHolderForAdapterPosition(position)?.itemView?.layoutParams?.height ?: 0) >= cardNormalHeight-1
                    &&
                    (findViewHolderForAdapterPosition(position)?.itemView?.layoutParams?.height ?: 0) <= cardNormalHeight+1) {
                    runnable = Runnable {
                        openItemAtPosition(this, position)
                    }
                    // The runnable is kept in a field so a following drag or settle can remove it
                    // before the 1000 ms pass.
                    mainHandler.postDelayed(runnable!!, 1000)
                }
            }
            SCROLL_STATE_SETTLING -> {
                runnable?.apply {
                    mainHandler.removeCallbacks(this)
                }
            }
        }
    }

    private fun openItemAtPosition(v: ExpendRecyclerView, position: Int) {
        v.openItem(v.findViewHolderForAdapterPosition(position)?.itemView)
    }


    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_MOVE -> {
                if (!isHoldingTouching) return super.onTouchEvent(e)
                // moved is positive when the finger goes up, which shrinks the card because
                // adjustItem uses touchdownHeight - moved.
                adjustItem(animatingView, touchingDownY - e.y)
                // Once the card is back at normal height, the event is rewritten as a down so
                // RecyclerView starts its own scroll tracking from this point.
                if (animatingView?.layoutParams?.height == cardNormalHeight) {
                    currentOpenAnim?.cancel()
                    isHoldingTouching = false
                    animatingView = null
                    e.action = MotionEvent.ACTION_DOWN
                    return super.onTouchEvent(e)
                }
                return false
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                if (isHoldingTouching) {
                    animatingView?.apply {
                        // Decides by the midpoint between normal and expanded height. With normal
                        // 200 and scaleFactor 2, the threshold is (400 - 200) / 2 = 100, so a release
                        // at 300 or more opens and anything lower closes.
                        if (animatingView?.layoutParams!!.height - cardNormalHeight >= (scaleFactor * cardNormalHeight - cardNormalHeight) / 2) {
                            openItem(animatingView)
                        } else {
                            closeItem(animatingView)
                        }
                    }
                }
            }
        }
        // While a card is being resized by touch, events are not passed on to RecyclerView.
        if (isHoldingTouching) return false;
        return super.onTouchEvent(e)
    }

    /**
     * Clamps the new height between normal and expanded; from 400 with normal 200, moved 150 gives
     * 250, moved 250 clamps to 200, and moved -50 clamps to 400.
     */
    private fun adjustItem(v: View?, moved: Float) {
        v ?: return
        val lp = v.layoutParams
        lp.height =
            if (touchdownHeight - moved <= cardNormalHeight) cardNormalHeight
            else
                if (touchdownHeight - moved > cardNormalHeight * scaleFactor) {
                    cardNormalHeight * scaleFactor
                } else {
                    (touchdownHeight - moved).toInt()
                }
        v.requestLayout()
    }



    private fun closeItem(v: View?) {
        v ?: return
        // A card already at normal height, within one pixel, needs no animation and is only
        // forgotten.
        if (v.height <= cardNormalHeight + 1) {
            animatingView = null
            return
        }
        // This animator is not stored in currentOpenAnim, so a touch down does not cancel it.
        val anim = ValueAnimator.ofInt(v.layoutParams.height, cardNormalHeight)
        anim.duration = 400
        anim.interpolator = AccelerateDecelerateInterpolator()
        anim.addUpdateListener { valueAnimator -> applyCloseAnimatedHeight(v, valueAnimator) }
        anim.start()
        isHoldingTouching = false
        animatingView = null
    }

    /**
     * Each frame writes the animated value into layoutParams and requests layout so the card
     * resizes.
     */
    private fun applyCloseAnimatedHeight(v: View, valueAnimator: ValueAnimator) {
        v.layoutParams.height = valueAnimator.animatedValue as Int
        v.requestLayout()
    }


    private fun openItem(v: View?) {
        v ?: return
        // A card that is already fully open is only recorded so later touches can resize it.
        if (v.height >= cardNormalHeight * scaleFactor) {
            animatingView = v
            return
        }
        val anim = ValueAnimator.ofInt(v.layoutParams.height, cardNormalHeight * scaleFactor)
        anim.duration = 400
        anim.interpolator = AccelerateDecelerateInterpolator()
        anim.addUpdateListener { valueAnimator -> applyOpenAnimatedHeight(v, valueAnimator) }
        anim.start()
        currentOpenAnim = anim
        // Scrolls by the card's y offset within the list, moving its top toward the list's top.
        this.smoothScrollBy(0, v.y.toInt())
        animatingView = v
    }


    private fun applyOpenAnimatedHeight(v: View, valueAnimator: ValueAnimator) {
        v.layoutParams.height = valueAnimator.animatedValue as Int
        v.requestLayout()
    }

}
