/*
 * Fetches the GlobalSetting from the shared API service, converted to a WrapResult by dataConvert.
 */
package app.home.request

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.GlobalSetting
import com.valtemex.melody.utils.extension.dataConvert

class GlobalSettingRequest {

    /**
     * The class holds no state, so one instance can be invoked repeatedly, and each call makes a
     * new service request.
     */
    suspend operator fun invoke(): WrapResult<GlobalSetting> {
        return RequestManager.getInstance().getApiService().getGlobalSetting().dataConvert()
    }

}
