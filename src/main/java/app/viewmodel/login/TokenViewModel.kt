package app.viewmodel.login

import androidx.lifecycle.MutableLiveData
import com.valtemex.melody.viewmodel.base.BaseViewModel
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.TokenBean
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request

class TokenViewModel : BaseViewModel() {
    val mTokenChangeLiveData = MutableLiveData<WrapResult<TokenBean>>()

    /**
     * 获取新的Token
     */
    fun refreshToken() {
        request(this, mTokenChangeLiveData) {
            val service = RequestManager.getInstance().apiService
            service.refreshToken().dataConvert().also { it.result?.token?.let(AccountManager::setToken) }
        }
    }

    /**
     * Suspending twin of refreshToken: it returns the result directly and leaves
     * mTokenChangeLiveData untouched, so callers must already be in a coroutine.
     */
    suspend fun refreshTokenSync(): WrapResult<TokenBean> {
        val service = RequestManager.getInstance().apiService
        return service.refreshToken().dataConvert()
    }
}
