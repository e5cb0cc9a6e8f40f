/*
 * Extension functions that load images into an ImageView with Glide, either by building the
 * request here or by handing the view and its arguments to ImageUtils. The Uri and plain-url
 * versions show a placeholder from ImageUtils.genRandomPlaceholder while loading. The round-corner
 * versions do nothing when given null.
 */
package com.valtemex.melody.utils.extension

import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.valtemex.melody.R
import com.valtemex.melody.utils.ImageUtils

fun ImageView.loadImage(url: String, w: Int, h: Int) {
    // Rewrites the url through ImageUtils.reformatUrl, passing h and then w, and loads the result
    // through the single-url overload with its default onFinish.
    loadImage(ImageUtils.reformatUrl(url, h, w))
}

fun ImageView.loadImage(uri: Uri) {
    Glide.with(this).let {
        it.load(uri).placeholder(ImageUtils.genRandomPlaceholder()).into(this)
    }
}

fun ImageView.loadImage(url: String, onFinish: ()-> Unit = {}) {
    Glide.with(this).let {
        it.load(url).placeholder(ImageUtils.genRandomPlaceholder())
        .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

            }).into(this)
    }
}

fun ImageView.loadImage(url: String, @DrawableRes placeholder: Int) {
    Glide.with(this).let {
        // The same drawable resource is shown while loading and stays if the load fails.
        it.load(url).placeholder(placeholder)
            .error(placeholder).into(this)
    }
}

fun ImageView.loadAvatar(url: String?, @DrawableRes placeholder: Int) {
    ImageUtils.loadAvatar(url , this, placeholder)
}

fun ImageView.loadAvatar(url: String?) {
    ImageUtils.loadAvatar(url , this)
}

fun ImageView.loadRoundCornerImage(uri: Uri?, roundCorners: Int, @DrawableRes placeholder: Int = R.mipmap.empty_page) {
    // A null uri leaves the view untouched, so any image already shown stays.
    if (uri == null) {
        return
    }
    ImageUtils.loadImageWithRoundCorner(uri , this, roundCorners, placeholder)
}

fun ImageView.loadRoundCornerImage(url: String?, roundCorners: Int, @DrawableRes placeholder: Int = R.mipmap.empty_page) {
    if (url == null) {
        return
    }
    ImageUtils.loadImageWithRoundCorner(url , this, roundCorners, placeholder)
}
