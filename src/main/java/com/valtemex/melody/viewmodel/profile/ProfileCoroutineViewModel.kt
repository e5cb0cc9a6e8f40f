package com.valtemex.melody.viewmodel.profile

import app.profile.coroutine.UserProfileRequest
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.MutableRequestLiveData
import com.valtemex.melody.utils.extension.request
import com.valtemex.melody.viewmodel.base.BaseViewModel

/**
 * The signed-in user's own profile, fetched from the server (it holds the IM account).
 */
class ProfileCoroutineViewModel : BaseViewModel() {

    val selfProfile = MutableRequestLiveData<UserInfo>()

    fun loadSelfProfile() = request(selfProfile) { UserProfileRequest(null) }
}
