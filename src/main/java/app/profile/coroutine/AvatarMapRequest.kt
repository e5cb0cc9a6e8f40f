/*
 * Fetches the avatar map from the API service as a suspending call, wrapping the converted
 * response in a WrapResult.
 */
package app.profile.coroutine

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.AvatarListBean
import com.valtemex.melody.utils.extension.dataConvert

suspend fun avatarMap(): WrapResult<AvatarListBean> = RequestManager.getInstance().apiService.getAvatarMap().dataConvert()
