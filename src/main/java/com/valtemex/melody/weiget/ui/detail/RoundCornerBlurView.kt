/*
 * A realtime blur view that draws its blurred backdrop, and then its overlay color, clipped to a
 * rounded rectangle inside the padding. The corner radius defaults to 15dp, and changing it
 * triggers a redraw.
 */
package com.valtemex.melody.weiget.ui.detail

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import com.github.mmin18.widget.RealtimeBlurView
import common.ui.util.density.ScreenUtils

class RoundCornerBlurView(context: Context?, attrs: AttributeSet?) : RealtimeBlurView(context, attrs) {

    private val rectF = RectF()
    private val paint = Paint()
    var roundCornerRadius = ScreenUtils.dpToPx(15f)
        set(value) {
            field = value
            invalidate()
        }

    override fun drawBlurredBitmap(canvas: Canvas, blurBitmap: Bitmap?, overlayColor: Int) {
        // When no blurred bitmap is supplied, nothing is drawn.
        blurBitmap?: return
        rectF.left = paddingLeft.toFloat()
        rectF.top = paddingTop.toFloat()
        rectF.right = width.toFloat() - paddingRight
        rectF.bottom = height.toFloat() - paddingBottom

        // The shared paint is reset so that settings from the previous draw do not carry over.
        paint.reset()
        paint.isAntiAlias = true
        val bitmapShader = BitmapShader(blurBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // Stretch the blurred bitmap over the padded bounds
        val matrix = Matrix()
        // For example, padded bounds of 200x100 and a 50x25 bitmap give a scale of 4 on both axes,
        // so the shader fills the rect exactly.
        val scaleX = rectF.width() / blurBitmap.width
        val scaleY = rectF.height() / blurBitmap.height
        matrix.postScale(scaleX,scaleY)
        bitmapShader.setLocalMatrix(matrix)
        paint.shader = bitmapShader

        canvas.drawRoundRect(rectF, roundCornerRadius, roundCornerRadius, paint)

        // This second reset drops the shader, so the overlay is a flat color laid over the blur in
        // the same rounded shape.
        paint.reset()
        paint.isAntiAlias = true
        paint.color = overlayColor
        canvas.drawRoundRect(rectF, roundCornerRadius, roundCornerRadius, paint)
    }
}
