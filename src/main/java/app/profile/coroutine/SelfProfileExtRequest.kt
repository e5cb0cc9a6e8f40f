/*
 * Loads the current user's extended profile and returns it as a WrapResult, caching it on success.
 */
package app.profile.coroutine

import com.valtemex.melody.account.AccountExtManager
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.UserProfileExtBean
import com.valtemex.melody.utils.extension.dataConvert

suspend fun SelfProfileExtRequest(): WrapResult<UserProfileExtBean> {
    val service = RequestManager.getInstance().getApiService()

    return service.getProfileSelfExt().dataConvert().also {
        // Only a successful call with a non-null payload replaces the stored ext info; failures
        // leave AccountExtManager unchanged.
        if (it.isSuccess) {
            it.result?.let { result ->
                AccountExtManager.setCurrentExtInfo(result)
            }
        }
    }
}
