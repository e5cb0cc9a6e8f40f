// Stand-in for XPopup's AttachListPopupView: a list in a PopupWindow below its anchor; a tap answers onSelect and closes it.
package com.lxj.xpopup.impl

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.lxj.xpopup.interfaces.OnSelectListener

/**
 * This stub is a plain class that shows its list in a PopupWindow, unlike XPopup, where
 * AttachListPopupView is itself a view derived from FrameLayout.
 */
class AttachListPopupView(
    private val context: Context,
    private val atView: View?,
    private val data: Array<out String?>,
    private val iconIds: IntArray?,
    private val selectListener: OnSelectListener
) {
    private var contentGravity = Gravity.CENTER
    private var window: PopupWindow? = null

    fun setContentGravity(gravity: Int): AttachListPopupView = apply { contentGravity = gravity }

    fun show(): AttachListPopupView {
        val density = context.resources.displayMetrics.density
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = 8 * density
            }
        }
        val popup = PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        data.forEachIndexed { position, text ->
            list.addView(TextView(context).apply {
                this.text = text
                setTextColor(Color.parseColor("#222222"))
                textSize = 15f
                gravity = contentGravity or Gravity.CENTER_VERTICAL
                minWidth = (120 * density).toInt()
                setPadding((16 * density).toInt(), (10 * density).toInt(), (16 * density).toInt(), (10 * density).toInt())
                val icon = iconIds?.getOrNull(position) ?: 0
                if (icon != 0) setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
                setOnClickListener {
                    selectListener.onSelect(position, text)
                    dismiss()
                }
            })
        }
        popup.elevation = 8 * density
        window = popup
        if (atView != null) popup.showAsDropDown(atView) else popup.showAtLocation(list, Gravity.CENTER, 0, 0)
        return this
    }

    fun dismiss() {
        window?.dismiss()
        window = null
    }
}
