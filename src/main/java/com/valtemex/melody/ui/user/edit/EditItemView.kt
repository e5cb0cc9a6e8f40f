/*
 * A custom FrameLayout that fills itself with the item_edit layout as soon as it is constructed.
 */
package com.valtemex.melody.ui.user.edit

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.valtemex.melody.R

class EditItemView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    init {
        inflate(context, R.layout.item_edit, this)
    }
}
