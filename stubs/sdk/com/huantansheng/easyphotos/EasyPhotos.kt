// Stand-in for EasyPhotos (com.github.HuanTanSheng:EasyPhotos, not served): the album entry point the app calls.
package com.huantansheng.easyphotos

import androidx.fragment.app.FragmentActivity
import com.huantansheng.easyphotos.Builder.AlbumBuilder
import com.huantansheng.easyphotos.engine.ImageEngine

object EasyPhotos {
    /** Extra of the result Intent: an ArrayList of the picked Photo. */
    const val RESULT_PHOTOS = "keyOfEasyPhotosResult"

    /** The system picker shows the pictures, so the engine is not needed and no camera is offered. */
    @JvmStatic
    fun createAlbum(activity: FragmentActivity, isShowCamera: Boolean, useWidth: Boolean, imageEngine: ImageEngine): AlbumBuilder =
        AlbumBuilder(activity)
}
