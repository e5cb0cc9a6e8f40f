/*
 * When permission is granted, starts taking a photo and stores what PhotoUtil.takePhoto returns on
 * the activity.
 */
package com.valtemex.melody.ui.user.edit

import com.valtemex.melody.utils.PhotoUtil

class TakePhotoCallback(private val activity: EditActivity) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            activity.setTakePhotoResult(PhotoUtil.takePhoto(activity, EditActivity.getTakePhotoRequestCode()))
        }
    }
}
