/*
 * Replaces the data of the activity's avatar adapter with a loaded avatar list; it is passed
 * around as a function taking that list.
 */
package com.valtemex.melody.ui.user.edit

import com.valtemex.melody.api.restapi.model.AvatarListBean

class AvatarListLoadCallback(private val activity: AvatarEditActivity) : (AvatarListBean) -> Unit {
    override fun invoke(avatarList: AvatarListBean) {
        updateAvatarList(avatarList)
    }

    fun updateAvatarList(avatarList: AvatarListBean) {
        activity.getAvatarAdapter().setNewData(avatarList.list)
    }
}
