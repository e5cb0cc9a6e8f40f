/*
 * Fetches a user profile, choosing the id-based endpoint when an id is passed and the
 * parameterless endpoint for the signed-in user when it is null.
 */
package app.profile.coroutine

import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.requestbody.UserIdBody
import com.valtemex.melody.utils.extension.dataConvert

suspend fun UserProfileRequest(userId: Long?): WrapResult<UserInfo> {
    val service = RequestManager.getInstance().getApiService()

    // Only the own profile (no user id given) updates the cached account info
    return userId?.let {
        val userIdBody = UserIdBody(it)
        service.getUserProfile(userIdBody).dataConvert()
    } ?: service.getUserProfile().dataConvert().also {
        // The account cache changes only when the call succeeds and carries a result; otherwise
        // the WrapResult is returned as is.
        if (it.isSuccess) {
            it.result?.let { result ->
                AccountManager.setCurrentUserInfo(result)
            }
        }
    }
}
