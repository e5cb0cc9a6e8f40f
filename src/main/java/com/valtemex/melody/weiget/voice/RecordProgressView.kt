package com.valtemex.melody.weiget.voice

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import common.ui.util.density.DensityUtils

/**
 * The record button of [RecordView]: a round button with a ring that fills as the recording runs.
 * RecordView sets the elapsed milliseconds divided by 15, so [max] is its 10 s limit in those units.
 */
class RecordProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    var max = 10_000L / 15

    private var progress = 0L
    private val ringWidth = DensityUtils.dp2px(4).toFloat()
    private val ringRect = RectF()
    private val buttonPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#694BFF") }
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = ringWidth
        color = Color.parseColor("#E0E0E6")
    }
    private val progressPaint = Paint(trackPaint).apply { color = Color.parseColor("#FF6FB5") }

    fun setProgress(progress: Long) {
        this.progress = progress.coerceIn(0, max)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = minOf(width, height) / 2f
        ringRect.set(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius)
        ringRect.inset(ringWidth / 2, ringWidth / 2)
        canvas.drawCircle(width / 2f, height / 2f, radius - ringWidth * 2, buttonPaint)
        canvas.drawOval(ringRect, trackPaint)
        canvas.drawArc(ringRect, -90f, 360f * progress / max, false, progressPaint)
    }
}
