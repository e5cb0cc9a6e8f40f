/*
 * Builds share requests for WeChat and Weibo, hands them to those apps through their SDKs, and
 * stitches a scrolled RecyclerView into one tall bitmap. Each public share method wraps its
 * content (web page, image, mini program card, text) in the SDK's message type and passes it to
 * sendToWx or sendToWb, which register the app and send it. sendToWx runs the callback only when
 * sendReq returns true, while sendToWb runs it as soon as shareMessage has been called. The
 * screenshot path scrolls the list to the top and shoots one page at a time while a scroll
 * listener adds up the distance. It then draws the pages one under another into a single bitmap,
 * which is cached in mGeneratedBitmap.
 */
package com.valtemex.melody.utils.share

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.constants.CommonConst
import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WebpageObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.openapi.WBAPIFactory
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import java.util.ArrayList
import java.util.UUID
import kotlin.math.abs

class ShareUtil {
    companion object {
        /**
         * Cache for shotForBitmap: once set, later calls return it without shooting again, even
         * for another view or background colour, until something sets it back to null.
         */
        var mGeneratedBitmap: Bitmap? = null

        private const val THUMB_SIZE = 150

        /**
         * Keeps the aspect ratio at a width of 150, e.g. 600x400 gives 150x100. Multiplying before
         * dividing avoids early integer truncation, and a very wide bitmap such as 1000x5 would
         * give 0, so the height is raised to 1 for createScaledBitmap.
         */
        private fun scaledThumb(bitmap: Bitmap): Bitmap =
            Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, (THUMB_SIZE * bitmap.height / bitmap.width).coerceAtLeast(1), true)

        /**
         * Hands one message to the WeChat app through the OpenSDK (thumb scaled down to the SDK's size limit);
         * doShareSuccess runs when WeChat takes the request.
         */
        private fun sendToWx(
            activity: Activity,
            media: WXMediaMessage.IMediaObject,
            title: String?,
            desc: String?,
            thumb: Bitmap?,
            scene: Int,
            doShareSuccess: () -> Unit
        ) {
            val api = WXAPIFactory.createWXAPI(activity, CommonConst.WX_APPID, true)
            api.registerApp(CommonConst.WX_APPID)
            val req = SendMessageToWX.Req().apply {
                // The current time makes the transaction id differ between calls, though two sends
                // in the same millisecond would share it.
                transaction = "share${System.currentTimeMillis()}"
                message = WXMediaMessage(media).apply {
                    this.title = title
                    description = desc
                    // The thumb is optional and is always passed through scaledThumb before it is
                    // attached.
                    thumb?.let { setThumbImage(scaledThumb(it)) }
                }
                this.scene = scene
            }
            // A true result only means the request was handed over, not that the user finished
            // sharing; on false the callback is never called.
            if (api.sendReq(req)) {
                doShareSuccess()
            }
        }

        /** Hands one message to Weibo through its SDK; doShareSuccess runs once the SDK has taken it. */
        private fun sendToWb(activity: Activity, message: WeiboMultiMessage, doShareSuccess: () -> Unit) {
            val api = WBAPIFactory.createWBAPI(activity)
            // The key and redirect URL come from string resources, with an empty scope.
            api.registerApp(
                activity,
                AuthInfo(activity, activity.getString(R.string.wbAppKey), activity.getString(R.string.wbRedirectUrl), "")
            )
            api.shareMessage(activity, message, false)
            // Runs right after shareMessage without looking at any result.
            doShareSuccess()
        }


        fun shareMiniProgramToWxCircle(
            activity: AppCompatActivity,
            url: String,
            title: String,
            desc: String,
            thumb: Bitmap,
            roomId: Long,
            doShareSuccess: () -> Unit = {}
        ) {
            // Moments take no mini program card, so the page behind it goes there as a web page.
            sendToWx(activity, WXWebpageObject(url), title, desc, thumb, SendMessageToWX.Req.WXSceneTimeline, doShareSuccess)

        }

