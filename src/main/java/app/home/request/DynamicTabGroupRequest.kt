/*
 * Fetches the moment tabs from the shared API service as a HomeCategoryListBean wrapped in a
 * WrapResult.
 */
package app.home.request

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.HomeCategoryListBean
import com.valtemex.melody.utils.extension.dataConvert

class DynamicTabGroupRequest {

    suspend operator fun invoke(): WrapResult<HomeCategoryListBean> {
        // Looks up the API service through RequestManager.getInstance() on every call.
        return RequestManager.getInstance().getApiService().getMomentTabs().dataConvert()
    }

}
