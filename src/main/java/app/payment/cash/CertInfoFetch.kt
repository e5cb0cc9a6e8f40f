/*
 * Calls getCertInfo on the apiService from RequestManager.getInstance() and passes the response
 * through dataConvert to get a WrapResult<CertInfo>.
 */
package app.payment.cash

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.CertInfo
import com.valtemex.melody.utils.extension.dataConvert

suspend  fun CertInfoFetch(): WrapResult<CertInfo> {
    return RequestManager.getInstance().apiService.getCertInfo().dataConvert()
}