        fun shareWebToWx(
            activity: AppCompatActivity,
            url: String,
            title: String,
            descprition: String,
            thumbBitmap: Bitmap?,
            doShareSuccess: () -> Unit = {}
        ) {
            sendToWx(activity, WXWebpageObject(url), title, descprition, thumbBitmap, SendMessageToWX.Req.WXSceneSession, doShareSuccess)

        }

        fun shareWebToWxCircle(
            activity: AppCompatActivity,
            url: String,
            title: String,
            descprition: String,
            thumbBitmap: Bitmap?,
            doShareSuccess: () -> Unit = {}
        ) {
            sendToWx(activity, WXWebpageObject(url), title, descprition, thumbBitmap, SendMessageToWX.Req.WXSceneTimeline, doShareSuccess)

        }

        /**
         * Forwards to shareWebToWxCircle. A BaseActivity can be passed where an AppCompatActivity
         * is expected, so BaseActivity is an AppCompatActivity.
         */
        fun shareWebToWxCircel(
            activity: BaseActivity,
            url: String,
            title: String,
            desc: String,
            thumb: Bitmap?,
            doShareSuccess: () -> Unit = {}
        ) {
            shareWebToWxCircle(activity, url, title, desc, thumb, doShareSuccess)

        }


        fun shareWebToWb(
            activity: AppCompatActivity,
            url: String,
            title: String,
            descprition: String,
            thumbBitmap: Bitmap?,
            doShareSuccess: () -> Unit = {}
        ) {
            sendToWb(activity, WeiboMultiMessage().apply {
                mediaObject = WebpageObject().apply {
                    // A fresh random id is made for every share.
                    identify = UUID.randomUUID().toString()
                    this.title = title
                    description = descprition
                    actionUrl = url
                    // Weibo's default text reuses the title.
                    defaultText = title
                    thumbBitmap?.let { setThumbImage(scaledThumb(it)) }
                }
            }, doShareSuccess)


        }

        fun shareWbTextAndImage(
            activity: AppCompatActivity,
            text: String,
            thumb: String?,
            doShareSuccess: () -> Unit = {}
        ) {
            sendToWb(activity, WeiboMultiMessage().apply {
                textObject = TextObject().apply { this.text = text }
                // thumb is the path of a local picture
                thumb?.let { imageObject = ImageObject().apply { imagePath = it } }
            }, doShareSuccess)

        }

        fun shareImageToWb(
            activity: BaseActivity,
            thumb: Bitmap?,
            doShareSuccess: () -> Unit = {}
        ) {
            sendToWb(activity, WeiboMultiMessage().apply {
                // With a null bitmap, an ImageObject without image data is still sent.
                imageObject = ImageObject().apply { thumb?.let { setImageData(it) } }
            }, doShareSuccess)

        }






        fun shareImageToWx(
            activity: AppCompatActivity,
            thumb: Bitmap?,
            doShareSuccess: () -> Unit = {}
        ) {
            // A null bitmap gives an empty WXImageObject. The same bitmap is also passed as the
            // thumb and scaled down to 150 wide.
            sendToWx(activity, thumb?.let { WXImageObject(it) } ?: WXImageObject(), null, null, thumb, SendMessageToWX.Req.WXSceneSession, doShareSuccess)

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
            val miniProgram = WXMiniProgramObject().apply {
                // Shown by WeChat versions without mini programs
                webpageUrl = url
                userName = activity.getString(R.string.wxMiniProgramId)
                // The room id becomes a query parameter of the mini program page, e.g. roomId 42
                // gives "pages/index/index?roomId=42".
                path = "pages/index/index?roomId=$roomId"
                // Targets the released build of the mini program rather than a development or
                // preview build.
                miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
            }
            sendToWx(activity, miniProgram, title, desc, thumb, SendMessageToWX.Req.WXSceneSession, doShareSuccess)

        }


        fun shareImageToWxCircle(
            activity: AppCompatActivity,
            thumb: Bitmap?,
            doShareSuccess: () -> Unit
        ) {
            sendToWx(activity, thumb?.let { WXImageObject(it) } ?: WXImageObject(), null, null, thumb, SendMessageToWX.Req.WXSceneTimeline, doShareSuccess)


        }

