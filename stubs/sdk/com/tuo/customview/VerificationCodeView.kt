// Stand-in for VerificationCodeView (JackTuoTuo, not served): a 4-box code input with the members the app calls.
package com.tuo.customview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A transparent EditText over a row of boxes: each typed character fills the next empty box and
 * calls inputComplete(); a backspace empties the last filled box and calls deleteContent().
 */
class VerificationCodeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface InputCompleteListener {
        fun inputComplete()
        fun deleteContent()
    }

    private val number = 4
    private var listener: InputCompleteListener? = null
    private val density = resources.displayMetrics.density
    private val boxes = List(number) {
        TextView(context).apply {
            gravity = Gravity.CENTER
            textSize = 20f
            setTextColor(Color.BLACK)
            layoutParams = LinearLayout.LayoutParams((44 * density).toInt(), (44 * density).toInt()).apply {
                marginStart = if (it == 0) 0 else (12 * density).toInt()
            }
        }
    }

    /** The field that takes the keyboard; callers may change its input type or focus it. */
    val editText: EditText = object : EditText(context) {
        override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
            val connection = super.onCreateInputConnection(outAttrs) ?: return null
            return object : InputConnectionWrapper(connection, true) {
                // Soft keyboards delete in an empty field this way rather than with a key event.
                override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
                    if (beforeLength == 1 && afterLength == 0 && text.isEmpty()) {
                        onKeyDelete()
                        return true
                    }
                    return super.deleteSurroundingText(beforeLength, afterLength)
                }
            }
        }
    }

    /** The characters in the boxes, in order. */
    val inputContent: String
        get() = boxes.joinToString("") { it.text }

    init {
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            boxes.forEach { addView(it) }
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        editText.apply {
            background = null
            setTextColor(Color.TRANSPARENT)
            isCursorVisible = false
            filters = arrayOf(InputFilter.LengthFilter(number))
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    if (s.isEmpty()) return
                    val typed = s.toString()
                    setText("")
                    typed.forEach { fill(it.toString()) }
                }
            })
            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                    onKeyDelete()
                    true
                } else false
            }
        }
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        refreshBoxes()
    }

    fun setInputCompleteListener(listener: InputCompleteListener?) {
        this.listener = listener
    }

    /** Shows dots instead of the characters. */
    fun setPwdMode(isPwdMode: Boolean) {
        boxes.forEach { it.transformationMethod = if (isPwdMode) PasswordTransformationMethod.getInstance() else null }
    }

    private fun fill(char: String) {
        val box = boxes.firstOrNull { it.text.isEmpty() } ?: return
        box.text = char
        refreshBoxes()
        listener?.inputComplete()
    }

    private fun onKeyDelete() {
        val box = boxes.lastOrNull { it.text.isNotEmpty() } ?: return
        box.text = ""
        refreshBoxes()
        listener?.deleteContent()
    }

    /** The box that takes the next character has a coloured frame, the others a grey one. */
    private fun refreshBoxes() {
        val next = boxes.indexOfFirst { it.text.isEmpty() }
        boxes.forEachIndexed { i, box ->
            box.background = GradientDrawable().apply {
                cornerRadius = 8 * density
                setColor(Color.WHITE)
                setStroke((2 * density).toInt(), if (i == next) Color.parseColor("#FF4F9E") else Color.parseColor("#BBBBBB"))
            }
        }
    }
}
