// Stand-in for the Weibo open SDK (io.github.sinaweibosdk:core): the message and its parts, as the app fills them.
package com.sina.weibo.sdk.api

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/**
 * This stub makes this a plain open class that checks nothing, unlike the Weibo SDK, where
 * BaseMediaObject is abstract and Parcelable.
 */
open class BaseMediaObject {
    @JvmField var identify: String? = null
    @JvmField var title: String? = null
    @JvmField var description: String? = null
    @JvmField var actionUrl: String? = null
    @JvmField var thumbData: ByteArray? = null

    fun setThumbImage(bitmap: Bitmap) {
        thumbData = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }.toByteArray()
    }
}

class TextObject : BaseMediaObject() {
    @JvmField var text: String? = null
}

class ImageObject : BaseMediaObject() {
    @JvmField var imageData: ByteArray? = null
    @JvmField var imagePath: String? = null

    fun setImageData(bitmap: Bitmap) {
        imageData = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }.toByteArray()
    }
}

class WebpageObject : BaseMediaObject() {
    @JvmField var defaultText: String? = null
}

class WeiboMultiMessage {
    @JvmField var textObject: TextObject? = null
    @JvmField var imageObject: ImageObject? = null
    @JvmField var mediaObject: BaseMediaObject? = null
}
