/*
 * Loads recommended home entries for one category, sending category and offset in a
 * RecommendListBody and converting the reply into a WrapResult of HomeLivingBean.
 */
package app.home.request

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.HomeLivingBean
import com.valtemex.melody.api.restapi.requestbody.RecommendListBody
import com.valtemex.melody.utils.extension.dataConvert

class RecommendListRequest(private val category:String,private val offset:Long) {
    suspend fun request(): WrapResult<HomeLivingBean> {
        return RequestManager.getInstance().apiService.getHomeRecommendList(RecommendListBody(category,offset)).dataConvert()
    }
}
