/*
 * Fetches a user's information within a specific room, sending both ids together in a UserRoomBody
 * and returning the converted response as a WrapResult of UserInfoInRoom.
 */
package app.profile.coroutine

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.UserInfoInRoom
import com.valtemex.melody.api.restapi.requestbody.UserRoomBody
import com.valtemex.melody.utils.extension.dataConvert

suspend fun UserInfoInRoomRequest(userId: Long, roomId: Long): WrapResult<UserInfoInRoom> {
    val service = RequestManager.getInstance().getApiService()
    val userRoomBody = UserRoomBody(userId, roomId)
    return service.getUserInfoInRoom(userRoomBody).dataConvert()
}
