/*
 * Follows a user and returns the WrapResult unchanged, success or not.
 */
package app.profile.coroutine

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.requestbody.UserIdBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.liveeventbus.LiveEventBus

/**
 * On success the user id is posted to the follow_user LiveEventBus channel; failures post nothing.
 */
suspend fun followUser(userId: Long): WrapResult<Any?> =
    RequestManager.getInstance().apiService.follow(UserIdBody(userId)).dataConvert().also {
        // Announce the followed user once the server confirms
        if (it.isSuccess()) LiveEventBus.get().with("follow_user").postValue(userId)
    }
