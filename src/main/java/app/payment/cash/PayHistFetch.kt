/*
 * Wraps page in a PageInfoBody for getAiPayList and returns dataConvert's
 * WrapResult<PayHisListBean>.
 */
package app.payment.cash

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.PayHisListBean
import com.valtemex.melody.api.restapi.requestbody.PageInfoBody
import com.valtemex.melody.utils.extension.dataConvert

/**
 * page is passed as given, with no parsing or range check here.
 */
suspend fun PayHistFetch(page: String): WrapResult<PayHisListBean> {
    return RequestManager.getInstance()
        .apiService
        .getAiPayList(PageInfoBody(page)).dataConvert()
}
