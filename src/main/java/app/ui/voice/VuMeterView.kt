/*
 * Each bar has a current and a target height, both fractions of the view's height; onDraw moves
 * every bar one step toward its target per frame and keeps scheduling frames while the meter is
 * started or any bar is still moving.
 */
package app.ui.voice

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.random.Random

/**
 * The level meter of the hold-to-talk panel: three bars that jump to random heights while started and sink to a
 * small rest height when stopped (gradually when animated, at once otherwise).
 */
class VuMeterView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt() }
    private val heights = FloatArray(BAR_COUNT) { REST }
    private val targets = FloatArray(BAR_COUNT) { REST }
    private var playing = false

    fun start(withAnimation: Boolean) {
        playing = true
        // Without animation the bars jump at once to random heights from 0 up to 1; with
        // animation, onDraw raises them step by step.
        if (!withAnimation) for (i in heights.indices) heights[i] = Random.nextFloat()
        invalidate()
    }

    fun stop(withAnimation: Boolean) {
        playing = false
        targets.fill(REST)
        if (!withAnimation) heights.fill(REST)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Three bars and two equal gaps share the width: 100px gives 20px bars starting at 0, 40
        // and 80.
        val barWidth = width / (BAR_COUNT * 2f - 1)
        var moving = false
        for (i in heights.indices) {
            // A bar that is within one step of its target gets a new target between REST and 1:
            // 0.15 + r × 0.85.
            if (playing && kotlin.math.abs(heights[i] - targets[i]) < STEP) targets[i] = REST + Random.nextFloat() * (1 - REST)
            // A bar moves at most STEP per frame, so rising from 0.15 to 0.95 takes ten frames.
            heights[i] += (targets[i] - heights[i]).coerceIn(-STEP, STEP)
            moving = moving || heights[i] != targets[i]
            val left = i * barWidth * 2
            canvas.drawRect(left, height * (1 - heights[i]), left + barWidth, height.toFloat(), paint)
        }
        if (playing || moving) postInvalidateOnAnimation()
    }

    private companion object {
        const val BAR_COUNT = 3
        const val REST = 0.15f
        const val STEP = 0.08f
    }
}
