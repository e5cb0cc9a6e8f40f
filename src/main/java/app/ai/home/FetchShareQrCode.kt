/*
 * Fetches the AI home share QR code from the API service, with no request body, and returns it as
 * a WrapResult.
 */
package app.ai.home

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.QrCodeBean
import com.valtemex.melody.utils.extension.dataConvert

class FetchShareQrCode {
    suspend operator fun invoke(): WrapResult<QrCodeBean> {
        return RequestManager.getInstance().apiService.getAIHomeShareQr().dataConvert()
    }
}
