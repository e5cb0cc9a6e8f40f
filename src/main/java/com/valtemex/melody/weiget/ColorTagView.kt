/*
 * A text tag with a rounded 1dp outline in color, and by default its text uses color too. onDraw
 * picks stroke or stroke-plus-fill from the fill flag and draws a pill over the whole view, behind
 * the inflated label.
 */
package com.valtemex.melody.weiget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.valtemex.melody.R
import common.ui.util.density.ScreenUtils

class ColorTagView(
    context: Context,
    text: String, color: Int, textColor: Int = color
) : FrameLayout(context) {

    // 设置边框宽度
    val strokeWidth = ScreenUtils.dpToPx(1f)

    val paint: Paint = Paint()

    private var fill = false
    fun isFill(): Boolean {
        return fill
    }

    /**
     * The flag is only read in onDraw, so a new value shows on the next redraw.
     */
    fun setFill(value: Boolean) {
        fill = value
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (fill){
            paint.setStyle(Paint.Style.FILL_AND_STROKE)
        }else{
            paint.setStyle(Paint.Style.STROKE)
        }
        // A corner radius of half the height gives round ends: a 24px-tall tag gets 12px corners.
        canvas?.drawRoundRect(
            0f,
            0f,
            width.toFloat(),
            height.toFloat(),
            height/2f,
            height/2f,
            paint
        )
    }

    /**
     * Kept above init because init calls getCachedView and initializers run in textual order.
     */
    private val viewCache = mutableMapOf<Int, View>()

    init {
        // Needed so FrameLayout calls onDraw at all.
        setWillNotDraw(false)
        paint.style = Paint.Style.STROKE
        paint.color = color
        paint.isAntiAlias = true
        paint.strokeWidth = strokeWidth
        inflate(context, R.layout.item_column_tag, this)
        (getCachedView(R.id.tv_tag) as TextView).text = text
        (getCachedView(R.id.tv_tag) as TextView).setTextColor(textColor)
    }


    fun clearViews() {
        viewCache.clear()
    }

    fun getCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.apply {
            viewCache[id] = this
        }
    }

}
