/*
 * Reports a user by packing the user id and report type into a ReportBody, returning the converted
 * response as an untyped WrapResult.
 */
package app.profile.coroutine

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.requestbody.ReportBody
import com.valtemex.melody.utils.extension.dataConvert

suspend fun ReportUserRequest(userId: Long, type: Int): WrapResult<Any> {
    val service = RequestManager.getInstance().getApiService()
    val reportBody = ReportBody(userId, type)
    return service.reportUser(reportBody).dataConvert()
}
