package com.valtemex.melody.weiget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.valtemex.melody.R
import common.ui.util.density.DensityUtils

/**
 * A FrameLayout drawn on a rounded card with a soft shadow around it; shadowRadius is the blur of
 * that shadow, in pixels.
 */
open class ShadowFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val cornerRadius = DensityUtils.dp2px(8).toFloat()
    private val card = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.shadow_card_bg)
    }

    var shadowRadius: Float = DensityUtils.dp2px(4).toFloat()
        set(value) {
            field = value
            invalidate()
        }

    init {
        setWillNotDraw(false)
        // The shadow layer is only drawn in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDraw(canvas: Canvas) {
        paint.setShadowLayer(shadowRadius, 0f, 0f, ContextCompat.getColor(context, R.color.shadow_color))
        val inset = shadowRadius.coerceAtMost(minOf(width, height) / 4f)
        card.set(inset, inset, width - inset, height - inset)
        canvas.drawRoundRect(card, cornerRadius, cornerRadius, paint)
        super.onDraw(canvas)
    }
}
