package com.valtemex.melody.viewmodel.user

import app.profile.coroutine.UserProfileRequest
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.MutableRequestLiveData
import com.valtemex.melody.utils.extension.request
import com.valtemex.melody.viewmodel.base.BaseViewModel

/**
 * The current user's own profile; a successful load also refreshes the cached account info.
 */
class UserInfoViewModel : BaseViewModel() {
    val userInfoLiveData = MutableRequestLiveData<UserInfo>()

    fun loadUserInfo() = request(userInfoLiveData) { UserProfileRequest(null) }
}
