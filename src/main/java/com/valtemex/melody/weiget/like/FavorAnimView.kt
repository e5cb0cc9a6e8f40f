/*
 * Draws flower bitmaps that travel along each particle's path while growing and then fading out
 * over two seconds. A startAnim call builds a particle with a randomly chosen bitmap and wraps it
 * in a task added to runningTasks. It then starts a linear animator that writes the task's
 * progress and requests a redraw on every frame. onDraw walks runningTasks and places, scales and
 * fades each bitmap from that progress, and a task is dropped when its animator ends. The shared
 * bitmaps are recycled on detach and rebuilt on the next attach.
 */
package com.valtemex.melody.weiget.like

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PathMeasure
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatDrawableManager
import androidx.core.graphics.drawable.DrawableCompat
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.utils.DisplayUtil
import kotlin.random.Random

class FavorAnimView : View {

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    /**
     * Stays false until the first startAnim call and is never reset, so onDraw draws nothing
     * before then.
     */
    private var isStart: Boolean = false

    val screenX = DisplayUtil.getScreenWidth(context)
    val screenY = DisplayUtil.getScreenHeight(context)


    private var endY: Float = screenY * 0.33333334f
    /**
     * All particles share these four bitmaps, and startAnim picks one at random, so the list must
     * be non-empty when startAnim is called.
     */
    private val bitmaps: ArrayList<Bitmap> = arrayListOf(
        drawableToBitmap(R.drawable.ic_blue_flower),
        drawableToBitmap(R.drawable.ic_green_flower),
        drawableToBitmap(R.drawable.ic_pink_flower),
        drawableToBitmap(R.drawable.ic_yellow_flower)
    )
    /**
     * A task is added in startAnim and removed in its animator's onAnimationEnd, and onDraw reads
     * this list on every frame.
     */
    private val runningTasks = arrayListOf<FavorTask>()

    private val animTotalTime = 2000L


    /**
     * Frees each bitmap's pixel memory and empties the list, so any particle still holding one of
     * these bitmaps must not draw it afterwards.
     */
    private fun recycleBitmaps() {
        bitmaps.forEach {
            it.recycle()
        }
        bitmaps.clear()
    }

    /**
     * Recycles first, so calling it twice does not leave the old set alive; the four are added in
     * the same order as the initial list.
     */
    private fun genBitmaps() {
        recycleBitmaps()
        bitmaps.add(drawableToBitmap(R.drawable.ic_blue_flower))
        bitmaps.add(drawableToBitmap(R.drawable.ic_green_flower))
        bitmaps.add(drawableToBitmap(R.drawable.ic_pink_flower))
        bitmaps.add(drawableToBitmap(R.drawable.ic_yellow_flower))
    }


    private fun prepareAnim(task: FavorTask) {
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.duration = animTotalTime
        // Linear timing keeps progress proportional to elapsed time, so 500 ms into the 2000 ms
        // run the progress is 0.25.
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.addUpdateListener {
            val progress = it.animatedValue as Float
            task.progress = progress
            // The redraw request is what makes onDraw pick up the new task.progress.
            this.postInvalidate()
        }
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                // Dropping the task here stops onDraw from drawing it once its progress has
                // reached the end.
                runningTasks.remove(task)
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {

            }
        })
        valueAnimator.start()
    }

    @SuppressLint("RestrictedApi")
    fun drawableToBitmap(resId: Int): Bitmap {
        var drawable: Drawable = AppCompatDrawableManager.get().getDrawable(MainApplication.getInstance(), resId)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //5.0 以下的版本
            drawable = DrawableCompat.wrap(drawable).mutate()
        }
        // The drawable is rendered at its intrinsic size into an ARGB_8888 bitmap, and its bounds
        // are set to the whole canvas so it fills the bitmap.
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    private var middleX = 0f

    private var middleY = 0f

    private var endX = 0f

    fun startAnim(startX: Float, startY: Float) {
        startAnim(startX, startY, middleX, middleY, endX, endY)
    }

    fun startAnim(startX: Float, startY: Float, midX: Float, midY: Float, endX: Float, endY: Float) {
        isStart = true
        val particle = FavorParticle()
        particle.startX = startX
        particle.startY = startY
        particle.initPath()
        // nextInt(4) yields 0 to 3, so each of the four flowers is equally likely.
        particle.bitmap = bitmaps[Random.nextInt(bitmaps.size)]
        val task = FavorTask()
        task.particle = particle
        runningTasks.add(task)
        prepareAnim(task)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The list is empty only after a detach has recycled it, so bitmaps are rebuilt on
        // re-attach and not on the first attach.
        if (bitmaps.isEmpty()) {
            genBitmaps()
            // Flowers still in flight held the bitmaps recycled at detach; they fly on with new ones.
            runningTasks.forEach { it.particle.bitmap = bitmaps[Random.nextInt(bitmaps.size)] }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Frees the bitmaps' memory while the view is off the window; the next attach builds a
        // fresh set.
        recycleBitmaps()
    }

    /**
     * 绘制动画中的花朵
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (isStart) {
            runningTasks.forEach { task ->
                val progress = task.progress
                val curParticle = task.particle
                // Sampling at length times progress gives a matrix that moves to that point of the
                // path and turns along its tangent; with progress 0.5 on a 600px path, it samples
                // at 300px.
                curParticle.pathMeasure.getMatrix(
                    curParticle.pathMeasure.length * progress,
                    curParticle.matrix,
                    PathMeasure.POSITION_MATRIX_FLAG or PathMeasure.TANGENT_MATRIX_FLAG
                )
                // 设置偏移位置
                curParticle.matrix.preTranslate(
                    -curParticle.bitmap!!.width / 2f,
                    -curParticle.bitmap!!.height / 2f
                )
                // 缩放根据progress 变化
                val remaining = 1.0f - progress
                // The scale eases out from 0.3 to 1.5: progress 0 gives 0.3, progress 0.5 gives (1
                // - 0.25) × 1.2 + 0.3 = 1.2, and progress 1 gives 1.5.
                val curScale = (1.0f - remaining * remaining) * 1.2 + 0.3


                // Because this is pre-concatenated, the scale acts on the bitmap's own coordinates
                // before the offset and the path placement are applied.
                curParticle.matrix.preScale(
                    curScale.toFloat(),
                    curScale.toFloat()
                )

                // 透明度变化逻辑：0～0.7 保持不透明，0.7～1 渐变至 0
                curParticle.paint.alpha = if (progress > 0.7) ((1 - progress) / 0.3 * 255).toInt() else 255
                // draw block
                canvas!!.drawBitmap(curParticle.bitmap!!, curParticle.matrix, curParticle.paint)
            }
        }
    }
}
