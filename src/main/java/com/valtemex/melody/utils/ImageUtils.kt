/*
 * Loads images into ImageView instances through Glide as avatars, bordered avatars or
 * rounded-corner images, and adds or strips an image-resize query on URLs. Each load method
 * returns early when the view is null or its context is a destroyed Activity. It then builds a
 * RequestOptions and starts the request with Glide.with(iv), which binds the load to the view's
 * lifecycle. revertFormatUrlToOrigin removes what reformatUrl appends.
 */
package com.valtemex.melody.utils

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

import androidx.annotation.DrawableRes

import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R

import common.ui.util.density.ScreenUtils

object ImageUtils {
    /**
     * These values are read when the object is first used, so MainApplication.getInstance() must
     * already return the running application before any ImageUtils member is touched.
     */
    val colorPlaceholderList =
        arrayListOf(
            MainApplication.getInstance().resources.getColor(R.color.place_holder1),
            MainApplication.getInstance().resources.getColor(R.color.place_holder2),
            MainApplication.getInstance().resources.getColor(R.color.place_holder3)
        )

    /**
     * 随机颜色占位
     */
    fun genRandomPlaceholder(): Drawable {
        // Each call builds a new drawable in one of the three colors, picked at random.
        return ColorDrawable(colorPlaceholderList.random())
    }

    /**
     * 展示头像
     */
    fun loadAvatar(url: String?, iv: ImageView?,
                   @DrawableRes placeHolder:Int =R.mipmap.placeholder_avatar) {
        if (iv == null) {
            return
        }
        // circleCrop handles static bitmaps, and optionalTransform gives animated WebP drawables
        // the same circle crop. The placeholder shows while loading and also when the load fails.
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .circleCrop()
            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CircleCrop()))
            .placeholder(placeHolder)
            .error(placeHolder)

        // Activity 已销毁时不加载
        if ((iv.context as? Activity)?.isDestroyed == true) {
            return
        }

        // The check above covers only a context that is itself an Activity; any other context goes
        // straight to Glide.
        Glide.with(iv).load(url).apply(options).into(iv)
    }

    /**
     * 展示带有边框头像
     */
    fun loadAvatarWithBorder(url: String?, iv: ImageView?, strokeWidth: Float = ScreenUtils.dpToPx(1f),
                             strokeColor:Int= Color.WHITE,
                             @DrawableRes placeHolder:Int =R.mipmap.placeholder_avatar) {
        if (iv == null) {
            return
        }
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .centerCrop()
            .transform(GlideCircleBorderTransform(strokeWidth, strokeColor))
            .placeholder(placeHolder)
            .error(placeHolder)

        // Activity 已销毁时不加载
        if ((iv.context as? Activity)?.isDestroyed == true) {
            return
        }

        Glide.with(iv).load(url).apply(options).into(iv)
    }

    /**
     * 展示图片,带圆角
     */
    fun loadImageWithRoundCorner(uri: Uri, iv: ImageView?, roundCorner: Int = 10,
                                 @DrawableRes placeHolder: Int =R.mipmap.placeholder_avatar) {
        if (iv == null) {
            return
        }
        // Because the disk cache is off and the memory cache is skipped, each call decodes the uri
        // again. CenterCrop runs before RoundedCorners, so the corners, given in pixels, are cut
        // on the cropped image.
        val options = RequestOptions()
            .transform(CenterCrop(), RoundedCorners(roundCorner))
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)

        // Activity 已销毁时不加载
        if ((iv.context as? Activity)?.isDestroyed == true) {
            return
        }

        Glide.with(iv).load(uri).apply(options).into(iv)
    }

    /**
     * 按宽高缩放 OSS 图片
     * 缩放模式:m_fill
     */
    fun reformatUrl(url: String?, h: Int, w: Int): String {
        if (url == null || url.isEmpty()) {
            return ""
        }
        // For example, url "a.jpg" with h 100 and w 200 gives
        // "a.jpg?x-oss-process=image/resize,m_fill,h_100,w_200"; h comes before w in both the
        // parameters and the query.
        return "$url?x-oss-process=image/resize,m_fill,h_$h,w_$w"
    }

    /**
     * reset url
     */
    fun revertFormatUrlToOrigin(url: String?): String {
        if (url == null || url.isEmpty()) {
            return ""
        }
        // Everything from the first '?' onward is dropped, so the reformatUrl example returns to
        // "a.jpg".
        val end = url.indexOf('?')
        // 没有参数时原样返回
        if (end < 0) {
            return url
        }
        return url.substring(0, end)
    }

    /**
     * 展示图片,带圆角
     */
    fun loadImageWithRoundCorner(url: String, iv: ImageView?, roundCorner: Int = 10,
                                 @DrawableRes placeHolder: Int = R.mipmap.empty_page) {
        if (iv == null) {
            return
        }
        val options = RequestOptions()
            .transform(CenterCrop(), RoundedCorners(roundCorner))
        // Activity 已销毁时不加载
        if ((iv.context as? Activity)?.isDestroyed == true) {
            return
        }

        // Here the placeholder is set on the request builder rather than in the options. No cache
        // strategy is set, so Glide's defaults apply, unlike in the Uri overload.
        Glide.with(iv).load(url).placeholder(placeHolder).apply(options).into(iv)
    }

}
