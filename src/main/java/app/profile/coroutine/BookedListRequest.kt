/*
 * Fetches one page of the booked list by wrapping the page number in a PageBody and converting the
 * service response into a WrapResult of UserRoomBean.
 */
package app.profile.coroutine

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.UserRoomBean
import com.valtemex.melody.api.restapi.requestbody.PageBody
import com.valtemex.melody.utils.extension.dataConvert

suspend fun BookedListRequest(page: Int): WrapResult<UserRoomBean> {
    val service = RequestManager.getInstance().getApiService()
    val pageBody = PageBody(page)
    return service.getBookedList(pageBody).dataConvert()
}
