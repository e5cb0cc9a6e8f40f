/*
 * Follows a coin purchase from a web page's JS bridge, to the cash sheet, through WeChat Pay, to
 * the balance update. The sheet loads two packs and a balance of 15. Its first pay tap shows a
 * tip, and later taps apply orders that PayRoutes records. WeChat's answers travel through its SDK
 * to WXPayEntryActivity, and only an answer for an order the server has marked paid ends in
 * onPaySuccess. CashPayManager's handler is cleared after each test.
 */
package app.payment.cash

import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.constants.CommonConst
import app.constants.IntentConst
import app.ui.dialog.AlertDialogFragment
import com.valtemex.melody.R
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.backend.PayRoutes
import com.valtemex.melody.payment.webView.DataWebViewActivity
import com.valtemex.melody.settle
import com.valtemex.melody.utils.WebUtil
import com.valtemex.melody.waitUntil
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.valtemex.melody.weiget.loadingbutton.LoadingButton
import com.valtemex.melody.wxapi.WXPayEntryActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CashBottomDialogTest {

    @get:Rule
    val backend = BackendRule()

    @After
    fun endPay() {
        // Clears the pay state CashPayManager shares after the test, whether it passed or failed,
        // so it cannot reach a later test.
        CashPayManager.payResultHandler = null
        CashPayManager.endPayProcess()
    }

    @Test
    fun sheetShowsPacksAndBalance_payWithoutWeChatFails_withWeChatAppliesAnUnpaidOrder_weChatsAnswerEndsThePayment() {
        backend.login(10001)
        val page = Robolectric.buildActivity(DataWebViewActivity::class.java,
            Intent().putExtra(IntentConst.KEY_WEB_URL, "https://h5.site-a.example/pay")).setup().get()
        (shadowOf(page.webView).getJavascriptInterface("android") as WebUtil.CommonJsInterface).openPayDialog(0, 0)
        var sheet: CashBottomDialog? = null
        // The sheet is captured as soon as it is added to the page.
        waitUntil { page.supportFragmentManager.fragments.filterIsInstance<CashBottomDialog>().firstOrNull()?.also { sheet = it } != null }
        val view = sheet!!.requireView()
        val coins = view.findViewById<RecyclerView>(R.id.rv_coins)
        val balance = view.findViewById<TextView>(R.id.tv_balance_count)
        // Both packs loaded and the account's balance shown as 15.
        assertTrue(waitUntil { (coins.adapter as CashBasicAdapter).data.size == 2 && balance.text == page.getString(R.string.balance_left, "15") })

        // pick the 300-coin pack (it has an activity badge), then pay: the first tap only shows the first-charge tip
        waitUntil { coins.findViewHolderForAdapterPosition(1) != null }
        coins.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val pay = view.findViewById<LoadingButton>(R.id.tv_pay)
        // The pack with the badge turns the button text into the gift offer.
        assertEquals(page.getString(R.string.pay_to_get_gift), pay.buttonText)
        pay.performClick()
        settle(600)
        // The tip is a child AlertDialogFragment of the sheet.
        assertTrue(sheet!!.childFragmentManager.fragments.any { it is AlertDialogFragment })

        // no WeChat on this device: the install message, no order, the button back
        pay.performClick()
        settle(600)
        assertEquals(page.getString(R.string.cash_pay_install_weixin), ShadowToast.getTextOfLatestToast())
        assertEquals(1, PayRoutes.orders.size)
        // The button is enabled again after the failure, so the user can try again.
        assertTrue(pay.isEnabled)

        // with WeChat: an unpaid order for the chosen pack, the request handed to WeChat, which never answers
        installWeChat()
        pay.performClick()
        // A second order is applied, and the button comes back once the request has been handed
        // off.
        assertTrue(waitUntil { PayRoutes.orders.size == 2 && pay.isEnabled })
        val order = PayRoutes.orders.last()
        // The order is for user 10001, pack 70002 and price 3000, and it is unpaid.
        assertEquals(listOf(10001L, 70002L, 3000L, false), listOf(order["userId"].asLong, order["mdseId"].asLong, order["price"].asLong, order["paid"].asBoolean))
        // The pay request starts an activity in WeChat's package.
        assertEquals("com.tencent.mm", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.packageName)

        // WeChat answers through the pay entry page: a cancel, then a paid answer for an order the server holds unpaid, fail
        var paidCoins: Long? = null
        val pageSuccess = sheet!!.onPaySuccess
        // Wraps the sheet's success callback to record the coins while keeping the page's own
        // handling.
        sheet!!.onPaySuccess = { paidCoins = it; pageSuccess(it) }
        // A user cancel finishes the entry page and clears the handler at once.
        assertTrue(weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL).isFinishing)
        assertEquals(null, CashPayManager.payResultHandler)
        // Lets the single-click interval pass before the next pay tap.
        settle(600)
        pay.performClick()
        // A third order is made, and a handler waits for WeChat's answer.
        assertTrue(waitUntil { PayRoutes.orders.size == 3 && CashPayManager.payResultHandler != null })
        val unpaid = weChatAnswers(BaseResp.ErrCode.ERR_OK)
        // ERR_OK for an order the server still holds unpaid finishes the page and clears the
        // handler, but never reaches onPaySuccess.
        assertTrue(waitUntil { unpaid.isFinishing && CashPayManager.payResultHandler == null })
        assertEquals(null, paidCoins)

        // the server heard of the payment (a test's own call): the answer ends in onPaySuccess with the server's coins
        settle(600)
        pay.performClick()
        assertTrue(waitUntil { PayRoutes.orders.size == 4 && CashPayManager.payResultHandler != null })
        // Only after this marking does the following ERR_OK count as paid.
        PayRoutes.markPaid(PayRoutes.orders.last()["orderId"].asLong)
        weChatAnswers(BaseResp.ErrCode.ERR_OK)
        // 15 coins plus the 300-coin pack make 315. paidCoins carries this as 31500, the same
        // hundredfold unit in which 1500 meant 15.
        assertTrue(waitUntil { paidCoins == 31500L && balance.text == page.getString(R.string.balance_left, "315") })
        // The web page's own onPaySuccess is called through a javascript: URL.
        assertEquals("javascript:onPaySuccess()", shadowOf(page.webView).lastLoadedUrl)
    }

    /** WeChat's answer to the pay request, sent as WeChat sends it (its SDK's message to this app's pay entry page). */
    private fun weChatAnswers(errCode: Int): WXPayEntryActivity {
        val app = RuntimeEnvironment.getApplication()
        // A context reporting WeChat's package name, so the message looks as if WeChat sent it.
        val weChat = object : ContextWrapper(app) { override fun getPackageName() = "com.tencent.mm" }
        MMessageActV2.send(weChat, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = WXPayEntryActivity::class.java.name
            // The sendresp content carries this app's WeChat app id.
            content = "weixin://sendresp?appid=${CommonConst.WX_APPID}"
            bundle = Bundle().apply {
                // Carries the current prepay id, so the answer belongs to the pending payment.
                PayResp().apply { this.errCode = errCode; prepayId = CashPayManager.getCurrentPrepayId() }.toBundle(this)
                putString("wx_token_key", "com.tencent.mm.openapi.token")
            }
        })
        // The SDK's message starts the entry page; building it from that Intent lets it handle the
        // answer.
        return Robolectric.buildActivity(WXPayEntryActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }
}
