/*
 * Fetches the new-user activity from the API service with no inputs and returns it wrapped by
 * dataConvert as a WrapResult.
 */
package app.home.request

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.NewUserActivity
import com.valtemex.melody.utils.extension.dataConvert

class NewUserActivityRequest {
    suspend fun request(): WrapResult<NewUserActivity>{
        return RequestManager.getInstance().apiService.getNewUserActivity().dataConvert()
    }
}
