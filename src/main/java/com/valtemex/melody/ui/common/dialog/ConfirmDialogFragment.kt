/*
 * A centred confirm dialog whose texts, gravity and listener are set through setters and read once
 * in onInit. The confirm and cancel buttons each report their answer and then dismiss the dialog.
 * Setters called after onInit has run do not change the views already shown.
 */
package com.valtemex.melody.ui.common.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.base.CenterDialog
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.setOnSingleClickListener

/**
 * A centred question with confirm and cancel buttons. The result listener gets true for confirm
 * and false for cancel, then the dialog closes. Texts are set before it is shown; an empty button
 * text keeps the default word.
 */
class ConfirmDialogFragment : CenterDialog() {
    private var title = ""
    private var content = ""
    private var confirmText = ""
    private var cancelText = ""
    /**
     * Applied to both the title and the content.
     */
    private var textGravity = Gravity.CENTER
    /**
     * A no-op by default, so the buttons still close the dialog when no listener is set.
     */
    private var onResult: (Boolean) -> Unit = {}

    fun setOnResultListener(listener: (Boolean) -> Unit) {
        onResult = listener
    }

    fun setTitle(title: String) {
        this.title = title
    }

    fun setContent(content: String) {
        this.content = content
    }

    fun setConfirmText(text: String) {
        confirmText = text
    }

    fun setCancelText(text: String) {
        cancelText = text
    }

    fun setTextGravity(gravity: Int) {
        textGravity = gravity
    }

    override fun contentLayoutId() = R.layout.dialog_confirm

    override fun getDialogHeight() = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun onInit(savedInstanceState: Bundle?) {
        val view = requireView()
        view.findViewById<TextView>(R.id.tv_title).apply {
            text = title
            gravity = textGravity
        }
        view.findViewById<TextView>(R.id.tv_content).apply {
            text = content
            gravity = textGravity
            // With empty content only the title shows.
            visibility = if (content.isEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<TextView>(R.id.tv_confirm).apply {
            // An empty text leaves the word from the layout.
            if (confirmText.isNotEmpty()) text = confirmText
            setOnSingleClickListener {
                // The listener runs before dismissal.
                onResult(true)
                dismissAllowingStateLoss()
            }
        }
        view.findViewById<TextView>(R.id.tv_cancel).apply {
            if (cancelText.isNotEmpty()) text = cancelText
            setOnSingleClickListener {
                onResult(false)
                dismissAllowingStateLoss()
            }
        }
    }
}
