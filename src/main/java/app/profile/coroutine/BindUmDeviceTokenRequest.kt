/*
 * Sends the stored device token to the API service to bind it.
 */
package app.profile.coroutine

import app.constants.CommonConst
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.requestbody.UmDeviceBody
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.extension.dataConvert

/**
 * The token is read on every call and defaults to an empty string when unset.
 */
suspend fun bindUmDeviceToken(): WrapResult<Any?> {
    val body = UmDeviceBody(KVPrefs.getString(CommonConst.Pref.UMENG_DEVICE_TOKEN, ""))
    return RequestManager.getInstance().apiService.bindUmToken(body).dataConvert()
}
