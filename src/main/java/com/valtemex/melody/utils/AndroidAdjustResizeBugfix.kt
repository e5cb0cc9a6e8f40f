package com.valtemex.melody.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * adjustResize does not shrink a full-screen (translucent status bar) window when the soft
 * keyboard opens. This sizes the page's content to the visible part of the window instead, so
 * inputs near the bottom stay above the keyboard.
 */
class AndroidAdjustResizeBugfix private constructor(activity: Activity) {

    companion object {
        @JvmStatic
        fun assistActivity(activity: Activity) {
            AndroidAdjustResizeBugfix(activity)
        }
    }

    private val childOfContent: View =
        activity.findViewById<FrameLayout>(android.R.id.content).getChildAt(0)
    private var usableHeightPrevious = 0

    init {
        childOfContent.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
    }

    private fun possiblyResizeChildOfContent() {
        val usableHeightNow = computeUsableHeight()
        if (usableHeightNow == usableHeightPrevious) return
        val usableHeightSansKeyboard = childOfContent.rootView.height
        val heightDifference = usableHeightSansKeyboard - usableHeightNow
        childOfContent.layoutParams.height = if (heightDifference > usableHeightSansKeyboard / 4) {
            // The keyboard is up: the content ends where it starts.
            usableHeightSansKeyboard - heightDifference
        } else {
            usableHeightSansKeyboard
        }
        childOfContent.requestLayout()
        usableHeightPrevious = usableHeightNow
    }

    /** The bottom of the window's visible frame, which the keyboard raises. */
    private fun computeUsableHeight(): Int {
        val r = Rect()
        childOfContent.getWindowVisibleDisplayFrame(r)
        return r.bottom
    }
}
