/*
 * Calls inviteMeIntoARoom on the shared API service and returns its FirstRecRoomBean result
 * wrapped in a WrapResult.
 */
package app.home.request

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.FirstRecRoomBean
import com.valtemex.melody.utils.extension.dataConvert

class FirstRecommendRoomRequest {

    /**
     * Must run inside a coroutine, since invoke suspends.
     */
    suspend operator fun invoke(): WrapResult<FirstRecRoomBean> {
        return RequestManager.getInstance().getApiService().inviteMeIntoARoom().dataConvert()
    }

}
