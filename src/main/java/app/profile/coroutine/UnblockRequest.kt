/*
 * Unblocks a user by sending the id in a UserIdBody and returns the converted response typed as
 * FollowResultBean, without touching any local state.
 */
package app.profile.coroutine

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.FollowResultBean
import com.valtemex.melody.api.restapi.requestbody.UserIdBody
import com.valtemex.melody.utils.extension.dataConvert

suspend fun UnblockRequest(userId: Long): WrapResult<FollowResultBean> {
    val service = RequestManager.getInstance().getApiService()
    val userIdBody = UserIdBody(userId)
    return service.unblock(userIdBody).dataConvert()
}
