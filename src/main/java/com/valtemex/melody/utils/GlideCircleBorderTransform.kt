/*
 * Circle-crops the bitmap with Glide's TransformationUtils, then strokes a ring onto that same
 * bitmap, so the border sits inside the circle instead of widening it. The disk cache key, equals
 * and hashCode all combine the class ID, the width and the color, so Glide reuses a cached result
 * only for a transform with the same width and color.
 */
package com.valtemex.melody.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest
import kotlin.math.min

/** Glide circle crop with a ring of [borderWidth] px in [borderColor] drawn inside the circle's edge. */
class GlideCircleBorderTransform(private val borderWidth: Float, private val borderColor: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = borderWidth
            color = borderColor
        }
        // A stroke is centred on its path, so drawing at radius minus half the border keeps the
        // whole ring inside the bitmap: a 100 px crop with a 4 px border strokes at radius 48 and
        // covers 46 to 50.
        val radius = min(circle.width, circle.height) / 2f
        Canvas(circle).drawCircle(circle.width / 2f, circle.height / 2f, radius - borderWidth / 2f, paint)
        return circle
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID$borderWidth-$borderColor".toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean =
        other is GlideCircleBorderTransform && other.borderWidth == borderWidth && other.borderColor == borderColor

    override fun hashCode(): Int = ID.hashCode() * 31 + borderWidth.hashCode() * 17 + borderColor

    private companion object {
        const val ID = "com.valtemex.melody.utils.GlideCircleBorderTransform"
    }
}
