/*
 * Fetches the recommended room categories for a single category id and converts the API reply
 * through dataConvert into a WrapResult of HomeCategoryListBean.
 */
package app.home.request

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.HomeCategoryListBean
import com.valtemex.melody.utils.extension.dataConvert

class RecommendTabListRequest(private val categoryId:Int) {
    suspend fun request(): WrapResult<HomeCategoryListBean> {
        return RequestManager.getInstance().apiService.getRecommendRoomCategories(categoryId).dataConvert()
    }
}
