/*
 * Fetches the home widget data from the shared API service as a HomeWidgetResult wrapped in a
 * WrapResult.
 */
package app.home.request

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.HomeWidgetResult
import com.valtemex.melody.utils.extension.dataConvert

class HomeWidgetRequest {

    /**
     * Called like a function from a coroutine.
     */
    suspend operator fun invoke(): WrapResult<HomeWidgetResult> {
        return RequestManager.getInstance().getApiService().getHomeWidget().dataConvert()
    }

}
