/*
 * Fetches the SettingConfig from the shared API service, converted to a WrapResult by dataConvert.
 */
package app.home.request

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.SettingConfig
import com.valtemex.melody.utils.extension.dataConvert

class SettingConfigRequest {

    /**
     * Unlike GlobalSettingRequest, this calls getSettingConfig, and it also takes no arguments.
     */
    suspend operator fun invoke(): WrapResult<SettingConfig> {
        return RequestManager.getInstance().getApiService().getSettingConfig().dataConvert()
    }

}
