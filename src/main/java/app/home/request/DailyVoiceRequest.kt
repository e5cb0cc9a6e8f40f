/*
 * Fetches daily voice data from the shared API service and converts it into a WrapResult.
 */
package app.home.request

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.DailyVoiceBean
import com.valtemex.melody.utils.extension.dataConvert

class DailyVoiceRequest {

    /**
     * Because this is the operator invoke, a coroutine can call DailyVoiceRequest()() directly.
     */
    suspend operator fun invoke(): WrapResult<DailyVoiceBean> {
        return RequestManager.getInstance().getApiService().getDailyVoice().dataConvert()
    }

}
