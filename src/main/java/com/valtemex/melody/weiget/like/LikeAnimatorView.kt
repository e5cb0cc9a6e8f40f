/*
 * Draws bursts of four flower bitmaps that rise from a tap point, spread sideways, grow and fade.
 * Each startAnim call builds a LikeAnimTask holding four randomized LikeParticle objects and adds
 * it to runningTasks. It then starts a ValueAnimator that writes the task's progress and requests
 * a redraw. onDraw walks every running task and passes each particle's clamped progress and
 * interpolated position to drawLike, and the animator's end listener removes the task, so
 * overlapping bursts each keep their own progress.
 */
package com.valtemex.melody.weiget.like

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.utils.DisplayUtil
import androidx.appcompat.widget.AppCompatDrawableManager
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.graphics.PathParser
import java.io.InputStream
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathFactory
import kotlin.math.abs
import kotlin.random.Random
import org.w3c.dom.NodeList

class LikeAnimatorView : View {
    /**
     * Integer division runs before the multiply, so a 1000 px tall screen gives 1000 / 4 * 3 =
     * 750, the most onDraw lifts a particle.
     */
    var jumpHeight = DisplayUtil.getScreenHeight(context) / 4 * 3
    var endArea = DisplayUtil.getScreenWidth(context)
    /**
     * prepareAnim reads this value each time a burst starts, so a change affects only later
     * bursts.
     */
    var duration: Long = 3000
    var direction = LikeDirection.LEFT
    private var likePath: Path = Path()
    private val likePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Exactly four entries, one per particle, because startAnim indexes them by particle number 0
     * to 3.
     */
    private val bitmaps: ArrayList<Bitmap> = ArrayList<Bitmap>().apply {
        add(drawableToBitmap(R.drawable.ic_blue_flower))
        add(drawableToBitmap(R.drawable.ic_green_flower))
        add(drawableToBitmap(R.drawable.ic_pink_flower))
        add(drawableToBitmap(R.drawable.ic_yellow_flower))
    }
    private var runningTasks: ArrayList<LikeAnimTask> = ArrayList()
    /**
     * The first startAnim sets this and nothing here clears it, so onDraw skips its loop only
     * before any burst has started.
     */
    private var isStart = false

