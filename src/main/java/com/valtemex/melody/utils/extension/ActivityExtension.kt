/*
 * Extension helpers that route loading, snackbar, toast and soft-keyboard calls from activities to
 * shared managers and system services. Toast helpers swallow every Throwable, so a failed toast
 * shows nothing and raises nothing.
 */
package com.valtemex.melody.utils.extension

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.RequestException
import com.valtemex.melody.ui.base.BaseActivity

import app.snack.MessageType
import com.valtemex.melody.ui.snack.SnackBarUtil

import com.valtemex.melody.widget.loading.LoadingManager

/**
 * Activity中的扩展函数
 */
fun BaseActivity.showLoading() {
    LoadingManager.show()
}


/**
 * 显示loading
 */
fun BaseActivity.showLoadingFix() {
    // Unlike showLoading, passes true and this activity to LoadingManager.
    LoadingManager.showWithActivity(true, this)
}

/**
 * Hides through the same LoadingManager whichever show variant was used.
 */
fun BaseActivity.hideLoading() {
    LoadingManager.hide()
}

/**
 * 显示SnackBar
 */
fun BaseActivity.showSnackBar(str: CharSequence, negative: Boolean = false, showIcon: Boolean = false) {
    // Always sends MessageType.TEXT; negative and showIcon default to false.
    SnackBarUtil.show(MessageType.TEXT, str, negative, showIcon)
}

fun BaseActivity.showSnackBar(snack: SnackBarUtil.Snack) {
    SnackBarUtil.show(snack)
}

/**
 * 显示toast
 */
fun Activity.showToast(resId: Int) {
    try {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    } catch (e: Throwable) {
    }
}
fun Activity.showToast(str: String) {
    try {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show()
    } catch (e: Throwable) {
    }
}

fun Activity.showErrorToast(exception: RequestException?) {
    try {
        // Falls back to the net_error string when the exception or its message is null.
        val ms: String = exception?.message ?: getString(R.string.net_error)
        showToast(ms)
    } catch (e: Throwable) {
    }
}

/**
 * 显示输入法
 */
fun Activity.showSoftInput(view: View) {
    val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // SHOW_FORCED asks for the keyboard even when not explicitly requested by the user.
    imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)
}

/**
 * 隐藏输入法
 */
fun Activity.hideSoftInput() {
    val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Uses the decor view's window token, so it works without knowing which view has focus.
    imm.hideSoftInputFromWindow(window.decorView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}
