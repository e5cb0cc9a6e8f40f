/*
 * Wraps type in a CashReqBody for getWCoinList and returns dataConvert's WrapResult<PayCoinList>.
 */
package app.payment.cash

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.PayCoinList
import com.valtemex.melody.api.restapi.requestbody.CashReqBody
import com.valtemex.melody.utils.extension.dataConvert

/**
 * Any Int type goes into the request unchecked, while MdseListFetch fixes it at 1.
 */
suspend fun WCoinListFetch(type: Int): WrapResult<PayCoinList> {
    return RequestManager.getInstance().apiService
        .getWCoinList(CashReqBody(type)).dataConvert()
}
