/*
 * Unfollows a user and, on success, broadcasts the user id on the event bus for any listeners.
 */
package app.profile.coroutine

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.requestbody.UserIdBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.liveeventbus.LiveEventBus

suspend fun UnfollowRequest(userId: Long): WrapResult<Any> {
    val service = RequestManager.getInstance().getApiService()
    val userIdBody = UserIdBody(userId)
    return service.unfollow(userIdBody).dataConvert().also {
        // Failed requests post nothing, so subscribers to the unfollow_user key only receive ids
        // whose unfollow call succeeded.
        if (it.isSuccess) {
            LiveEventBus.get().with("unfollow_user").postValue(userId)
        }
    }
}
