// Stand-in for EasyPhotos' AlbumBuilder: starts the picking page for a result.
package com.huantansheng.easyphotos.Builder

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.huantansheng.easyphotos.engine.ImageEngine
import com.huantansheng.easyphotos.ui.EasyPhotosActivity

class AlbumBuilder(private val activity: FragmentActivity, private val imageEngine: ImageEngine) {
    private var count = 1
    private var fileProviderAuthority: String? = null

    fun setCount(selectorMaxCount: Int): AlbumBuilder = apply { count = selectorMaxCount }

    fun setFileProviderAuthority(fileProviderAuthority: String): AlbumBuilder =
        apply { this.fileProviderAuthority = fileProviderAuthority }

    /** The picked photos come back to onActivityResult under EasyPhotos.RESULT_PHOTOS. */
    fun start(requestCode: Int) {
        activity.startActivityForResult(
            Intent(activity, EasyPhotosActivity::class.java).putExtra(EasyPhotosActivity.KEY_COUNT, count),
            requestCode
        )
    }
}
