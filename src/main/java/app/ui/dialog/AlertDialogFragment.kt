/*
 * The dialog's texts, flags and result listener live in fields that callers set before showing it;
 * onInit copies them into the layout once and wires both buttons to close, which dismisses the
 * dialog first and then reports the choice.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.ui.base.BaseDialogFragment
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.setOnSingleClickListener

/**
 * A centred alert: title, message, a confirm and an optional cancel button. Either button closes
 * it and reports the choice (true for confirm) to the result listener.
 */
class AlertDialogFragment : BaseDialogFragment() {
    private var title = ""
    private var message = ""
    /**
     * Null keeps the button text the layout already has; the same holds for cancelText.
     */
    private var confirmText: String? = null
    private var cancelText: String? = null
    /**
     * False hides the cancel button with GONE, so it takes no room in the layout.
     */
    private var showCancel = true
    /**
     * Starts as a no-op, so close can call it even when no listener was set.
     */
    private var onResult: (Boolean) -> Unit = {}

    fun setTitle(title: String) {
        this.title = title
    }

    fun setMessage(message: String) {
        this.message = message
    }

    fun setConfirmText(text: String) {
        confirmText = text
    }

    fun setCancelText(text: String) {
        cancelText = text
    }

    fun setShowCancel(show: Boolean) {
        showCancel = show
    }

    fun setOnResult(listener: (confirmed: Boolean) -> Unit) {
        onResult = listener
    }

    override fun getTheme(): Int = R.style.DialogTransparentTheme

    override fun contentLayoutId(): Int = R.layout.dialog_alert

    override fun onInit(savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_title).text = title
        requireView().findViewById<TextView>(R.id.tv_message).text = message
        requireView().findViewById<TextView>(R.id.tv_confirm).apply {
            confirmText?.let { text = it }
            setOnSingleClickListener { close(true) }
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).apply {
            cancelText?.let { text = it }
            visibility = if (showCancel) View.VISIBLE else View.GONE
            setOnSingleClickListener { close(false) }
        }
    }

    private fun close(confirmed: Boolean) {
        // The dialog is dismissed before the listener runs, so the listener sees it already
        // closing.
        dismiss()
        onResult(confirmed)
    }
}
