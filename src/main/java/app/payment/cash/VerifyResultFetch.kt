/*
 * Sends traceId inside a FaceCertBody to getVerifyResult and returns dataConvert's
 * WrapResult<FaceDetectResultBean>.
 */
package app.payment.cash

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.FaceDetectResultBean
import com.valtemex.melody.api.restapi.requestbody.FaceCertBody
import com.valtemex.melody.utils.extension.dataConvert

/**
 * traceId is forwarded unchanged, and empty or blank values are not checked here.
 */
suspend fun VerifyResultFetch(
    traceId: String
): WrapResult<FaceDetectResultBean> {
    return RequestManager.getInstance().apiService
        .getVerifyResult(FaceCertBody(traceId)).dataConvert()
}
