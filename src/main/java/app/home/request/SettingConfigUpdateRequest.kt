/*
 * Sends the given SettingConfig to the API service as an update and returns the converted reply
 * typed as WrapResult of Any, so callers get no specific payload type.
 */
package app.home.request

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.SettingConfig
import com.valtemex.melody.utils.extension.dataConvert

class SettingConfigUpdateRequest(private val config:SettingConfig) {
    suspend fun request(): WrapResult<Any>{
        return RequestManager.getInstance().apiService.updateSettingConfig(config).dataConvert()
    }
}
