/*
 * Opens the album picker with the album request code only when the permission result is granted.
 */
package com.valtemex.melody.ui.user.edit

import com.valtemex.melody.utils.PhotoUtil

class PickAlbumCallback(private val activity: EditActivity) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            PhotoUtil.getPhotoFromAlbum(activity, EditActivity.getAlbumRequestCode())
        }
    }
}
