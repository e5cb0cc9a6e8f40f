/*
 * A FrameLayout that lets a comment panel be pulled down by the finger and then either dismissed
 * or snapped back. dispatchTouchEvent records the down point, asks isCanDrag on each move whether
 * the panel should follow, shifts the view with offsetTopAndBottom while keeping a running total,
 * and reports each step to the listener. Once a drag has started, onInterceptTouchEvent keeps the
 * remaining moves from children. On release the total decides between onDismiss and recover.
 */
package com.valtemex.melody.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.utils.DisplayUtil
import kotlin.math.abs

class CommentPanelFrameLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null , defAttrStyle: Int = 0) : FrameLayout(context, attributeSet, defAttrStyle){
    var enableDrag: Boolean = true
    private var startY = 0f
    private var startX = 0f
    /**
     * Sum of every offset applied to this view, in px; the move clamp keeps it at zero or above,
     * and release and recover read it.
     */
    private var totalTopAndBottomOffset = 0
    /**
     * Set once a move has shifted the panel, so later moves skip the trigger check and
     * onInterceptTouchEvent takes the gesture.
     */
    private var isSelfDragged = false
    var onCommentPanelSlideListener: OnCommentPanelSlideListener? = null
    var childRecyclerView: RecyclerView? = null
    /**
     * Copy of the last ACTION_DOWN; the trigger distance is measured from its y, because startY
     * moves with each undragged move.
     */
    private var currDownEvent: MotionEvent? = null

    // Offset at which releasing the panel dismisses it instead of recovering
    private val dismissTopAndBottomOffset = DisplayUtil.dp2px(100f)


    companion object{
        // Compared directly with a y difference, so it is in raw pixels, not dp.
        private const val TRIGGER_GESTURE_VALUE = 20
    }

    /**
     * Whether the panel itself should follow the finger: a mainly vertical move past the trigger distance,
     * downward only while the child list can no longer scroll up, upward only while the panel is offset.
     */
    private fun isCanDrag(ev: MotionEvent): Boolean{
        if (!enableDrag){
            return false
        }
        val curY = ev.y
        val diffX = ev.x - startX
        val diffY = curY - startY
        // For example, down at y=100 and a move to y=125 with no sideways travel gives diffY 25 >
        // diffX 0 and 25 > 20, so a drag is considered; an upward start never passes and can only
        // continue a drag already running.
        if (isSelfDragged || (abs(diffY) > abs(diffX) && curY - (currDownEvent?.y ?: 0f) > TRIGGER_GESTURE_VALUE)){
            if (diffY > 0){
                val childRecyclerView = childRecyclerView ?: findChildRecyclerView(this)
                // A downward pull over the list is refused while the list can still scroll up, so
                // the list scrolls first; with no list found the point test is false and the panel
                // drags.
                if (isTouchPointInView(childRecyclerView, ev.rawX, ev.rawY)
                    && (childRecyclerView == null || childRecyclerView.canScrollVertically(-1))
                ){
                    return false
                }
            }else if (totalTopAndBottomOffset <= 0){
                return false
            }
            return true
        }

        return false
    }

    /**
     * Depth-first search for the first visible RecyclerView in child order; it stores the hit in
     * childRecyclerView so later calls reuse it, and returns null if none exists.
     */
    private fun findChildRecyclerView(viewGroup: ViewGroup): RecyclerView?{
        val count = viewGroup.childCount
        for (i in 0 until count) {
            val child = viewGroup.getChildAt(i)
            if (child is RecyclerView && child.visibility == View.VISIBLE){
                childRecyclerView = child
                return child
            }
            if (child is ViewGroup && child.visibility == View.VISIBLE) {
                val found = findChildRecyclerView(child)
                if (found != null) {
                    return found
                }
            }
        }
        return null
    }


    /**
     * Uses screen coordinates, so callers pass rawX and rawY.
     */
    private fun isTouchPointInView(view: View?, x: Float, y: Float): Boolean {
        if (view == null) return false
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + view.measuredWidth
        val bottom = top + view.measuredHeight
        return y >= top && y <= bottom && x >= left && x <= right
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when(ev.action){
            MotionEvent.ACTION_DOWN -> {
                // Copied because the framework reuses event objects after dispatch.
                currDownEvent = MotionEvent.obtain(ev)
                startY = ev.y
                startX = ev.x
                isSelfDragged = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (isCanDrag(ev)) {
                    // Never move the panel above its original position
                    val offset = (ev.y - startY).toInt().let {
                        if (it + totalTopAndBottomOffset < 0) {
                            -totalTopAndBottomOffset
                        } else {
                            it
                        }
                    }
                    totalTopAndBottomOffset += offset
                    offsetTopAndBottom(offset)
                    // The ratio reaches 1.0 when a release would dismiss.
                    onCommentPanelSlideListener?.onSlide(offset, totalTopAndBottomOffset.toFloat() / dismissTopAndBottomOffset)
                    if (!isSelfDragged) {
                        isSelfDragged = true
                        onCommentPanelSlideListener?.onDropDown()
                    }
                    // startY is left unchanged because the view itself moved by offset, so the
                    // next event's local y already excludes that step.
                    return super.dispatchTouchEvent(ev)
                }
                startY = ev.y
                startX = ev.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isSelfDragged = false
                val offset = totalTopAndBottomOffset
                // A dismiss leaves the offset in place. Otherwise the panel snaps back, and the
                // listener gets the negated total so it can undo its own slide effects.
                if (offset >= dismissTopAndBottomOffset){
                    onCommentPanelSlideListener?.onDismiss()
                }else{
                    recover()
                    onCommentPanelSlideListener?.onSlide(-offset, 0f)
                    onCommentPanelSlideListener?.onRecover()
                }
            }


        }
        return super.dispatchTouchEvent(ev)
    }

    fun recover(){
        offsetTopAndBottom(-totalTopAndBottomOffset)
        totalTopAndBottomOffset = 0
    }



    /**
     * Intercepting once a drag is running takes the remaining events away from children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (isSelfDragged){
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    interface OnCommentPanelSlideListener{
        fun onSlide(slideValue: Int, slideDismissPercent: Float)
        fun onDropDown()
        fun onDismiss()
        fun onRecover()
    }


}
