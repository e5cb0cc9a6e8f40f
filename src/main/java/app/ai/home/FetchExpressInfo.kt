/*
 * Asks the API service for one user's express-mode info, sending the uid inside an AiUserIdBody,
 * and returns the response as a WrapResult of ExpressModeInfo.
 */
package app.ai.home

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.home.ai.ExpressModeInfo
import com.valtemex.melody.api.restapi.requestbody.AiUserIdBody
import com.valtemex.melody.utils.extension.dataConvert

class FetchExpressInfo(private val uid: Long) {
    suspend operator fun invoke(): WrapResult<ExpressModeInfo> {
        return RequestManager.getInstance().apiService.postGetExpressInfo(AiUserIdBody(uid)).dataConvert()
    }
}
