// Stand-in for XPopup's OnSelectListener.
package com.lxj.xpopup.interfaces

fun interface OnSelectListener {
    fun onSelect(position: Int, text: String?)
}
