/*
 * Reads the platform's status bar height resource and sets the window's status bar color.
 */
package com.valtemex.melody.utils

import android.app.Activity
import android.content.Context
import androidx.annotation.ColorInt

object StatusBarCompat {

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        // An id of 0 means the platform has no such dimen, and the height then falls back to 0.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun setStatusBarColor(activity: Activity, @ColorInt color: Int) {
        activity.window.statusBarColor = color
    }
}
