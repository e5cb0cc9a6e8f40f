package app.payment.cash

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.PrepayIdBean
import com.valtemex.melody.api.restapi.requestbody.PayApplyBody
import com.valtemex.melody.utils.extension.dataConvert

/**
 * PayApplyBody takes channel, type and id by position; swapping type and id still compiles, since
 * both are Int.
 */
suspend fun PayApplyFetch(channel: Long, type: Int, id: Int): WrapResult<PrepayIdBean> {
    return RequestManager.getInstance().apiService
        .getPayAppResult(PayApplyBody(channel, type, id)).dataConvert()
}
