/*
 * Shows and hides a centered loading view on a FrameLayout, keeping the inflated view in the
 * layout's tag so hideLoading can find it.
 */
package com.valtemex.melody.utils.extension

import android.view.LayoutInflater
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.valtemex.melody.R

/**
 * 隐藏加载视图
 */
fun FrameLayout.hideLoading() {
    val view = tag as? View ?: return
    removeView(view)
}

/**
 * 显示加载视图
 */
fun FrameLayout.showLoading() {
    val view = LayoutInflater.from(context).inflate(R.layout.layout_gift_loading, null)
    // Each call overwrites the tag, so hideLoading removes only the latest view.
    tag = view
    FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        gravity = Gravity.CENTER
    }.also {
        addView(view, it)
    }
}
