package com.valtemex.melody.weiget

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.setOnSingleClickListener

/**
 * A page's title bar: a back button that closes the page and a centred title. A layout may give
 * its own iv_page_back and tv_page_title as children; without children the bar inflates its own.
 */
class TitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (childCount == 0) LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this, true)
        findViewById<View>(R.id.iv_page_back).setOnSingleClickListener { (context as? Activity)?.finish() }
    }

    fun setTitle(@StringRes title: Int) = setTitle(context.getString(title))

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tv_page_title).text = title
    }

    fun setBackGroundColor(@ColorRes color: Int) = setBackgroundColor(ContextCompat.getColor(context, color))

    fun setTitleColor(@ColorInt color: Int) = findViewById<TextView>(R.id.tv_page_title).setTextColor(color)

    /** The back button's colour. */
    fun setColor(@ColorInt color: Int) {
        findViewById<ImageView>(R.id.iv_page_back).imageTintList = ColorStateList.valueOf(color)
    }

    /** For a dark page: light title and back button. */
    fun applyDarkStyle() {
        val light = ContextCompat.getColor(context, R.color.title_bar_dark_style_text)
        setTitleColor(light)
        setColor(light)
    }

    fun findCachedViewById(id: Int): View? = findViewById(id)
}
