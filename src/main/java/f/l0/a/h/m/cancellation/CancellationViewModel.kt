/*
 * Cancels the user's account: cancelMyAccount passes an API call, with its result converted by
 * dataConvert, to request along with cancellationStateObserver, which callers observe for the
 * outcome.
 */
package f.l0.a.h.m.cancellation

import com.valtemex.melody.viewmodel.base.BaseViewModel
import com.valtemex.melody.api.restapi.MutableRequestLiveData
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request

class CancellationViewModel : BaseViewModel() {
    var cancellationStateObserver = MutableRequestLiveData<Any>()
    fun cancelMyAccount(){
        request(cancellationStateObserver){
            RequestManager.getInstance().apiService.cancelMyAccount().dataConvert()
        }
    }
}
