/*
 * Requests the AI home tab categories through the shared API service and returns them as a
 * WrapResult of HomeCategoryListBean.
 */
package app.ai.home

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.HomeCategoryListBean
import com.valtemex.melody.utils.extension.dataConvert

class FetchAiHomeTab {
    suspend operator fun invoke(): WrapResult<HomeCategoryListBean> {
        return RequestManager.getInstance().apiService.postAiHomeTabs().dataConvert()
    }
}
