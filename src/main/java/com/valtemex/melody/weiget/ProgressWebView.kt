package com.valtemex.melody.weiget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.AbsoluteLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.valtemex.melody.R
import common.ui.util.density.DensityUtils

/**
 * A WebView with a thin loading bar along its top edge; the bar hides once the page is loaded.
 */
class ProgressWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    /**
     * The horizontal style draws a determinate bar, and max 100 matches the 0..100 progress given
     * to updateProgress.
     */
    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
        max = 100
        progressTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.main_tint))
        visibility = GONE
    }

    /**
     * A WebView lays out its children as an AbsoluteLayout, so x 0 and y 0 pin the 3dp bar to the
     * top-left corner across the full width.
     */
    init {
        @Suppress("DEPRECATION")
        addView(progressBar, AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(3), 0, 0))
    }

    /** [progress] in 0..100. */
    fun updateProgress(progress: Int) {
        progressBar.progress = progress
        // A new page load reporting progress below 100 shows the bar again.
        progressBar.visibility = if (progress >= 100) GONE else VISIBLE
    }
}
