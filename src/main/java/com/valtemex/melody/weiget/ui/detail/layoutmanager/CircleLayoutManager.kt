/*
 * Places every adapter item on one circle around the padded centre. It measures each child and
 * lays them all out in a single pass on every layout.
 */
package com.valtemex.melody.weiget.ui.detail.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * Lays the items out evenly on a circle centred in the RecyclerView, the first one at the top and
 * the others clockwise. It does not scroll.
 */
class CircleLayoutManager(context: Context) : RecyclerView.LayoutManager() {

    override fun generateDefaultLayoutParams() = RecyclerView.LayoutParams(
        RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT
    )

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // Scraps the attached views first, so each pass rebuilds all positions from the recycler.
        detachAndScrapAttachedViews(recycler)
        val count = state.itemCount
        if (count == 0) return
        val centerX = paddingLeft + (width - paddingLeft - paddingRight) / 2
        val centerY = paddingTop + (height - paddingTop - paddingBottom) / 2
        for (position in 0 until count) {
            val child = recycler.getViewForPosition(position)
            addView(child)
            measureChildWithMargins(child, 0, 0)
            val childWidth = getDecoratedMeasuredWidth(child)
            val childHeight = getDecoratedMeasuredHeight(child)
            // Keeps the child inside the padding on the tighter axis. In a 400 by 300 view with no
            // padding and an 80px child, min(200-40, 150-40) gives 110.
            val radius = min(centerX - paddingLeft - childWidth / 2, centerY - paddingTop - childHeight / 2)
            // Minus π/2 puts position 0 at the top. Screen y grows downward, so rising angles go
            // clockwise: with 4 items they sit top, right, bottom, left.
            val angle = 2 * PI * position / count - PI / 2
            val x = centerX + (radius * cos(angle)).toInt()
            val y = centerY + (radius * sin(angle)).toInt()
            layoutDecorated(
                child, x - childWidth / 2, y - childHeight / 2, x + childWidth / 2, y + childHeight / 2
            )
        }
    }
}
