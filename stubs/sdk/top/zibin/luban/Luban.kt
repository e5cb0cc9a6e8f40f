// Stand-in for Luban (top.zibin:Luban, not served): the members OSSUploadHelper calls; shrinks a picture to JPEG in the cache folder.
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class Luban private constructor(private val context: Context) {
    private val paths = ArrayList<String>()
    private var ignoreKb = 100
    private var focusAlpha = false

    companion object {
        @JvmStatic
        fun with(context: Context): Luban = Luban(context)
    }

    fun load(path: String): Luban = apply { paths.add(path) }

    /** Files up to this size in KB are handed back as they are. */
    fun ignoreBy(size: Int): Luban = apply { ignoreKb = size }

    /** true keeps transparency (PNG); false writes JPEG. */
    fun setFocusAlpha(focusAlpha: Boolean): Luban = apply { this.focusAlpha = focusAlpha }

    @Throws(IOException::class)
    fun get(): List<File> = paths.map { compress(File(it)) }

    private fun compress(source: File): File {
        if (source.length() <= ignoreKb * 1024L) return source
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(source.path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw IOException("not a picture: $source")
        // Halve until the longer side is at most 1280 px.
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 1280) sample *= 2
        val bitmap = BitmapFactory.decodeFile(source.path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IOException("cannot decode $source")
        val png = focusAlpha && bitmap.hasAlpha()
        val dir = File(context.cacheDir, "luban_disk_cache").apply { mkdirs() }
        val target = File(dir, "${System.nanoTime()}.${if (png) "png" else "jpg"}")
        FileOutputStream(target).use {
            bitmap.compress(if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 60, it)
        }
        bitmap.recycle()
        return target
    }
}
