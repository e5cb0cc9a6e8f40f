/*
 * Opens the pay-instead page as user 10001 and checks its list. A first page gives at least two
 * rows, and scrolling to the end loads a second page, for three names in order. Row and avatar
 * clicks are checked through the ARouter paths that RouteLog records, and a recreated activity
 * must not add a second list fragment.
 */
package app.payment.instead

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.R
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.payment.pay_other.PayInsteadActivity
import com.valtemex.melody.utils.router.RouteLog
import com.valtemex.melody.utils.router.RouterProvider
import com.valtemex.melody.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PayInsteadListFragmentTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun listPagesThroughWhoPaidForMe_rowOpensTheChat_avatarTheUserPage() {
        backend.login(10001)
        val page = Robolectric.buildActivity(PayInsteadActivity::class.java).setup().get()
        val list = page.supportFragmentManager.fragments.filterIsInstance<PayInsteadListFragment>().single()
        val rv = list.requireView().findViewById<RecyclerView>(R.id.rv)
        assertTrue(waitUntil { list.adapter.data.size >= 2 })
        // Scrolling to the last row triggers the load of the next page.
        rv.scrollToPosition(list.adapter.data.size - 1)
        assertTrue(waitUntil { list.adapter.data.size == 3 })
        assertEquals(listOf("Leo", "Ivy", "Luna"), list.adapter.data.map { it.nickname })

        waitUntil { rv.findViewHolderForAdapterPosition(0) != null }
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        // The first row's description shows 300 for last month.
        assertEquals(page.getString(R.string.pay_instead_last_month, "300"), row.findViewById<TextView>(R.id.tv_desc).text)
        // the chat and user pages are ARouter paths that no page of the project holds
        RouteLog.start()
        row.performClick()
        assertEquals(listOf(RouterProvider.SINGLE_CHAT), RouteLog.paths())
        row.findViewById<View>(R.id.iv_avatar).performClick()
        // Only the user path is listed, so the avatar click does not also trigger the row's chat
        // route.
        assertEquals(listOf(RouterProvider.USER), RouteLog.paths())

        // a recreated page keeps its one list
        val again = Robolectric.buildActivity(PayInsteadActivity::class.java).setup().recreate().get()
        // The recreated activity restores its fragment, and the page must not add a second list on
        // top of it.
        assertEquals(1, again.supportFragmentManager.fragments.filterIsInstance<PayInsteadListFragment>().size)
    }
}
