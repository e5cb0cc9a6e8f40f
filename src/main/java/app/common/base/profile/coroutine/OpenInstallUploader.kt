package app.common.base.profile.coroutine

import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.requestbody.AdChannelBody
import com.valtemex.melody.utils.extension.dataConvert

/**
 * Reports this install to the backend's ad-channel attribution; null when the request failed.
 */
class OpenInstallUploader {
    suspend fun upload(): WrapResult<Any?>? = runCatching {
        RequestManager.getInstance().apiService.uploadAdChannel(AdChannelBody(AccountManager.getDeviceId())).dataConvert()
    }.getOrNull()
}
