/*
 * Calls getTrueCoinLeft on the apiService and converts the reply with dataConvert into a
 * WrapResult holding an AccountCoinBean.
 */
package app.payment.cash

import com.valtemex.melody.account.AccountCoinBean
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.utils.extension.dataConvert

suspend fun CoinAccountFetch(): WrapResult<AccountCoinBean> {
    return RequestManager.getInstance().apiService.getTrueCoinLeft().dataConvert()
}
