/*
 * Inflates layout_loading_button into itself and switches between its text and its progress bar.
 * buttonText reads and writes the text view directly, so it can be set before or during loading.
 */
package com.valtemex.melody.weiget.loadingbutton

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.valtemex.melody.R

/**
 * A button with a text that gives way to a spinner while loading.
 */
class LoadingButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_loading_button, this, true)
    }

    var buttonText: String
        get() = findViewById<TextView>(R.id.tv_loading_button).text.toString()
        set(value) {
            findViewById<TextView>(R.id.tv_loading_button).text = value
        }

    fun startLoading() {
        // INVISIBLE rather than GONE keeps the text's space in the layout, so the button keeps its
        // size while the spinner shows.
        findViewById<View>(R.id.tv_loading_button).visibility = View.INVISIBLE
        findViewById<View>(R.id.pb_loading_button).visibility = View.VISIBLE
    }

    fun stopLoading() {
        findViewById<View>(R.id.tv_loading_button).visibility = View.VISIBLE
        findViewById<View>(R.id.pb_loading_button).visibility = View.GONE
    }
}
