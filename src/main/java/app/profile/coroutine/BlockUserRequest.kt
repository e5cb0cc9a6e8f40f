/*
 * Blocks a user by id through the API service; the reply comes back as a FollowResultBean inside a
 * WrapResult.
 */
package app.profile.coroutine

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.FollowResultBean
import com.valtemex.melody.api.restapi.requestbody.UserIdBody
import com.valtemex.melody.utils.extension.dataConvert

suspend fun blockUser(userId: Long): WrapResult<FollowResultBean> = RequestManager.getInstance().apiService.block(
    UserIdBody(userId)
).dataConvert()
