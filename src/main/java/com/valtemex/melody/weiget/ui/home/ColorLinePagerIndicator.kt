/*
 * Draws a rounded bar under the selected tab of a MagicIndicator navigator and slides it between
 * tabs while the pager scrolls. The navigator first hands over every tab's bounds through
 * onPositionDataProvide. Each onPageScrolled then mixes the current and next tab bounds by the
 * scroll offset into lineRect and calls invalidate. onDraw only paints lineRect, so nothing shows
 * until both calls have happened. The bar is filled with a two-colour gradient that init sets
 * once.
 */
package com.valtemex.melody.weiget.ui.home

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData
import java.util.Arrays

/**
 * The bar's left and right edges use separate interpolators, so the line can stretch and then
 * shrink during a swipe instead of moving rigidly.
 */
class ColorLinePagerIndicator : View, IPagerIndicator {
    var paint: Paint? = null
        private set

    var colors: List<Int?>? = null
        private set
    /**
     * Defaults to MODE_EXACTLY. Any value other than the three constants throws, so a bad mode
     * fails when it is set rather than when the bar is drawn.
     */
    var mode = 0
        set(mode) {
            if (mode == MODE_EXACTLY || mode == MODE_MATCH_EDGE || mode == MODE_WRAP_CONTENT) {
                field = mode
            } else {
                throw IllegalArgumentException("mode $mode not supported.")
            }
        }
    private var positionDataList: List<PositionData>? = null
    /**
     * 指示器高度, 单位：像素点
     */
    var lineHeight : Float =0.toFloat()

    /**
     * 指示器宽度, 单位：像素点
     */
    var lineWidth : Float=0f

    /**
     * 指示器圆角半径，单位：像素点
     */
    var roundRadius : Float = 0.toFloat()

    /**
     * 指示器起始位置插值器
     */
    var startInterpolator: Interpolator? = LinearInterpolator()
        set(value) {
            // A null assignment is replaced with a LinearInterpolator, which keeps the !! in
            // onPageScrolled from throwing.
            field = value
            if (field == null) {
                field = LinearInterpolator()
            }
        }

    /**
     * 指示器结束位置插值器
     */
    var endInterpolator: Interpolator? = LinearInterpolator()
        set(value) {
            field = value
            if (field == null) {
                field = LinearInterpolator()
            }
        }

    /**
     * 指示器x轴偏移
     */
    var xOffset : Float = 0.toFloat()

    /**
     * 指示器y轴偏移
     */
    var yOffset : Float = 0.toFloat()

    /**
     * Holds the bar's bounds, reused between frames and rewritten on every onPageScrolled call.
     */
    private val lineRect = RectF()


    constructor(context: Context) : super(context) {
        init(context)
    }

    fun setColors(vararg colors: Int?) {
        this.colors = Arrays.asList(*colors)
    }

    private fun init(context: Context){
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
        lineWidth = UIUtil.dip2px(context, 16.0).toFloat()
        // The gradient runs along x from 0 to lineWidth in view coordinates and mirrors outside
        // that span. The colour at a pixel depends on its absolute x, not on where the bar sits.
        // Changing lineWidth later does not rebuild this shader.
        paint!!.shader = LinearGradient(0f, 0f, lineWidth, 0f, Color.parseColor("#7C3EFF"), Color.parseColor("#A676FF"),
            Shader.TileMode.MIRROR)
    }

    override fun onPositionDataProvide(dataList: List<PositionData>) {
        positionDataList = dataList
    }

    override fun onPageSelected(position: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Without tab bounds there is nothing to place, and lineRect keeps its previous value.
        if (positionDataList == null || positionDataList!!.isEmpty()) {
            return
        }
        val current = FragmentContainerHelper.getImitativePositionData(
            positionDataList!!,
            position
        )
        val next = FragmentContainerHelper.getImitativePositionData(
            positionDataList!!, position + 1
        )
        var leftX: Float
        var nextLeftX: Float
        var rightX: Float
        var nextRightX: Float
        if (mode == MODE_EXACTLY) {
            leftX = current.mLeft + xOffset
            nextLeftX = next.mLeft + xOffset
            rightX = current.mRight - xOffset
            nextRightX = next.mRight - xOffset
        } else if (mode != MODE_MATCH_EDGE) {
            leftX = current.mLeft + (current.width() - lineWidth) / 2
            nextLeftX = next.mLeft + (next.width() - lineWidth) / 2
            rightX = current.mLeft + (current.width() + lineWidth) / 2
            nextRightX = next.mLeft + (next.width() + lineWidth) / 2
        } else {
            // Uses the tab's content edges rather than its full edges, with xOffset pulling both
            // ends inward.
            leftX = current.mContentLeft + xOffset
            nextLeftX = next.mContentLeft + xOffset
            rightX = current.mContentRight - xOffset
            nextRightX = next.mContentRight - xOffset
        }
        lineRect.left =leftX + (nextLeftX  - leftX) * startInterpolator!!.getInterpolation(positionOffset)
        lineRect.right = rightX + (nextRightX - rightX) * endInterpolator!!.getInterpolation(positionOffset)
        // The bar sits on the view's bottom edge; yOffset lifts it and lineHeight sets its
        // thickness.
        lineRect.top = height - lineHeight - yOffset
        lineRect.bottom =
            height - yOffset
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint!!)
    }

    companion object {
        /**
         * 线条的宽度为 item 的宽度, 固定不变
         */
        const val MODE_EXACTLY = 0 // 线条的宽度为 item 的宽度, 固定不变

        /**
         * 线条的宽度跟随 item 的内容
         */
        const val MODE_MATCH_EDGE = 1

        /**
         * 线条的宽度为 lineWidth, 居中于 item
         */
        const val MODE_WRAP_CONTENT = 2
    }
}