        fun sharePicToWxCircle(
            activity: BaseActivity,
            localPic: Bitmap?,
            thumb: Bitmap?,
            doShareSuccess: () -> Unit = {})
        {
            // Unlike shareImageToWxCircle, the full picture and the thumb are separate bitmaps
            // here, so a small thumb can go with a large image.
            sendToWx(activity, localPic?.let { WXImageObject(it) } ?: WXImageObject(), null, null, thumb, SendMessageToWX.Req.WXSceneTimeline, doShareSuccess)

        }


        private fun saveBitmapFromOnePageShot(
            view: RecyclerView,
            recyclerViewHeight: Int,
            shotHeight: Int,
            list: ArrayList<Bitmap>
        ) {
            // Shoots only the bottom shotHeight rows of the visible area. For example, with a
            // height of 1000 and a shot of 300, the canvas is shifted up by 700, so rows 700..999
            // land in 0..299. A full page uses shotHeight equal to the height, so it has no shift.
            val bitmap = Bitmap.createBitmap(view.width, shotHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.translate(0f, (shotHeight - recyclerViewHeight).toFloat())
            view.draw(canvas)
            list.add(bitmap)
        }


        private fun shotForBitmap(view: RecyclerView, bgColor: Int): Bitmap? {
            if (mGeneratedBitmap != null) {
                return mGeneratedBitmap
            }
            var shotScrollY = 0
            // Jumps to the top before the listener is added, so this scroll is not counted in
            // shotScrollY.
            view.scrollBy(0, -Int.MAX_VALUE)
            // Sums up the vertical distance scrolled while the pages are shot
            val listener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    shotScrollY += dy
                }
            }
            view.addOnScrollListener(listener)
            val recyclerViewHeight = view.height
            val list: ArrayList<Bitmap> = ArrayList()
            // Each pass shoots the visible page and then scrolls down one view height. The last
            // scroll can be shorter, so the final page overlaps the previous shot. Example: with a
            // height of 1000 and content of 2300, the loop shoots 0..1000 and 1000..2000 and ends
            // with shotScrollY at 1300.
            while (view.canScrollVertically(1)) {
                saveBitmapFromOnePageShot(
                    view,
                    recyclerViewHeight,
                    recyclerViewHeight,
                    list
                )
                if (view.canScrollVertically(1)) {
                    view.scrollBy(0, recyclerViewHeight)
                }
            }
            // In the example above, 1300 gives a shot height of (1300 + 999) % 1000 + 1 = 300,
            // which is the newly revealed rows 2000..2300.
            val fixScrollY = shotScrollY
            // A list that cannot scroll was never shot in the loop; its one page is shot here.
            if (fixScrollY != 0 || list.isEmpty()) {
                saveBitmapFromOnePageShot(
                    view,
                    recyclerViewHeight,
                    // 1..height: a total scroll that is a multiple of the height leaves a whole page
                    (abs(fixScrollY) + recyclerViewHeight - 1) % recyclerViewHeight + 1,
                    list
                )
            }
            // The listener is removed before composing, so later scrolls by the user do not change
            // the count.
            view.removeOnScrollListener(listener)
            var totalBottom = 0f
            // The height is the scrolled distance plus one page, e.g. 1300 + 1000 = 2300, which
            // matches the sum of the slices in the example.
            val bitmap = Bitmap.createBitmap(
                view.width, abs(shotScrollY) + recyclerViewHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            // The background is filled first, so transparent parts of the rows show bgColor.
            canvas.drawColor(bgColor)
            for (bitmapSplit in list) {
                canvas.drawBitmap(bitmapSplit, 0f, totalBottom, null)
                totalBottom += bitmapSplit.height
                // Each slice is recycled as soon as it has been drawn, so the list must not be
                // read after this loop.
                bitmapSplit.recycle()
            }
            mGeneratedBitmap = bitmap


            return bitmap
        }
    }
}
