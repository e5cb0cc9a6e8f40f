/*
 * Shows one picture, whose URL comes from the fragment arguments, in a zoomable PhotoView and lets
 * the user save it to the gallery. onInit reads mPicUrl first, because the Glide load, the
 * long-press dialog and the download icon all use it. For files that are not gif or webp, a Glide
 * listener scales tall pictures after loading so that they fill the view's width. Both save entry
 * points ask for file permission before calling downloadFileAndSave. That method downloads through
 * DownloadManager, copies the file into the gallery and reports the result with toasts on the main
 * thread.
 */
package pictureview

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.github.chrisbanes.photoview.PhotoView
import com.valtemex.melody.R
import app.constants.IntentConst
import com.valtemex.melody.ui.base.BaseActivity
import app.ui.base.BaseFragment
import app.ui.dialog.DownloadDialog
import app.share.BitmapUtils
import com.valtemex.melody.utils.FileUtil
import com.valtemex.melody.utils.downloader.DownloadManager
import com.valtemex.melody.utils.downloader.DownloadProgressListener
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.setOnSingleClickListenerWithAnim
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.permission.PermissionUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 支持单图和长图预览的Fragment
 */
class PictureWatcherFragment : BaseFragment() {

    // 单张图片地址
    var mPicUrl: String? = null

    override fun getTitle(): String {
        return "PictureWatcherFragment"
    }

    override fun contentLayoutId(): Int {
        return R.layout.fragment_multi_picture_watcher
    }

    override fun onInit(savedInstanceState: Bundle?) {
        mPicUrl = arguments?.getString(IntentConst.KEY_PIC_WATCHER_URL)

        requireView().findViewById<PhotoView>(R.id.photo_view).apply {
            // Upper zoom bound of 5; the tall-image branch below raises it when filling the width
            // needs more.
            this.maximumScale = 5f
            val suf = FileUtil.getFileExt(mPicUrl)?.toLowerCase()
            // The extension is lowercased before comparing, and a null extension falls to the else
            // branch. Gif and webp load with no listener, so they never get the fit-to-width
            // scaling.
            if (suf == "gif" || suf == "webp") {
                Glide.with(this@PictureWatcherFragment)
                    .load(mPicUrl)
                    .into(this)
            } else {
                Glide.with(this@PictureWatcherFragment)
                    .load(mPicUrl)
                    .listener(object : RequestListener<Drawable> {
                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {

                            // Posting to the view's queue defers the measurement until after the
                            // listener returns, so the drawable bounds and the view size are read
                            // later.
                            requireView().findViewById<PhotoView>(R.id.photo_view).post {
                                val pictureWidth = resource.bounds.width()
                                val pictureHeight = resource.bounds.height()
                                Log.i("TAG", "width = ${pictureWidth} , height = ${pictureHeight}")

                                //图片宽高比
                                val pictureRatio = pictureWidth.toFloat() / pictureHeight
                                //屏幕宽高比
                                val screenRatio = requireView().findViewById<PhotoView>(R.id.photo_view).width.toFloat() /
                                        requireView().findViewById<PhotoView>(R.id.photo_view).height

                                //当图片宽高比小于屏幕宽高比时进行一次缩放
                                if (pictureRatio < screenRatio) {
                                    //缩放到当前屏幕宽度需要放大的系数即，放大到填充满屏幕需要放大的系数
                                    val scale = screenRatio / pictureRatio
                                    //大图
                                    if (scale < requireView().findViewById<PhotoView>(R.id.photo_view).maximumScale) {
                                        // Example: a 1000x4000 picture has ratio 0.25 and a
                                        // 1080x1920 view has ratio 0.5625, so scale = 2.25, which
                                        // is below 5. The picture then zooms with animation,
                                        // anchored at the top-left, until its width fills the
                                        // view.
                                        requireView().findViewById<PhotoView>(R.id.photo_view).setScale(scale, 0f, 0f, true)
                                    } else {
                                        //超级大图
                                        requireView().findViewById<PhotoView>(R.id.photo_view).maximumScale = scale
                                        // Example: a 1000x20000 picture gives ratio 0.05 and scale
                                        // 11.25, which is at least 5. maximumScale is raised to
                                        // 11.25 first so the requested scale lies within
                                        // PhotoView's allowed range.
                                        requireView().findViewById<PhotoView>(R.id.photo_view).setScale(scale, 0f, 0f, true)
                                    }
                                }
                            }
                            // Returning false lets Glide go on and set the drawable into the
                            // PhotoView target.
                            return false
                        }

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false leaves failure handling to Glide's default target
                            // behaviour; nothing is shown to the user here.
                            return false
                        }
                    })
                    .into(this)
            }
            setOnLongClickListener {
                // Long press opens DownloadDialog. Its callback asks for file permission and then
                // either saves the picture or shows a no-permission toast.
                DownloadDialog() {
                    PermissionUtil.requestFilePermission(requireContext() as BaseActivity) {
                        if (it) {
                            mPicUrl?.let { url -> downloadFileAndSave(url) }
                        } else {
                            this@PictureWatcherFragment.showToast(getString(R.string.save_pic_no_permission))
                        }
                    }
                }.apply {
                    // showNow adds the dialog right away, with an empty tag.
                    this.showNow(this@PictureWatcherFragment.childFragmentManager, "")

                }
                // Returning true consumes the long press so the single-click handler does not also
                // close the activity.
                return@setOnLongClickListener true
            }
            setOnSingleClickListener {
                // A single tap on the picture closes the host activity.
                finishActivity()
            }

        }

