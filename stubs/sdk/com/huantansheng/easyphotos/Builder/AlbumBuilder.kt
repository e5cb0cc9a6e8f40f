// Stand-in for EasyPhotos' AlbumBuilder: starts the picking page for a result.
package com.huantansheng.easyphotos.Builder

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.huantansheng.easyphotos.ui.EasyPhotosActivity

class AlbumBuilder(private val activity: FragmentActivity) {
    private var count = 1

    fun setCount(selectorMaxCount: Int): AlbumBuilder = apply { count = selectorMaxCount }

    /** For the camera, which the system picker does not offer here. */
    fun setFileProviderAuthority(fileProviderAuthority: String): AlbumBuilder = this

    /** The picked photos come back to onActivityResult under EasyPhotos.RESULT_PHOTOS. */
    fun start(requestCode: Int) {
        activity.startActivityForResult(
            Intent(activity, EasyPhotosActivity::class.java).putExtra(EasyPhotosActivity.KEY_COUNT, count),
            requestCode
        )
    }
}
