/*
 * Builds the list's empty view from view_default_empty and switches it between the empty and the
 * error state through the IEmpty calls. The constructor inflates the layout, wires both refresh
 * buttons to reloadListener, starts in the empty state and places the content by pos. showingError
 * keeps the last state, so setEmptyText can store a new text without replacing an error text on
 * screen.
 */
package com.valtemex.melody.weiget.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseListFragment
import com.valtemex.melody.R
import common.ui.util.density.DensityUtils

/**
 * The list pages' empty view: an image and a text for the empty or the error state, a refresh
 * button (error) and a small one (empty) that call reloadListener. With matchParent it fills the
 * list's height, otherwise it wraps its content.
 */
open class DefaultEmptyView(
    context: Context,
    @DrawableRes private val emptyRes: Int,
    @DrawableRes private val errorRes: Int,
    private var emptyText: CharSequence,
    private val errorText: CharSequence,
    private val pos: BaseListFragment.EmptyPos = BaseListFragment.EmptyPos.CENTER,
    matchParent: Boolean = true,
    private val reloadListener: () -> Unit = {}
) : FrameLayout(context), IEmpty {

    // Set by showEmpty and showError, and read only by setEmptyText.
    private var showingError = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_default_empty, this, true)
        // The width always matches the parent; only the height follows matchParent.
        layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            if (matchParent) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        )
        findViewById<View>(R.id.tv_refresh).setOnClickListener { reloadListener() }
        findViewById<View>(R.id.tv_refresh_small).setOnClickListener { reloadListener() }
        // Starting in the empty state fills the image and text before any call from the page.
        // rearrangePos then applies pos once, since pos never changes.
        showEmpty()
        rearrangePos()
    }

    override fun showEmpty() {
        // Hides only the large refresh button; the small one keeps whatever visibility it had.
        showingError = false
        findViewById<ImageView>(R.id.iv_empty).setImageResource(emptyRes)
        findViewById<TextView>(R.id.tv_empty).text = emptyText
        findViewById<View>(R.id.tv_refresh).visibility = View.GONE
    }

    override fun showError() {
        showingError = true
        findViewById<ImageView>(R.id.iv_empty).setImageResource(errorRes)
        findViewById<TextView>(R.id.tv_empty).text = errorText
        // Hides only the small refresh button; whether the large one shows is left to
        // showRefreshBtn.
        findViewById<View>(R.id.tv_refresh_small).visibility = View.GONE
    }

    override fun showRefreshBtn(show: Boolean) {
        findViewById<View>(R.id.tv_refresh).visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showEmptyText(show: Boolean) {
        findViewById<View>(R.id.tv_empty).visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showRefreshSmallBtn(show: Boolean) {
        findViewById<View>(R.id.tv_refresh_small).visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * CENTER centres the content in the view; TOP puts it at the top, below a margin.
     */
    override fun rearrangePos() {
        val top = pos == BaseListFragment.EmptyPos.TOP
        findViewById<LinearLayout>(R.id.ll_empty_view).gravity =
            if (top) Gravity.CENTER_HORIZONTAL else Gravity.CENTER
        (findViewById<ImageView>(R.id.iv_empty).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            if (top) DensityUtils.dp2px(80) else 0
    }

    fun setEmptyText(text: String) {
        emptyText = text
        // The new text is always kept for the next showEmpty, but it is shown now only in the
        // empty state, so an error message on screen stays.
        if (!showingError) {
            findViewById<TextView>(R.id.tv_empty).text = text
        }
    }
}
