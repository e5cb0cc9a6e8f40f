/*
 * Queries getLivingRoomCurrent with the given user id, returning a UserPersonalBean in a
 * WrapResult after dataConvert.
 */
package app.profile.coroutine

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.UserPersonalBean
import com.valtemex.melody.utils.extension.dataConvert

suspend fun currentUserHost(userId: Long): WrapResult<UserPersonalBean> = RequestManager.getInstance().apiService.getLivingRoomCurrent(
    userId
).dataConvert()
