/*
 * Contract to show text relative to a view, and hide it.
 */
package com.valtemex.melody.ui.snack

import android.view.View

interface ISnackAction {
    //展示弹窗
     fun show(view: View, text: String)
    //隐藏弹窗
     fun hide()
}
