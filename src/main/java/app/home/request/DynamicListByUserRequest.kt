/*
 * Loads one user's dynamic feed by passing userId and lastId to the API service and wrapping the
 * reply with dataConvert as a WrapResult.
 */
package app.home.request

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.DynamicFeedList
import com.valtemex.melody.utils.extension.dataConvert

/**
 * Both values are fixed at construction, so each call to request() sends the same arguments.
 */
class DynamicListByUserRequest(private val userId: Long, private val lastId:Long) {
    suspend fun request(): WrapResult<DynamicFeedList>{
        return RequestManager.getInstance().apiService.getDynamicFeedListByUser(userId,lastId).dataConvert()
    }
}
