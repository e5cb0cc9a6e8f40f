/*
 * A compound button that shows a foreground image over a background image, using the iv_btn and
 * iv_btn_bg views from an inflated child layout. Drawables and the foreground tint are read from
 * XML attributes at construction. They can later be replaced through the src, bgSrc and srcTint
 * properties or the two color setters.
 */
package com.valtemex.melody.weiget.ui.detail

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import com.valtemex.melody.R
import kotlinx.android.synthetic.main.layout_detail_color_btn.view.*

class DetailColorBtn(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    // Setting a drawable resource id loads that drawable into mImageSrc and then reapplies both
    // images.
    var src = 0
        set(value) {
            field = value
            mImageSrc = context.resources.getDrawable(value)
            updateImages()
            invalidate()
        }
    // Works like src, but loads the drawable for the background image.
    var bgSrc = 0
        set(value) {
            field = value
            mImageBgSrc = context.resources.getDrawable(value)
            updateImages()
            invalidate()
        }

    var mImageSrc: Drawable? = null
    var mImageBgSrc: Drawable? = null
    // After construction, assigning this retints the foreground image right away.
    var srcTint: ColorStateList? = null
        set(value) {
            field = value
            // The view is not inflated yet while the attributes are being read
            if (iv_btn != null) {
                iv_btn.imageTintList = value
            }
        }

    init {
        // An attribute left out of the XML yields null.
        val array = context.obtainStyledAttributes(attrs, R.styleable.DetailColorBtn)
        mImageSrc = array.getDrawable(R.styleable.DetailColorBtn_src)
        mImageBgSrc = array.getDrawable(R.styleable.DetailColorBtn_bgSrc)
        srcTint = array.getColorStateList(R.styleable.DetailColorBtn_srcTint)

        // The child is inflated without a parent and then added, so the iv_btn and iv_btn_bg
        // lookups only succeed after this line.
        addView(View.inflate(context, R.layout.layout_detail_color_btn, null))

        iv_btn.imageTintList = srcTint
        updateImages()

    }

    private fun updateImages() {
        // Both drawables are pushed each time, so a null drawable clears its image view.
        iv_btn_bg.setImageDrawable(mImageBgSrc)
        iv_btn.setImageDrawable(mImageSrc)
    }

    fun setBgColor(@ColorInt color: Int) {
        // Uses one color for every state and replaces any earlier tint on the background image.
        iv_btn_bg.imageTintList = ColorStateList.valueOf(color)
    }

    fun setForgroundColor(@ColorInt color: Int) {
        // Overrides the srcTint tint on the foreground image, but srcTint keeps its old value.
        iv_btn.imageTintList = ColorStateList.valueOf(color)
    }
}
