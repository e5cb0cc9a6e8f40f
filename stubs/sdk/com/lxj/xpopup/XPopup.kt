// Stand-in for XPopup (com.lxj:xpopup, not served): the builder members the app calls.
package com.lxj.xpopup

import android.content.Context
import android.view.View
import com.lxj.xpopup.impl.AttachListPopupView
import com.lxj.xpopup.interfaces.OnSelectListener

class XPopup private constructor() {

    class Builder(private val context: Context) {
        private var atView: View? = null

        /** The stand-in keeps nothing after a dismiss, so this changes nothing. */
        fun isDestroyOnDismiss(isDestroyOnDismiss: Boolean): Builder = this

        /** The view the popup attaches to: it opens below it. */
        fun atView(atView: View): Builder = apply { this.atView = atView }

        fun asAttachList(data: Array<out String?>, iconIds: IntArray?, selectListener: OnSelectListener): AttachListPopupView =
            AttachListPopupView(context, atView, data, iconIds, selectListener)
    }
}
