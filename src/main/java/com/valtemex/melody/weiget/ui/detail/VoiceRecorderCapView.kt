/*
 * Draws a recorder panel: the top arc of a large filled circle along the bottom of the view, with
 * a bitmap icon centered in the view. Setting isShowCanceling switches the circle between a light
 * recording color and a dark ending color and triggers a redraw. The paints, colors and icon size
 * are property initializers. Each constructor finishes the same setup on top of them.
 */
package com.valtemex.melody.weiget.ui.detail

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.drawable.toBitmap
import com.valtemex.melody.R
import common.ui.util.density.DensityUtils
import common.ui.util.density.ScreenUtils

class VoiceRecorderCapView : View {

    /**
     * Kotlin runs the property initializers declared below before this body, so the paints, colors
     * and drawableSize are ready here.
     */
    constructor(context: Context?) : super(context) {
        bgPaint.color = recordingColor
        bgPaint.style = Paint.Style.FILL_AND_STROKE
        ringPaint.style = Paint.Style.FILL_AND_STROKE
        bitmapPaint.color = Color.parseColor("#aeaeae")
        bitmapPaint.isFilterBitmap = true
        // The drawable is rasterized once into a square of drawableSize pixels (36dp) and then
        // reused on every draw.
        bitmap = context!!.resources.getDrawable(R.mipmap.ic_voice_recoreder).toBitmap(drawableSize, drawableSize)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        bgPaint.color = recordingColor
        bgPaint.style = Paint.Style.FILL_AND_STROKE
        ringPaint.style = Paint.Style.FILL_AND_STROKE
        bitmapPaint.color = Color.parseColor("#aeaeae")
        bitmapPaint.isFilterBitmap = true
        bitmap = context!!.resources.getDrawable(R.mipmap.ic_voice_recoreder).toBitmap(drawableSize, drawableSize)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        bgPaint.color = recordingColor
        bgPaint.style = Paint.Style.FILL_AND_STROKE
        ringPaint.style = Paint.Style.FILL_AND_STROKE
        bitmapPaint.color = Color.parseColor("#aeaeae")
        bitmapPaint.isFilterBitmap = true
        bitmap = context!!.resources.getDrawable(R.mipmap.ic_voice_recoreder).toBitmap(drawableSize, drawableSize)
    }

    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val recordingColor = Color.parseColor("#f6f7f9")
    private val endingColor = Color.parseColor("#595A5B")
    private val drawableSize = DensityUtils.dpToPx(36)
    @SuppressLint("UseCompatLoadingForDrawables")
    private val bitmap: Bitmap
    /**
     * This flag backs isShowCanceling and is read by onDraw to pick the colors.
     */
    private var showCanceling = false

    var isShowCanceling: Boolean
        get() = showCanceling
        set(value) {
            showCanceling = value
            invalidate()
        }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // The circle's center sits 300dp below the bottom edge with a radius of 400dp, so its top
        // is 100dp above the bottom. For example, in a view 150dp tall, the arc peaks 50dp from
        // the top.
        bgPaint.color = if (showCanceling) endingColor else recordingColor
        // Large circle whose top arc shows at the bottom of the view
        canvas?.drawCircle(
                width / 2f,
                height + ScreenUtils.dpToPx(300f),
                ScreenUtils.dpToPx(400f),
                bgPaint
        )

        if (showCanceling) {
            // The icon's top-left corner is offset by half of drawableSize from the view center,
            // which centers the icon. For example, a 300px-wide view with a 108px icon places it
            // at x=96.
            canvas?.drawBitmap(
                    bitmap,
                    width / 2f - drawableSize / 2f, height / 2f - drawableSize / 2f, null
            )
        } else {
            canvas?.drawBitmap(
                    bitmap,
                    width / 2f - drawableSize / 2f, height / 2f - drawableSize / 2f, null
            )
        }
    }
}
