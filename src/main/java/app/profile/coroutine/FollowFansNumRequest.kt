/*
 * Requests follow and fan counts by passing the caller's map straight to the service as
 * parameters; the reply arrives as a FollowFansNumBean.
 */
package app.profile.coroutine

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.FollowFansNumBean
import com.valtemex.melody.utils.extension.dataConvert

suspend fun followFansNum(params: MutableMap<String, String>): WrapResult<FollowFansNumBean> = RequestManager.getInstance().apiService.getUserFollowsFansNum(
    params
).dataConvert()
