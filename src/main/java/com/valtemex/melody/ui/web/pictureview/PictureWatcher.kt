/*
 * Shows one picture, whose URL comes from an intent extra, in a zoomable view that closes on a
 * tap, and lets the user save the picture to the gallery. Glide loads the image. For pictures that
 * are not GIF or WebP, a listener zooms narrow pictures so they fill the view's width once the
 * drawable is ready. Saving goes through the companion's downloadFileAndSave, which downloads to a
 * temp file and copies it into the gallery, with toasts reporting the result. Each entry point
 * first requests file permission, and for AI images a non-VIP user is sent through a pay dialog
 * before the save can run.
 */
package com.valtemex.melody.ui.web.pictureview

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Environment
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.whenResumed
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.FileUtil
import com.valtemex.melody.utils.downloader.DownloadManager
import com.valtemex.melody.utils.downloader.DownloadProgressListener
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.setOnSingleClickListenerWithAnim
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.permission.PermissionUtil
import com.valtemex.melody.utils.router.RouterProvider
import com.valtemex.melody.utils.router.Routers
import kotlinx.android.synthetic.main.activity_look_pictures.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.constants.IntentConst
import app.ui.dialog.DownloadDialog
import lib.shared.app.ui.dialog.pay.EmptyChanceDialog
import app.share.BitmapUtils
import java.io.File

@Route(path = RouterProvider.PICTURE)
class PictureWatcher : BaseActivity() {

    /**
     * Used when a non-VIP user taps download on an AI image; confirming opens the pay page and
     * then retries the save.
     */
    private fun showEmptyChanceDialog(url: String) {
        val dialog = EmptyChanceDialog()
        dialog.setOnConfirmListener {
            Routers.openPayBonusPage(dialog.requireContext())
            // Waiting 500 ms before whenResumed gives the pay page time to come up over this
            // screen; whenResumed then holds the block until this activity is resumed again, and
            // VIP status is checked only at that point.
            CoroutineScope(Dispatchers.Main).launch {
                delay(500)
                // Save only once the user is back on this screen and has become VIP
                this@PictureWatcher.whenResumed {
                    if (AccountManager.currentUserInfo.isActiveVip) {
                        downloadFileAndSave(this@PictureWatcher, url)
                    }
                }
            }
        }
        dialog.showNow(supportFragmentManager, "")
    }

    /**
     * Set from the "isAiImage" intent extra in doInit; it switches the view to centre-crop and
     * puts the download button behind the VIP check.
     */
    var isAiImage = false