    companion object {
        val TAG = LikeAnimatorView::class.java.simpleName
    }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs,
        defStyleAttr
    )

    init {
        // Takes the path data of the last "d" attribute in the bundled svg
        val svgStream: InputStream = context.resources.assets.open("svg_like.svg")
        val builderFactory = DocumentBuilderFactory.newInstance()
        val documentBuilder = builderFactory.newDocumentBuilder()
        val document = documentBuilder.parse(svgStream)
        val xPath = XPathFactory.newInstance().newXPath()
        var list = xPath.compile("//@*")
            .evaluate(document, XPathConstants.NODESET) as NodeList
        for (i in 0 until list.length) {
            if (list.item(i).nodeName == "d") {
                likePath = PathParser.createPathFromPathData(list.item(i).textContent)
            }
        }
        // Dithering and bitmap filtering smooth the scaled, semi-transparent bitmaps that drawLike
        // draws.
        likePaint.isDither = true
        likePaint.isFilterBitmap = true
    }

    /**
     * Alpha falls from 255 at step progress 0 to 127 at 0.5 and to 0 at 1, while scale grows from
     * 0.1 to 0.3. Translating first makes (x, y) the top-left corner of the scaled bitmap, and
     * save and restore keep the transform from reaching the next particle. A null bitmap draws
     * nothing.
     */
    private fun drawLike(
        canvas: Canvas,
        stepProgress: Float,
        bitmap: Bitmap?,
        matrix: Matrix,
        x: Float,
        y: Float
    ) {
        bitmap?.let {
            likePaint.alpha = ((1.0f - stepProgress) * 255).toInt()
            canvas.save()
            canvas.translate(x, y)
            canvas.apply {
                likePath.transform(matrix, Path())
                canvas.scale(0.1f + stepProgress * 0.2f, 0.1f + stepProgress * 0.2f)
                canvas.drawBitmap(it, 0f, 0f, likePaint)
            }
            canvas.restore()
        }
    }

    private fun prepareAnim(likeAnimTask: LikeAnimTask) {
        // The animator runs to 1.5 rather than 1 so that a particle delayed by i times its delay
        // can still reach full progress in onDraw, provided that product stays within 0.5.
        ValueAnimator.ofFloat(0f, 1.5f).apply {
            duration = this@LikeAnimatorView.duration
            interpolator = DecelerateInterpolator(2f)
            addUpdateListener {
                likeAnimTask.progress = it.animatedValue as Float
                postInvalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Removing the finished task stops runningTasks from growing with every burst.
                    runningTasks.remove(likeAnimTask)
                }
            })
            start()
        }
    }

    @SuppressLint("RestrictedApi")
    fun drawableToBitmap(resId: Int): Bitmap {
        var drawable: Drawable = AppCompatDrawableManager.get().getDrawable(MainApplication.getInstance(), resId)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = (DrawableCompat.wrap(drawable)).mutate()
        }
        val bitmap: Bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    fun startAnim(x: Float, y: Float) {
        startAnim(x, y, endArea)
    }

    fun startAnim(x: Float, y: Float, endArea: Int) {
        isStart = true
        // Shuffling gives each burst the four flowers in a random order, with no flower repeated.
        bitmaps.shuffle()
        val particles = ArrayList<LikeParticle>()
        for (i in 0..3) {
            val particle = LikeParticle()
            particle.speed = abs(Random.nextFloat() * 0.1f)
            particle.angle = (Random.nextFloat() - 0.5f) * 30
            // With LEFT, the end x lies up to endArea left of the start: x = 500, endArea = 1080
            // and a random 0.5 give 500 - 540 = -40. Otherwise it lies up to half of endArea away,
            // to the right for a positive angle.
            particle.x = x + if (direction == LikeDirection.LEFT) {
                -abs(Random.nextFloat()) * endArea
            } else {
                if (particle.angle > 0) abs(Random.nextFloat()) * endArea / 2 else -abs(Random.nextFloat()) * endArea / 2
            }
            // abs(r - 0.5) lies in [0, 0.5], so scale falls between 0.5 and 1.
            particle.scale = abs(Random.nextFloat() - .5f) + .5f
            particle.bitmap = bitmaps[i]
            // onDraw reads the particle's matrix with !!, so the matrix must be non-null once the
            // task is in runningTasks.
            particle.prepare()
            particles.add(particle)
        }
        val likeAnimTask = LikeAnimTask()
        likeAnimTask.x = x
        likeAnimTask.y = y
        likeAnimTask.particles = particles
        runningTasks.add(likeAnimTask)
        prepareAnim(likeAnimTask)
    }

    fun startAnim(at: View) {
        // Starts at the given view's position in this view's coordinates (both in one parent).
        startAnim(at.x - x, at.y - y)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isStart) {
            for (task in runningTasks) {
                for (i in 0..3) {
                    // Each particle starts later by its delay; progress is clamped to [0, 1]
                    val rawProgress = task.progress - i * task.particles[i].delay
                    val progress = if (rawProgress > 1f) {
                        1f
                    } else if (rawProgress < 0f) {
                        0f
                    } else {
                        rawProgress
                    }
                    // x moves linearly from the tap to the particle's end x, and y rises by
                    // progress times jumpHeight, so with jumpHeight 750 and progress 0.4 a
                    // particle sits 300 px above task.y.
                    drawLike(
                        canvas,
                        progress,
                        task.particles[i].bitmap,
                        task.particles[i].matrix!!,
                        progress * (task.particles[i].x - task.x) + task.x,
                        progress * -jumpHeight + task.y
                    )
                }
            }
        }
    }
}
