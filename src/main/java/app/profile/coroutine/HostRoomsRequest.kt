/*
 * Loads one page of living rooms for a host user id; page and userId go to the service in that
 * order.
 */
package app.profile.coroutine

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.UserRoomBean
import com.valtemex.melody.utils.extension.dataConvert

suspend fun hostRooms(page: Int, userId: Long): WrapResult<UserRoomBean> = RequestManager.getInstance().apiService.getLivingRoomByHost(
    page,
    userId
).dataConvert()
