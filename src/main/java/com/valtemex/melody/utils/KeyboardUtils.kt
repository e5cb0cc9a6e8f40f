/*
 * Hides the soft keyboard through the system InputMethodManager.
 */
package com.valtemex.melody.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    /** Closes the soft keyboard that [view] has open. */
    @JvmStatic
    fun hideKeyBoard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The view's window token names the window, and flags 0 hides the keyboard however it was
        // opened.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
