/*
 * Scroll helpers for RecyclerView: one jumps to the last adapter item, and the other watches
 * scrolling and reports the last visible item once enough of it is on screen.
 */
package com.valtemex.melody.utils.extension

import android.os.Build
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.scrollToBottom(smooth: Boolean = true) {
    try {
        if (adapter == null) {
            return
        }
        if (smooth) {
            // The target index is itemCount minus one, and any Throwable from the scroll is caught
            // and dropped.
            smoothScrollToPosition(adapter?.itemCount?.minus(1) ?: return)
        } else {
            scrollToPosition(adapter?.itemCount?.minus(1) ?: return)
        }
    } catch (e: Throwable) {}
}

/**
 * 跟踪最后一个可见item的显示，显示高度超过一定比例时回调
 */
fun RecyclerView.trackWhenItemShow(percent: Float,
                                  callback: (index: Int) -> Unit
) {
    // The layout manager is checked only here, and the listener casts it again on each scroll.
    if (layoutManager !is LinearLayoutManager) {
        return
    }
    // Below API 23 no listener is registered, so the callback never fires.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)

                        val lastVisiblePosition =
                            (recyclerView.layoutManager as LinearLayoutManager)
                                .findLastVisibleItemPosition()

                        val view =
                            recyclerView.findViewHolderForLayoutPosition(lastVisiblePosition)

                        // The visible share is the space from the item's top to the list's bottom,
                        // divided by the item height. For example, list height 1000, top 800 and
                        // item height 400 give 0.5, so a percent of 0.5 fires. The callback can
                        // fire on every scroll event while this holds.
                        if (view != null && (recyclerView.height - view.itemView.top) / view.itemView.height.toFloat() >= percent) {
                            callback(lastVisiblePosition)
                        }
                    }
                })
    }
}
