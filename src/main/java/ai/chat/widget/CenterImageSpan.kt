/*
 * Draws an image span centred on its line: getSize stretches the line's metrics around the font's
 * middle to fit the drawable's height, and draw shifts the canvas to halfway between the line's
 * top and bottom.
 */
package ai.chat.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * An image span centred on its text line rather than sitting on the baseline. The drawable's
 * bounds give its size.
 */
class CenterImageSpan(drawable: Drawable) : ImageSpan(drawable) {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val rect = drawable.bounds
        if (fm != null) {
            val fontMetrics = paint.fontMetricsInt
            // Ascent -20 and descent 6 give a centre of -7; a 30 px image then sets ascent -22 and
            // descent 8.
            val centerY = fontMetrics.ascent + (fontMetrics.descent - fontMetrics.ascent) / 2
            fm.ascent = centerY - rect.height() / 2
            fm.top = fm.ascent
            fm.descent = centerY + rect.height() / 2
            fm.bottom = fm.descent
        }
        // The width is bounds.right, so any left offset in the bounds adds to it.
        return rect.right
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val image = drawable
        canvas.save()
        canvas.translate(x, (top + (bottom - top - image.bounds.height()) / 2).toFloat())
        image.draw(canvas)
        canvas.restore()
    }
}
