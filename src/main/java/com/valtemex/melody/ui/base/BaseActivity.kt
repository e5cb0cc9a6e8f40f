/*
 * Base of the app's activities. onCreate registers the page in ActivityStackManager, applies
 * full-screen flags if asked, inflates the layout and then calls doInit; onDestroy unregisters the
 * page. A single progress spinner is created on demand, centred over the content view. loading and
 * loaded are other names for showing and hiding it.
 */
package com.valtemex.melody.ui.base

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.valtemex.melody.utils.manager.ActivityStackManager

/**
 * Base of the app's pages: inflates [setLayoutId], runs [doInit] and keeps the page in
 * [ActivityStackManager] while it lives.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Null while no spinner is shown; when non-null, the spinner is attached to the content view.
     */
    private var progressBar: ProgressBar? = null

    abstract fun setLayoutId(): Int

    open fun doInit() {}

    /** Content is drawn behind a transparent status bar. */
    open fun fullScreen(): Boolean = false

    open fun getTitleText(): String = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStackManager.addActivity(this)
        // The flags are set before setContentView, so the very first layout already runs under the
        // transparent status bar.
        if (fullScreen()) {
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        setContentView(setLayoutId())
        // doInit runs after the layout is inflated, so subclasses can look up their views in it.
        doInit()
    }

    /** With [fit] the page's content stays below the status bar. */
    fun setFitSystemForTheme(fit: Boolean) {
        // Child 0 of the content view is the root of the inflated layout. Without one, nothing
        // changes; requestApplyInsets makes the new setting take effect.
        findViewById<ViewGroup>(android.R.id.content).getChildAt(0)?.let {
            it.fitsSystemWindows = fit
            it.requestApplyInsets()
        }
    }

    fun loading() = showProgress()

    fun loaded() = hideProgress()

    fun showProgress() {
        // Repeated calls reuse the existing spinner instead of stacking another one.
        if (progressBar == null) {
            progressBar = ProgressBar(this).also {
                findViewById<ViewGroup>(android.R.id.content)
                    .addView(it, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
            }
        }
    }

    fun updateProgress(progress: Int) {
        // Creates the spinner if needed, then switches it from spinning to a fixed progress value.
        showProgress()
        progressBar?.run {
            isIndeterminate = false
            this.progress = progress
        }
    }

    fun hideProgress() {
        progressBar?.let { (it.parent as? ViewGroup)?.removeView(it) }
        // Clearing the reference means the next showProgress builds a fresh, indeterminate
        // spinner.
        progressBar = null
    }

    override fun onDestroy() {
        ActivityStackManager.removeActivity(this, true, false)
        super.onDestroy()
    }
}
