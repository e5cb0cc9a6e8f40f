/*
 * Inflates one tag layout into itself and shows the given text; setWillNotDraw(true) skips this
 * container's own drawing.
 */
package com.valtemex.melody.ui.user.widget

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.valtemex.melody.R

class NonColorSolidTagView(context: Context, text: String) : FrameLayout(context) {

    init {
        setWillNotDraw(true)
        inflate(context, R.layout.item_mature_user_tag, this)
        findViewById<TextView>(R.id.tv_tag).text = text
    }

}
