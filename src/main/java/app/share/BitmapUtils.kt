/*
 * Turns views into bitmaps and writes bitmaps or image files into the shared image collection
 * through MediaStore. One capture draws a ScrollView's content into a bitmap of the child's
 * height; the other copies a view's drawing cache after a measure and layout at its current size.
 * On Q and later, each save inserts a MediaStore row, opens its output stream and writes PNG or
 * raw file bytes; below Q the second and third saves use insertImage. False is returned only for a
 * null row, a null stream or a missing file.
 */
package app.share

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ScrollView
import com.valtemex.melody.utils.FileUtil
import java.io.File

class BitmapUtils {

    companion object BitmapOps {

        /**
         * Of the shown functions, only saveBitmap2Gallery uses these: the prefix starts each
         * display name, and the type matches its PNG compress call.
         */
        val IMAGE_PREFIX = "with_"
        val IMAGE_TYPE = "image/png"

        /**
         * 截屏 - 长文本信息
         */
        @JvmStatic
        fun captureLongPicInScrollView(scrollView: ScrollView): Bitmap {
            val childCount = scrollView.getChildCount()
            // With no child, height stays 0 and Bitmap.createBitmap throws
            // IllegalArgumentException.
            var height = 0
            // A ScrollView holds at most one direct child, so height ends as that child's full
            // height rather than the visible window's.
            for (i in 0 until childCount) {
                height = scrollView.getChildAt(i).height
                // RGB_565 has no alpha channel, so the child gets an opaque white background
                // before it is drawn.
                scrollView.getChildAt(i).setBackgroundColor(Color.WHITE)
            }
            //创建对应大小的bitmap
            val bitmap = Bitmap.createBitmap(scrollView.width, height, Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap)
            scrollView.draw(canvas)
            return bitmap
        }

        /**
         * 截屏- 普通文本信息
         */
        @JvmStatic
        fun captureNormalLayout(view: View): Bitmap? {
            // The cache must be enabled and built for drawingCache to return an image instead of
            // null.
            view.isDrawingCacheEnabled = true
            view.buildDrawingCache()
            // Measuring with EXACTLY at the current size and laying out at the view's own x and y
            // keeps its size and place while setting measuredWidth and measuredHeight.
            view.measure(
                View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.EXACTLY)
            )
            view.layout(view.x.toInt(), view.y.toInt(), view.x.toInt() + view.measuredWidth, view.y.toInt() + view.measuredHeight)
            val viewBitmap = view.drawingCache
            val width = view.measuredWidth
            val height = view.measuredHeight
            // The image is taken from the drawing cache before the cache is disabled and destroyed
            // below. A view of zero size or too large for the cache has none, and gives null.
            val bitmap: Bitmap? = viewBitmap?.let { Bitmap.createBitmap(it, 0, 0, width, height) }
            view.isDrawingCacheEnabled = false
            view.destroyDrawingCache()
            return bitmap
        }

        /**
         * bitmap保存到相册
         */
        @JvmStatic
        fun saveBitmap2Gallery(context: Context, bitmap: Bitmap): Boolean {

            // The name is the prefix plus the current time in milliseconds, with no extension.
            val fileName = "$IMAGE_PREFIX${System.currentTimeMillis()}"
            val relativePath = "${Environment.DIRECTORY_DCIM}/Camera"
            var uri: Uri? = null

            // Because apply is inline, the returns inside it leave saveBitmap2Gallery itself, and
            // the same ContentValues is later reused for the update.
            ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, IMAGE_TYPE)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // RELATIVE_PATH and IS_PENDING exist only from Q; a pending row stays hidden
                    // from other apps until the flag is cleared.
                    put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
                    put(MediaStore.MediaColumns.IS_PENDING, true)
                }

                uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this)
                if (null == uri) {
                    return false
                }

                // uri is a var assigned inside the lambda, so it cannot be smart cast and needs !!
                // even after the null check.
                val outputStream = context.contentResolver.openOutputStream(uri!!)
                if (null == outputStream) {
                    return false
                }

                // use closes the stream even if compress throws; PNG is lossless, so the quality
                // of 100 is ignored.
                outputStream.use {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                }

                // Clearing IS_PENDING publishes the row once the stream is closed. Below Q the row
                // inserted above already holds the image, so nothing more is written.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.MediaColumns.IS_PENDING, false)
                    // publish the finished entry so it is no longer pending
                    context.contentResolver.update(uri!!, this, null, null)
                }

            }

            return true
        }

        /**
         * bitmap保存到相册
         */
        @JvmStatic
        fun saveBitmap2Gallery2(context: Context, bitmap: Bitmap): Boolean {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The row gets empty ContentValues, so its name, type and folder are left to the
                // media provider.
                val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
                if (null == uri) {
                    return false
                }

                val outputStream = context.contentResolver.openOutputStream(uri)
                if (null == outputStream) {
                    return false
                }

                outputStream.use {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                }
            } else {
                // Below Q, insertImage stores the bitmap itself under a fixed title and
                // description.
                MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, "title", "desc")
            }

            return true
        }

        /**
         * 图片保存到相册
         */
        @JvmStatic
        fun saveImage2Gallery2(context: Context, path: String): Boolean {
            val file = File(path)
            Log.i("TAG", "file image = ${file.name}")

            // A missing file is a failure: nothing was saved.
            if (!file.exists()) {
                return false
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                // For example, an extension of "jpg" becomes image/jpeg, "png" becomes image/png,
                // and a null or empty one falls back to jpeg, giving image/jpeg.
                var fileExt = FileUtil.getFileExt(path)
                fileExt = if (fileExt.isNullOrEmpty()) {
                    "jpeg"
                } else {
                    fileExt
                }
                val fileType: String = if (fileExt == "jpg") {
                    "image/jpeg"
                } else {
                    "image/$fileExt"
                }

                val contentValues = ContentValues()
                contentValues.put(
                    MediaStore.Images.Media.MIME_TYPE, fileType)

                val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                if (null == uri) {
                    return false
                }

                val outputStream = context.contentResolver.openOutputStream(uri)
                if (null == outputStream) {
                    return false
                }

                outputStream.use {
                    // The whole file is read into memory and copied byte for byte, so the image is
                    // stored without being re-encoded.
                    it.write(file.readBytes())
                }
            } else {
                // Below Q, insertImage is given the file path and stores it under a fixed name and
                // description.
                MediaStore.Images.Media.insertImage(context.contentResolver, path, "title.gif", "desc")
            }

            return true
        }
    }
}
