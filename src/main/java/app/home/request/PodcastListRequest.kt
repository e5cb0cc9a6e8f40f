/*
 * Fetches the home podcast tabs as a HomeCategoryListBean, the same type DynamicTabGroupRequest
 * returns, wrapped in a WrapResult.
 */
package app.home.request

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.HomeCategoryListBean
import com.valtemex.melody.utils.extension.dataConvert

class PodcastListRequest {

    /**
     * Suspends, so callers need a coroutine scope.
     */
    suspend operator fun invoke(): WrapResult<HomeCategoryListBean> {
        return RequestManager.getInstance().getApiService().getHomePodcastTabs().dataConvert()
    }

}