        // The download icon runs the same permission-then-save flow as the long press, without the
        // dialog.
        requireView().findViewById<ImageView>(R.id.iv_icon_download).apply {
            setOnSingleClickListenerWithAnim {
                PermissionUtil.requestFilePermission(requireContext() as BaseActivity) {
                    if (it) {
                        mPicUrl?.let { url -> downloadFileAndSave(url) }
                    } else {
                        this@PictureWatcherFragment.showToast(getString(R.string.save_pic_no_permission))
                    }
                }
            }
        }

    }

    /**
     * The outer runCatching catches failures while finding the path (the !! throws if
     * DownloadManager returns null) or while starting the download, and turns them into a failure
     * toast.
     */
    private fun downloadFileAndSave(url: String) {
        kotlin.runCatching {
            // 1、获取文件路径: where DownloadManager puts this url's download (its folder differs
            // below Android Q)
            val file =
                File(DownloadManager.findDownloadedFile(url)!!)
            // 2、删除已存在的文件
            if (file.exists()) {
                // The boolean result of delete is ignored, so the download goes ahead even if the
                // old file could not be removed.
                file.delete()
            }
            // 3、下载文件
            DownloadManager
                .downloadFile(url, object : DownloadProgressListener {
                    override fun onDownloadFail() {
                        // GlobalScope ties the toast to no lifecycle, so it can run after the
                        // fragment is gone.
                        GlobalScope.launch(Dispatchers.Main) {
                            // The fragment may be detached by the time this runs (the user left
                            // the picture), which would make getString throw.
                            runCatching {
                                this@PictureWatcherFragment.showToast(
                                    this@PictureWatcherFragment.getString(
                                        R.string.save_pic_fail
                                    )
                                )
                            }
                        }
                    }

                    override fun onDownloadSuccess() {
                        // Saving needs requireContext, so a detached fragment skips both the
                        // gallery copy and the toasts.
                        if (isDetached) {
                            return
                        }
                        // The save runs on whatever thread calls the listener, and its boolean
                        // picks the success or failure toast.
                        runCatching {
                            val result =
                                BitmapUtils.saveImage2Gallery2(
                                    requireContext(),
                                    file.absolutePath
                                )
                            if (result) {
                                // The toasts are moved to the main thread, and runCatching guards
                                // against the fragment having left by then.
                                GlobalScope.launch(Dispatchers.Main) {
                                    runCatching {
                                        showToast(
                                            getString(
                                                R.string.save_pic_success
                                            )
                                        )
                                    }
                                }
                            } else {
                                GlobalScope.launch(Dispatchers.Main) {
                                    runCatching {
                                        showToast(
                                            getString(
                                                R.string.save_pic_fail
                                            )
                                        )
                                    }
                                }
                            }
                        }.onFailure {
                            // Unlike the other paths, this failure toast is not moved to Main;
                            // runCatching swallows whatever it throws off the main thread.
                            TrendLog.e("dev", "save picture error when save 2 bitmap")
                            runCatching {
                                showToast(getString(R.string.save_pic_fail))
                            }
                        }


                    }

                    // Progress updates are ignored; the user sees only the final toast.
                    override fun onDownloading(progress: Float, downloadBytes: Long) {
                    }


                })
        }.onFailure {
            // Failure toast for the setup errors caught by the outer runCatching, moved to the
            // main thread.
            GlobalScope.launch(Dispatchers.Main) {
                runCatching {
                    showToast(getString(R.string.save_pic_fail))
                }
            }
        }
    }

    /**
     * The arguments, including the picture URL key, are copied into the saved state alongside what
     * the superclass writes.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putAll(arguments)
    }
}
