/*
 * Provides toast, snack bar and global loading helpers for fragments. Loading is shown or hidden
 * only while the fragment is attached, and toasts are dropped silently when no context is
 * available.
 */
package com.valtemex.melody.utils.extension

import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.RequestException
import app.ui.base.BaseFragment
import com.valtemex.melody.ui.snack.SnackBarUtil
import app.snack.MessageType
import com.valtemex.melody.widget.loading.LoadingManager

fun BaseFragment.hideLoading() {
    if (isAdded && !isDetached) LoadingManager.hide()
}

fun Fragment.showErrorToast(exception: RequestException?) {
    // A null exception or a null message falls back to the net_error string.
    runCatching { showToast(exception?.message ?: getString(R.string.net_error)) }
}

fun BaseFragment.showLoading(darkBg: Boolean = true) {
    // Showing also needs the RESUMED state, so a fragment in the background raises no loading
    // overlay.
    if (isAdded && !isDetached && lifecycle.currentState == Lifecycle.State.RESUMED)
        LoadingManager.show(darkBg)
}

fun BaseFragment.showSnackBar(str: CharSequence, neg: Boolean = false, showIcon: Boolean = false) {
    SnackBarUtil.show(MessageType.TEXT, str, neg, showIcon)
}

fun Fragment.showToast(str: String) {
    runCatching {
        Toast.makeText(requireContext(), str, Toast.LENGTH_SHORT).show()
    }
}

fun Fragment.showToast(@StringRes resId: Int) {
    runCatching {
        Toast.makeText(requireContext(), resId, Toast.LENGTH_SHORT).show()
    }
}
