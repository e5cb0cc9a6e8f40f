/*
 * Utilities for Android R and later that read window insets from a view. One helper copies the
 * system window insets into a WindowInfo through an apply-insets listener. The other makes the
 * decor fit system windows, then passes each insets animation frame to a caller block.
 */
package com.valtemex.melody.utils.insets

import android.os.Build
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import androidx.annotation.RequiresApi
import kotlin.jvm.JvmStatic

@RequiresApi(Build.VERSION_CODES.R)
object WindowInsetsUtils {

    /**
     * 本方法已被废除
     *
     *
     * 在 view 上设置 insets 监听，返回记录系统窗口 insets 的 WindowInfo
     *
     * @param view
     */
    @JvmStatic
    @Deprecated("no usage")
    private fun getSystemWindowInsetsInfo(view: View): WindowInfo {
        // Every side starts at zero and is filled only when the listener runs on a later insets
        // dispatch, so at return the values may still be zero.
        val windowInfo = WindowInfo(0, 0, 0, 0)
        view.setOnApplyWindowInsetsListener { _, insets ->
            windowInfo.bottom = insets.systemWindowInsetBottom
            windowInfo.left = insets.systemWindowInsetLeft
            windowInfo.right = insets.systemWindowInsetRight
            windowInfo.top = insets.systemWindowInsetTop
            Log.e(
                "TEST",
                "inner:onApplyWindowInsets: $windowInfo"
            )
            insets
        }
        Log.e(
            "TEST",
            "outer:onApplyWindowInsets: $windowInfo"
        )
        return windowInfo
    }

    /**
     * 准备使用 [View.setWindowInsetsAnimationCallback],
     * 会 setDecorFitsSystemWindows 为 true
     */
    @RequiresApi(Build.VERSION_CODES.R)
    @JvmStatic
    fun prepareToUseWindowInsets(
        view: View,
        window: Window,
        block: (insets: WindowInsets, runningAnimations: List<WindowInsetsAnimation>) -> WindowInsets
    ) {
        // CONTINUE_ON_SUBTREE lets the animation dispatch go on to this view's children too.
        val syncWindowInsetsAnimationCallBack = object : WindowInsetsAnimation.Callback(WindowInsetsAnimation.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE) {

            override fun onProgress(
                insets: WindowInsets,
                runningAnimations: List<WindowInsetsAnimation>
            ): WindowInsets {
                // Runs for each animation frame; the block's result is ignored and the unchanged
                // insets are passed on.
                block(insets, runningAnimations)
                return insets
            }
        }
        window.setDecorFitsSystemWindows(true)
        view.setWindowInsetsAnimationCallback(syncWindowInsetsAnimationCallBack)
    }
}
