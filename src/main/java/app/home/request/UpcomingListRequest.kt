/*
 * Loads the upcoming home list by packing page, page size and last id into an OrderByListBody, and
 * yields the same HomeLivingBean type as the recommended list.
 */
package app.home.request

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.HomeLivingBean
import com.valtemex.melody.api.restapi.requestbody.OrderByListBody
import com.valtemex.melody.utils.extension.dataConvert

class UpcomingListRequest(private val page:Int, private val pageSize: Int, private val lastId: Long) {
    suspend fun request(): WrapResult<HomeLivingBean> {
        return RequestManager.getInstance().apiService.getHomeUpcomingList(OrderByListBody(page,pageSize,lastId)).dataConvert()
    }
}
