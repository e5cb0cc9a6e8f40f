/*
 * Packs realName, certId and verifyId into a VerifyMetaInfo for getVerifyCert, returning
 * dataConvert's WrapResult<VerifyCertBean>.
 */
package app.payment.cash

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.VerifyCertBean
import com.valtemex.melody.api.restapi.requestbody.VerifyMetaInfo
import com.valtemex.melody.utils.extension.dataConvert

/**
 * The three String arguments go to VerifyMetaInfo by position, so a swapped order still compiles.
 */
suspend fun VerifyCertFetch(
    realName: String,
    certId: String, verifyId: String
): WrapResult<VerifyCertBean> {
    return RequestManager.getInstance().apiService
        .getVerifyCert(VerifyMetaInfo(realName, certId, verifyId)).dataConvert()
}
