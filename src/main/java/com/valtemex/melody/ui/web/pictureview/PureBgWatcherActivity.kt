/*
 * Shows one picture from a URL extra, loaded as a bitmap with Glide over a placeholder image.
 * Tapping the picture closes the screen, and the download icon saves the loaded bitmap to the
 * gallery and shows a toast. The two handlers share mBitmap, which only the Glide callback fills,
 * so saving works only after loading has finished.
 */
package com.valtemex.melody.ui.web.pictureview

import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import app.constants.IntentConst
import app.share.BitmapUtils
import kotlinx.android.synthetic.main.activity_look_pictures.*

//查看图片，不用跳转
class PureBgWatcherActivity : BaseActivity() {
    override fun doInit() {
        super.doInit()
        // Touches outside the window also close the activity.
        setFinishOnTouchOutside(true)
        val pic = intent.getStringExtra(IntentConst.KEY_PIC_WATCHER_URL)
        Glide.with(this)
            .asBitmap()
            .load(pic)
            .placeholder(R.mipmap.icon_bg_personal_title)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // Replaces the placeholder once the bitmap arrives.
                    photo_view.setImageBitmap(resource)
                    mBitmap = resource;
                }
            })
        photo_view.setOnSingleClickListener {
            finish()
        }
        iv_icon_download.setOnSingleClickListener {
            // Does nothing, with no toast, if tapped before the bitmap has loaded.
            mBitmap?.let {
                BitmapUtils.BitmapOps.saveBitmap2Gallery2(this,it)
                showToast(
                    getString(R.string.save_pic_success)
                )
            }
        }
    }

    // Null until onResourceReady stores the loaded image.
    var mBitmap: Bitmap? = null
    override fun setLayoutId(): Int = R.layout.activity_look_pictures

    override fun getTitleText(): String = "PureBgWatcherActivity"

    override fun fullScreen(): Boolean = true

}
