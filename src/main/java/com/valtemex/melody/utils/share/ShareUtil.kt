package com.valtemex.melody.utils.share

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.ui.base.BaseActivity
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import kotlin.math.abs

class ShareUtil {
    companion object {
        var mGeneratedBitmap: Bitmap? = null


        fun shareMiniProgramToWxCircle(
            activity: AppCompatActivity,
            url: String,
            title: String,
            desc: String,
            thumb: Bitmap,
            roomId: Long,
            doShareSuccess: () -> Unit = {}
        ) {

        }

        fun shareWebToWx(
            activity: AppCompatActivity,
            url: String,
            title: String,
            descprition: String,
            thumbBitmap: Bitmap?,
            doShareSuccess: () -> Unit = {}
        ) {

        }

        fun shareWebToWxCircle(
            activity: AppCompatActivity,
            url: String,
            title: String,
            descprition: String,
            thumbBitmap: Bitmap?,
            doShareSuccess: () -> Unit = {}
        ) {

        }

        fun shareWebToWxCircel(
            activity: BaseActivity,
            url: String,
            title: String,
            desc: String,
            thumb: Bitmap?,
            doShareSuccess: () -> Unit = {}
        ) {

        }


        fun shareWebToWb(
            activity: AppCompatActivity,
            url: String,
            title: String,
            descprition: String,
            thumbBitmap: Bitmap?,
            doShareSuccess: () -> Unit = {}
        ) {


        }

        fun shareWbTextAndImage(
            activity: AppCompatActivity,
            text: String,
            thumb: String?,
            doShareSuccess: () -> Unit = {}
        ) {

        }

        fun shareImageToWb(
            activity: BaseActivity,
            thumb: Bitmap?,
            doShareSuccess: () -> Unit = {}
        ) {

        }






        fun shareImageToWx(
            activity: AppCompatActivity,
            thumb: Bitmap?,
            doShareSuccess: () -> Unit = {}
        ) {

        }


        fun shareMiniProgramToWx(
            activity: AppCompatActivity,
            url: String,
            title: String,
            desc: String,
            thumb: Bitmap?,
            roomId: Long,
            doShareSuccess: () -> Unit = {}
        ) {

        }


        fun shareImageToWxCircle(
            activity: AppCompatActivity,
            thumb: Bitmap?,
            doShareSuccess: () -> Unit
        ) {


        }

        fun sharePicToWxCircle(
            activity: BaseActivity,
            localPic: Bitmap?,
            thumb: Bitmap?,
            doShareSuccess: () -> Unit = {})
        {

        }


        private fun saveBitmapFromOnePageShot(
            view: RecyclerView,
            recyclerViewHeight: Int,
            shotHeight: Int,
            list: ArrayList<Bitmap>
        ) {
            val bitmap = Bitmap.createBitmap(view.width, shotHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // Shifting up by (height - shotHeight) keeps only the bottom shotHeight pixels of the
            // view. For a full page the shift is 0.
            canvas.translate(0f, (shotHeight - recyclerViewHeight).toFloat())
            view.draw(canvas)
            list.add(bitmap)
        }


        private fun shotForBitmap(view: RecyclerView, bgColor: Int): Bitmap? {
            // Returns the cached image without reshooting, even if the list has changed since it
            // was made.
            if (mGeneratedBitmap != null) {
                return mGeneratedBitmap
            }
            val shotScrollY = Ref.IntRef()
            // Jump to the top before the listener is attached, so this scroll is not counted in
            // the total.
            view.scrollBy(0, -Int.MAX_VALUE)
            // Sums up the vertical distance scrolled while the pages are shot
            val listener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    shotScrollY.element += dy
                }
            }
            view.addOnScrollListener(listener)
            val recyclerViewHeight = view.height
            val list: ArrayList<Bitmap> = ArrayList()
            while (view.canScrollVertically(1)) {
                saveBitmapFromOnePageShot(
                    view,
                    recyclerViewHeight,
                    recyclerViewHeight,
                    list
                )
                // Shooting comes before scrolling, so the page at the current scroll position is
                // always captured first.
                if (view.canScrollVertically(1)) {
                    view.scrollBy(0, recyclerViewHeight)
                }
            }
            val fixScrollY = shotScrollY.element
            if (fixScrollY != 0) {
                saveBitmapFromOnePageShot(
                    view,
                    recyclerViewHeight,
                    (abs(fixScrollY) + recyclerViewHeight) % recyclerViewHeight,
                    list
                )
            }
            view.removeOnScrollListener(listener)
            var totalBottom = 0f
            // Total scroll plus one view height is the full content height, e.g. 1500 + 1000 =
            // 2500. This matches the summed heights of the pieces.
            val bitmap = Bitmap.createBitmap(
                view.width, abs(shotScrollY.element) + recyclerViewHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            canvas.drawColor(bgColor)
            for (bitmapSplit in list) {
                canvas.drawBitmap(bitmapSplit, 0f, totalBottom, null)
                totalBottom += bitmapSplit.height
                // Each piece is recycled once it is drawn. The composed bitmap is kept in
                // mGeneratedBitmap.
                bitmapSplit.recycle()
            }
            mGeneratedBitmap = bitmap


            return bitmap
        }
    }
}
