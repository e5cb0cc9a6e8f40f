/*
 * Loads a page of the dynamic feed by packing the list type and string cursor into a
 * DynamicListV3Body and converting the API reply to a WrapResult through dataConvert.
 */
package app.home.request

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.DynamicFeedList
import com.valtemex.melody.api.restapi.requestbody.DynamicListV3Body
import com.valtemex.melody.utils.extension.dataConvert

class DynamicListRequest(private val listType:Int, private val cursor:String) {
    suspend fun request(): WrapResult<DynamicFeedList>{
        return RequestManager.getInstance().apiService.getDynamicFeedList(DynamicListV3Body(listType,cursor)).dataConvert()
    }
}
