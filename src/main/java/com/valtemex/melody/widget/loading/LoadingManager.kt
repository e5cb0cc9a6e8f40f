package com.valtemex.melody.widget.loading

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valtemex.melody.R
import com.valtemex.melody.utils.manager.ActivityStackManager
import java.lang.ref.WeakReference

/**
 * The app's loading overlay: a spinner over the whole page that takes the taps, on a dimmed
 * background when darkBg. One at a time; hide removes it.
 */
object LoadingManager {

    private var overlay: WeakReference<View>? = null

    /** Over the page on top of the app's activity stack. */
    fun show(darkBg: Boolean = true) {
        ActivityStackManager.currentActivity()?.let { showWithActivity(darkBg, it) }
    }

    fun showWithActivity(darkBg: Boolean, activity: Activity) {
        hide()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_loading, content, false)
        view.setBackgroundResource(if (darkBg) R.color.loading_dark_bg else android.R.color.transparent)
        content.addView(view)
        overlay = WeakReference(view)
    }

    fun hide() {
        overlay?.get()?.let { (it.parent as? ViewGroup)?.removeView(it) }
        overlay = null
    }
}