    /**
     * Reads the URL and flags from the intent, starts the image load, and wires the long-press,
     * tap and download-button handlers.
     */
    override fun doInit() {
        super.doInit()
        photo_view.maximumScale = 5f
        setFinishOnTouchOutside(true)
        // May be null; the save paths skip the download in that case through url?.let.
        val url = intent.getStringExtra(IntentConst.KEY_PIC_WATCHER_URL)
        isAiImage = intent.getBooleanExtra("isAiImage", false)
        if (isAiImage) {
            photo_view.scaleType = ImageView.ScaleType.CENTER_CROP
        }

        // The extension is compared in lower case, so "GIF" also matches; GIF and WebP load
        // without the listener and so get no zoom adjustment.
        val isGif = FileUtil.getFileExt(url)?.toLowerCase() == "gif"
        val isWebp = FileUtil.getFileExt(url)?.toLowerCase() == "webp"

        if (isGif || isWebp) {
            Glide.with(this)
                .load(url)
                .into(photo_view)
        } else {
            Glide.with(this)
                .load(url)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide carry on with its usual failure handling for
                        // the target.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // A picture narrower than the view is zoomed in so it fills the view's width
                        photo_view.post {
                            // post runs this after the view has been laid out, so the view's width
                            // and height are its real size.
                            val w = resource.bounds.width()
                            val h = resource.bounds.height()
                            val viewW = photo_view.width.toFloat()
                            val viewH = photo_view.height.toFloat()
                            val viewRate = viewW / viewH
                            val pictureRate = w.toFloat() / h.toFloat()
                            // Example: a 1080x1920 view has a ratio of 0.5625 and a 500x2000
                            // picture has 0.25, so the scale is 2.25, which is under the maximum
                            // of 5 and is applied anchored at the top-left corner (0,0). A
                            // 100x4000 picture gives 22.5, so maximumScale is raised to 22.5 first
                            // so that the requested scale does not exceed the view's maximum.
                            if (pictureRate < viewRate) {
                                val rate = viewRate / pictureRate
                                if (rate < photo_view.maximumScale) {
                                    photo_view.setScale(rate, 0.0f, 0.0f, true)
                                } else {
                                    photo_view.maximumScale = rate
                                    photo_view.setScale(rate, 0.0f, 0.0f, true)
                                }
                            }
                        }
                        // Returning false lets Glide still place the drawable into photo_view
                        // itself.
                        return false
                    }
                }).into(photo_view)
        }

        // A long press offers a download dialog that asks for permission and then saves; this path
        // does not check isAiImage or VIP status.
        photo_view.setOnLongClickListener { view ->
            val dialog = DownloadDialog {
                PermissionUtil.requestFilePermission(this) { granted ->
                    if (granted) {
                        url?.let { downloadFileAndSave(this, url) }
                    } else {
                        showToast(getString(R.string.save_pic_no_permission))
                    }
                }
            }
            dialog.showNow(supportFragmentManager, "")
            // Returning true consumes the long press.
            true
        }

        photo_view.setOnSingleClickListener {
            finish()
        }

        iv_icon_download.setOnSingleClickListenerWithAnim {
            // VIP status is read when the button is tapped, before the permission prompt appears.
            val activeVip = AccountManager.currentUserInfo.isActiveVip
            PermissionUtil.requestFilePermission(this) { granted ->
                if (granted) {
                    if (isAiImage && !activeVip) {
                        showEmptyChanceDialog(url ?: "")
                    } else {
                        url?.let { downloadFileAndSave(this, url) }
                    }
                } else {
                    showToast(getString(R.string.save_pic_no_permission))
                }
            }
        }
    }

    companion object {
        /**
         * Downloads url to a temp file and copies it into the gallery; anything thrown while
         * starting the download is caught and reported with the failure toast.
         */
        fun downloadFileAndSave(context: Activity, url: String) {
            try {
                // Every call uses the same name, tempFile plus the URL's extension, in the app's
                // external pictures folder, so a copy left from an earlier save is deleted first.
                val file = File(
                    context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath + File.separator + "tempFile." + FileUtil.getFileExt(url)
                )
                if (file.exists()) {
                    file.delete()
                }
                DownloadManager.downloadFile(url, file.absolutePath, object : DownloadProgressListener {
                    override fun onDownloading(stateProgress: Float, speed: Long) {

                    }

                    override fun onDownloadSuccess() {
                        try {
                            if (BitmapUtils.saveImage2Gallery2(context, file.absolutePath)) {
                                // Toasts are launched on Dispatchers.Main so they run on the UI
                                // thread whichever thread DownloadManager calls back on.
                                GlobalScope.launch(Dispatchers.Main) {
                                    context.showToast(context.getString(R.string.save_pic_success))
                                }
                            } else {
                                GlobalScope.launch(Dispatchers.Main) {
                                    context.showToast(context.getString(R.string.save_pic_fail))
                                }
                            }
                        } catch (e: Throwable) {
                            TrendLog.e("jordan", "save picture error when save 2 bitmap")
                            context.showToast(context.getString(R.string.save_pic_fail))
                        }
                    }

                    override fun onDownloadFail() {
                        GlobalScope.launch(Dispatchers.Main) {
                            context.showToast(context.getString(R.string.save_pic_fail))
                        }
                    }
                })
            } catch (e: Throwable) {
                GlobalScope.launch(Dispatchers.Main) {
                    context.showToast(context.getString(R.string.save_pic_fail))
                }
            }
        }

        /**
         * Permission-gated entry point that other screens can call without VIP checks; if
         * permission is denied, the no-permission toast is shown instead of downloading.
         */
        fun requestPermissionAndDownloadAndSave(context: AppCompatActivity, url: String) {
            PermissionUtil.requestFilePermission(context) { granted ->
                if (granted) {
                    downloadFileAndSave(context, url)
                } else {
                    context.showToast(context.getString(R.string.save_pic_no_permission))
                }
            }
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_look_pictures
    }

    override fun getTitleText(): String {
        return "PictureWatcher"
    }

    /**
     * Asks BaseActivity to show this screen full-screen.
     */
    override fun fullScreen(): Boolean {
        return true
    }

}
