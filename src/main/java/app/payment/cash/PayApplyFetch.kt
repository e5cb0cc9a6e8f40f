package app.payment.cash

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.PrepayIdBean
import com.valtemex.melody.api.restapi.requestbody.PayApplyBody
import com.valtemex.melody.utils.extension.dataConvert

/**
 * PayApplyBody takes mdseId, coin and price by position; swapping coin and price still compiles,
 * since both are Int.
 */
suspend fun PayApplyFetch(mdseId: Long, coin: Int, price: Int): WrapResult<PrepayIdBean> {
    return RequestManager.getInstance().apiService
        .getPayAppResult(PayApplyBody(mdseId, coin, price)).dataConvert()
}
