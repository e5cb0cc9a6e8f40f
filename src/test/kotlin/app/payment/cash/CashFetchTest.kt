/*
 * Calls the pay fetches against the test backend as user 10001 and checks them against its seed:
 * the coin balance, the pack and merchandise ids, an order recorded unpaid, and a real-name check
 * stored on the user.
 */
package app.payment.cash

import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.backend.BackendServer
import com.valtemex.melody.backend.PayRoutes
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CashFetchTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun payFetchesGiveWhatTheServerHolds() = runBlocking {
        backend.login(10001)
        // The account holds 1500, the value that the sheet shows as a balance of 15.
        assertEquals(1500L, CoinAccountFetch().result!!.totalCentCoin)
        assertEquals(listOf(70001L, 70002L), WCoinListFetch(1).result!!.list.map { it.mdseId })
        assertEquals(listOf(80001L, 80002L), MdseListFetch().result!!.list!!.map { it.id })
        assertTrue(PayHistFetch("").isSuccess && CertInfoFetch().isSuccess)

        // An order is recorded unpaid.
        val orderId = PayApplyFetch(70002, 300, 3000).result!!.orderId
        // single fails if the order id is missing or appears twice.
        assertFalse(PayRoutes.orders.single { it["orderId"].asLong == orderId }["paid"].asBoolean)

        // A finished real-name check is kept for the user.
        assertTrue(VerifyCertFetch("Mia Chen", "110101199001011234", "v1").isSuccess)
        assertTrue(VerifyResultFetch("t1").isSuccess)
        // The name sent with VerifyCertFetch is kept on the user once VerifyResultFetch succeeds.
        assertEquals("Mia Chen", BackendServer.state.user(10001).extra["realName"].asString)
    }
}
