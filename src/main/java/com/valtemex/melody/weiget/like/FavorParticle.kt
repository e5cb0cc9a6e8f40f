package com.valtemex.melody.weiget.like

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import kotlin.random.Random

/**
 * One flower of [FavorAnimView]: it flies from its start point up a third of the screen along a
 * curve that bends to a random side.
 */
class FavorParticle {
    var startX = 0f
    var startY = 0f
    var bitmap: Bitmap? = null
    val pathMeasure = PathMeasure()
    val matrix = Matrix()
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun initPath() {
        val metrics = Resources.getSystem().displayMetrics
        val rise = metrics.heightPixels / 3f
        val drift = (Random.nextFloat() - 0.5f) * metrics.widthPixels / 2
        val path = Path()
        path.moveTo(startX, startY)
        path.quadTo(startX + drift * 2, startY - rise / 2, startX + drift, startY - rise)
        pathMeasure.setPath(path, false)
    }
}

/**
 * A running flight: its particle and how far along it is (0 to 1).
 */
class FavorTask {
    lateinit var particle: FavorParticle
    var progress = 0f
}
