/*
 * A text tag drawn on a solid rounded background. The constructor sets the paint to colorBg,
 * inflates the tag layout, and sets the label's text and color. onDraw then paints the background.
 */
package com.valtemex.melody.weiget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.valtemex.melody.R
import common.ui.util.density.ScreenUtils

class ColorSolidTagView(
    context: Context,
    text: String, color: Int, colorBg: Int
) : FrameLayout(context) {

    val paint: Paint = Paint()

    private fun transferColorToLighter(color: Int): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        hsv[1] -= 0.3f // 降低饱和度
        // 增加明度
        hsv[2] += 0.3f // 增加明度
        return Color.HSVToColor(hsv)
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // onDraw runs before the children draw, so the label lands on top of this fill, which
        // covers the whole view with 4dp corners.
        canvas?.drawRoundRect(
            0f,
            0f,
            width.toFloat(),
            height.toFloat(),
            ScreenUtils.dpToPx(4f),
            ScreenUtils.dpToPx(4f),
            paint
        )
    }

    /**
     * Must stay above init: initializers run in textual order and init already calls
     * getCachedView, so a later declaration would leave the map null there.
     */
    private val viewCache = mutableMapOf<Int, View>()

    init {
        // FrameLayout skips onDraw by default, and this turns it back on.
        setWillNotDraw(false)
        paint.style = Paint.Style.FILL
        paint.color = colorBg
        paint.isAntiAlias = true
        inflate(context, R.layout.item_column_tag, this)
        (getCachedView(R.id.tv_tag) as TextView).text = text
        (getCachedView(R.id.tv_tag) as TextView).setTextColor(color)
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
