/*
 * Posts a CashReqBody to postMdseList and returns dataConvert's WrapResult of CoinMdseList.
 */
package app.payment.cash

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.home.coin.CoinMdseList
import com.valtemex.melody.api.restapi.requestbody.CashReqBody
import com.valtemex.melody.utils.extension.dataConvert

suspend fun MdseListFetch(): WrapResult<CoinMdseList> {
    // CashReqBody gets a fixed 1 here, whereas WCoinListFetch takes its value from callers.
    return RequestManager.getInstance().apiService.postMdseList(CashReqBody(1)).dataConvert()
}
