/*
 * Holds a SpannableStringBuilder copied from either a TextView's current text or a plain
 * CharSequence; each constructor sets only one of textView and text.
 */
package com.valtemex.melody.utils.extension

import android.text.SpannableStringBuilder
import android.widget.TextView

/**
 * 扩展
 */
class Appendable {

    var textView: TextView? = null
    lateinit var ssb : SpannableStringBuilder
    var text : CharSequence? = null

    constructor(tv: TextView) {
        this.textView = tv
        this.ssb = SpannableStringBuilder(textView?.text)
    }

    constructor(str: CharSequence) {
        this.text = str
        this.ssb = SpannableStringBuilder(text)
    }
}
