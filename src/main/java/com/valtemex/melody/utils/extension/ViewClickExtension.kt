package com.valtemex.melody.utils.extension

import android.view.View

/** Taps closer together than this on one view count once. */
private const val SINGLE_CLICK_INTERVAL = 500L

/**
 * A click listener that ignores a tap coming within SINGLE_CLICK_INTERVAL of the last one it
 * passed on.
 */
fun View.setOnSingleClickListener(block: (View) -> Unit) {
    var lastClick = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - lastClick >= SINGLE_CLICK_INTERVAL) {
            lastClick = now
            block(it)
        }
    }
}

fun View.setOnSingleClickListener(listener: View.OnClickListener) =
    setOnSingleClickListener { listener.onClick(it) }

/**
 * As setOnSingleClickListener, with the press animation (clickAnim) on each tap passed on.
 */
fun View.setOnSingleClickListenerWithAnim(block: (View) -> Unit) = setOnSingleClickListener {
    it.clickAnim()
    block(it)
}
