/*
 * Receives WeChat's pay result through handleIntent, reports it to CashPayManager.payResultHandler
 * and then closes itself. A success from WeChat is checked with the backend by querying the
 * current order id, and only an order marked paid reports success, with its totalCentCoin.
 */
package com.valtemex.melody.wxapi

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.constants.CommonConst
import app.payment.cash.CashPayManager
import app.payment.cash.PayException
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.utils.extension.dataConvert
import kotlinx.coroutines.launch

/**
 * WeChat starts this page with its answer to a pay request. The answer goes to the payment that
 * CashPayManager handed to WeChat: a paid answer counts once the backend holds the order as paid.
 */
class WXPayEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When there is no WeChat intent to handle, there is nothing to wait for, so the page
        // closes at once.
        if (!WXAPIFactory.createWXAPI(this, CommonConst.WX_APPID).handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq?) = finish()

    override fun onResp(resp: BaseResp) {
        val handler = CashPayManager.payResultHandler
        if (resp.type != ConstantsAPI.COMMAND_PAY_BY_WX || handler == null) return finish()
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            // Falls back to the local failure text when WeChat sends no error string, and passes
            // WeChat's error code on.
            handler.onPayFail(PayException(resp.errStr ?: getString(R.string.cash_pay_fail), resp.errCode))
            return finish()
        }
        lifecycleScope.launch {
            // runCatching turns a failed request into null, so a request error reports the same
            // unpaid failure as an order not yet paid.
            val order = runCatching {
                RequestManager.getInstance().apiService.queryPayOrder(CashPayManager.getCurrentOrderId()).dataConvert().result
            }.getOrNull()
            if (order?.paid == true) handler.onPaySuccess(order.totalCentCoin)
            else handler.onPayFail(PayException(getString(R.string.cash_pay_unpaid), -106))
            finish()
        }
    }
}
