/*
 * Shows a short Snackbar on the content view of the topmost activity. The background colour and
 * the optional icon are both chosen by the negative flag.
 */
package com.valtemex.melody.ui.snack

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.snack.MessageType
import com.google.android.material.snackbar.Snackbar
import com.valtemex.melody.R
import com.valtemex.melody.utils.manager.ActivityStackManager

/**
 * Short messages at the bottom of the page on top of the app's activity stack; negative ones on a
 * warning colour, with an icon when showIcon.
 */
object SnackBarUtil {

    /**
     * Both flags default to false: a neutral message without an icon.
     */
    class Snack(
        val type: MessageType,
        val text: CharSequence,
        val negative: Boolean = false,
        val showIcon: Boolean = false
    )

    fun show(type: MessageType, text: CharSequence, negative: Boolean, showIcon: Boolean) =
        show(Snack(type, text, negative, showIcon))

    fun show(snack: Snack) {
        /**
         * With no current activity nothing is shown.
         */
        val activity = ActivityStackManager.currentActivity() ?: return
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val bar = Snackbar.make(content, snack.text, Snackbar.LENGTH_SHORT)
        bar.view.setBackgroundColor(
            ContextCompat.getColor(activity, if (snack.negative) R.color.snack_negative_bg else R.color.snack_bg)
        )
        if (snack.showIcon) {
            // The icon is placed at the start of Material's own text view. It is the positive icon
            // unless the message is negative.
            bar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                    if (snack.negative) R.mipmap.ic_snack_negative else R.mipmap.ic_snack_positive, 0, 0, 0
                )
        }
        bar.show()
    }
}
