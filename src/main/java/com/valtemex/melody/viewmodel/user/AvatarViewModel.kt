/*
 * loadAvatarList hands avatarMap to the request helper together with avatarListLiveData, the
 * request state that observers watch.
 */
package com.valtemex.melody.viewmodel.user

import app.profile.coroutine.avatarMap
import com.valtemex.melody.api.restapi.MutableRequestLiveData
import com.valtemex.melody.api.restapi.model.AvatarListBean
import com.valtemex.melody.utils.extension.request
import com.valtemex.melody.viewmodel.base.BaseViewModel

/**
 * The avatars the user may pick from.
 */
class AvatarViewModel : BaseViewModel() {
    val avatarListLiveData = MutableRequestLiveData<AvatarListBean>()

    fun loadAvatarList() = request(avatarListLiveData) { avatarMap() }
}
