package com.valtemex.melody.utils.ui.detail

import android.graphics.Bitmap
import com.github.penfeizhou.animation.apng.APNGDrawable
import com.github.penfeizhou.animation.FrameAnimationDrawable
import java.lang.reflect.Field

object APNGDrawableHelper {

    /**
     * 通过反射取出 drawable 父类字段 "bitmap" 中持有的 bitmap 并回收，
     * 出错时只打印异常
     */
    fun destroyApngDrawableBitmap(drawable: APNGDrawable) {
        // A missing field, a null value or a non-Bitmap value throws here and is only printed; the
        // drawable is left as is.
        kotlin.runCatching {
            // getDeclaredField only sees fields declared on FrameAnimationDrawable itself, so the lookup names that
            // class.
            val bitmapField: Field = FrameAnimationDrawable::class.java.getDeclaredField("bitmap")
            bitmapField.isAccessible = true
            val bitmapInstance: Bitmap = bitmapField.get(drawable) as Bitmap
            bitmapInstance.recycle()
        }.onFailure {
            it.printStackTrace()
        }
    }
}
