/*
 * Presents the DataWebViewActivity as a transparent sheet anchored to the bottom of the screen.
 * Before the parent onCreate, it reshapes the window: transparent background, full size, bottom
 * gravity and dialog animations. After the parent builds the layout, it hides the title bar and
 * clears the root and WebView backgrounds so whatever lies behind shows through. finish pairs this
 * with a matching exit animation.
 */
package com.valtemex.melody.payment.webView

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.utils.AndroidAdjustResizeBugfix
import com.gyf.immersionbar.ktx.immersionBar
import com.valtemex.melody.utils.router.RouterProvider

@Route(path = RouterProvider.TOKEN_WEB_TRANSPARENT)
class TransparentDataWebViewActivity : DataWebViewActivity() {

    override fun fullScreen(): Boolean = true

    private fun configUiBeforeCreate() {
        val window = window
        // 去除窗口背景
        window.setBackgroundDrawableResource(R.drawable.shape_transparent_dialog)
        // Clears any padding the decor view picks up from the new background drawable, so content
        // reaches the window edges.
        window.decorView.setPadding(0, 0, 0, 0)

        val attributes = window.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT
        // The changed attributes only take effect once they are assigned back to the window.
        window.attributes = attributes
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.DialogAnimation)
    }

    override fun finish() {
        super.finish()
        // Replaces the default exit animation: no animation for the activity being revealed,
        // dialog_anim_out for this one.
        overridePendingTransition(0, R.anim.dialog_anim_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the window is already shaped when the parent sets up its
        // content.
        configUiBeforeCreate()
        super.onCreate(savedInstanceState)

        immersionBar()
        AndroidAdjustResizeBugfix.assistActivity(this)

        findViewById<ConstraintLayout>(R.id.cl_title).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.web_root).setBackgroundColor(resources.getColor(R.color.transparent))
        // The safe call skips the background change when the parent has no WebView.
        webView?.setBackgroundColor(resources.getColor(R.color.transparent))
    }


}
