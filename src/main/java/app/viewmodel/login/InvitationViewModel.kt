/*
 * Checks an invitation code with the REST service. verifyInvitationCode wraps the string in an
 * InvitationBody and passes invitationLiveData to request with the call. The screen observes that
 * field for the StatusBean outcome, wrapped in WrapResult.
 */
package app.viewmodel.login

import androidx.lifecycle.MutableLiveData
import com.valtemex.melody.viewmodel.base.BaseViewModel
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.StatusBean
import com.valtemex.melody.api.restapi.requestbody.InvitationBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request

class InvitationViewModel : BaseViewModel() {
  val invitationLiveData = MutableLiveData<WrapResult<StatusBean>>()

  fun verifyInvitationCode(invitationCode: String) {
    request(this, invitationLiveData) {
      RequestManager.getInstance().apiService
        .verifyInvitationCode(InvitationBody(invitationCode))
        .dataConvert()
    }
  }

}
