/*
 * Checks the coin cashier and the bonus pack page as they show packs from the fake server's
 * PayRoutes, and a WeChat payment from the bonus page. The row helper waits until a RecyclerView
 * row is laid out and reads its texts. The test then taps pay, checks the unpaid order the server
 * received, and checks that a second payment is blocked while one is pending. Because
 * CashPayManager keeps the pay handler and the pay process globally, the after-hook clears both.
 * The test ends by checking that a recreated cashier keeps a single fragment.
 */
package com.valtemex.melody.payment.pay

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.payment.cash.CashPayManager
import app.payment.cash.installWeChat
import app.ui.bonus.CoinBonusAdapter
import com.valtemex.melody.api.restapi.model.home.coin.CoinMdseBean
import com.valtemex.melody.R
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.backend.PayRoutes
import com.valtemex.melody.ui.bonus.BonusActivity
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.settle
import com.valtemex.melody.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CashierAndBonusPagesTest {

    @get:Rule
    val backend = BackendRule()

    @After
    fun endPay() {
        // The handler and the pay process live in CashPayManager, so a payment left open here
        // would block the next test's first tap.
        CashPayManager.payResultHandler = null
        CashPayManager.endPayProcess()
    }

    /** The texts of row [position] of [list], once it is laid out. */
    private fun row(list: RecyclerView, position: Int, vararg ids: Int): List<Any> {
        // The wait's result is ignored; if the row never appears, the !! on the next line throws.
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        val item = list.findViewHolderForAdapterPosition(position)!!.itemView
        return ids.map { item.findViewById<TextView>(it).text.toString() }
    }

    @Test
    fun cashierAndBonusPagesShowTheServersPacks_bonusPayAppliesOneUnpaidAiOrder() {
        backend.login(10001)
        val cashier = Robolectric.buildActivity(CashierActivity::class.java).setup().get()
        val coins = cashier.findViewById<RecyclerView>(R.id.rv_coins)
        // The first pack shows 60 coins for ¥6.0 and has no bonus tag.
        assertEquals(listOf("60", "¥6.0"), row(coins, 0, R.id.tv_coins, R.id.tv_pay_number))
        // The second pack adds a +10% tag on the right.
        assertEquals(listOf("300", "¥30.0", "+10%"), row(coins, 1, R.id.tv_coins, R.id.tv_pay_number, R.id.tv_right_icon))
        // The first row starts out selected.
        assertTrue(coins.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_coin_info).isSelected)

        Routers.openPayBonusPage(cashier)
        // The bonus page is built from the intent that openPayBonusPage started from the cashier.
        val bonus = Robolectric.buildActivity(BonusActivity::class.java, shadowOf(cashier).nextStartedActivity).setup().get()
        val packs = bonus.findViewById<RecyclerView>(R.id.rv_bonus)
        // The first pack shows its name, its current price and the percentage saved.
        assertEquals(listOf("VIP month", "¥18", "(立省40%)"), row(packs, 0, R.id.tv_bonus_name, R.id.tv_bonus_current, R.id.tv_bonus_save))
        assertEquals(listOf("500 points", "¥6", "(立省0%)"), row(packs, 1, R.id.tv_bonus_name, R.id.tv_bonus_current, R.id.tv_bonus_save))
        // a pack without an original price (free, or the field unset) saves 0%
        val withPrices = (packs.adapter as CoinBonusAdapter).data.toList()
        (packs.adapter as CoinBonusAdapter).setNewData(mutableListOf(CoinMdseBean(80003, 2, "Free pack", "Trial", null, null, 0f, 0f, false, false)))
        // With both prices null the save text falls back to 0%.
        assertEquals(listOf("Free pack", "(立省0%)"), row(packs, 0, R.id.tv_bonus_name, R.id.tv_bonus_save))
        (packs.adapter as CoinBonusAdapter).setNewData(withPrices)

        // the chosen package is paid through WeChat (first tap: the first-charge tip): an unpaid AI order
        installWeChat()
        val pay = bonus.findViewById<TextView>(R.id.tv_pay)
        pay.performClick()
        settle(600)
        pay.performClick()
        // Waits until the server holds two orders and checks the newest one.
        assertTrue(waitUntil { PayRoutes.orders.size == 2 })
        val order = PayRoutes.orders.last()
        // The ¥18 pack is sent as price 1800, in hundredths of a yuan, and its order stays unpaid.
        assertEquals(listOf(80001L, 1800L, false), listOf(order["mdseId"].asLong, order["price"].asLong, order["paid"].asBoolean))

        // one payment at a time: WeChat never answered, so another tap applies no order
        settle(600)
        pay.performClick()
        settle(600)
        // The extra tap adds no order while the WeChat payment is still pending.
        assertEquals(2, PayRoutes.orders.size)

        // a recreated cashier keeps its one fragment
        val again = Robolectric.buildActivity(CashierActivity::class.java).setup().recreate().get()
        // After recreate, mFragment is the only CashierFragment in the fragment manager.
        assertEquals(listOf(again.mFragment), again.supportFragmentManager.fragments.filterIsInstance<CashierFragment>())
    }
}
