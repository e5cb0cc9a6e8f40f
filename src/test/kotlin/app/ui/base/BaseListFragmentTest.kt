/*
 * Exercises the base list behaviour through PayInsteadListFragment inside PayInsteadActivity:
 * paging to the end, a refresh that fails, a later pull that reloads, and the empty state for a
 * user nobody paid for. pull feeds a made-up touch gesture to the SpringView. stateText reads the
 * empty view's text only while that view is attached, and gives null otherwise.
 */
package app.ui.base

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.payment.instead.PayInsteadListFragment
import com.liaoinstan.springview.widget.SpringView
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.backend.BackendServer
import com.valtemex.melody.payment.pay_other.PayInsteadActivity
import com.valtemex.melody.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseListFragmentTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * The activity must hold exactly one list fragment; single() throws otherwise.
     */
    private fun open() = Robolectric.buildActivity(PayInsteadActivity::class.java).setup().get()
        .supportFragmentManager.fragments.filterIsInstance<PayInsteadListFragment>().single()

    /** The user's pull: down at the top of the list, dragged well past the header, let go. */
    private fun SpringView.pull() {
        val t = SystemClock.uptimeMillis()
        // All events share one down time and x stays at 50. y goes from 10 to 900 over two moves,
        // so the view sees a long downward drag before the up.
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_MOVE to 900f, MotionEvent.ACTION_UP to 900f)
            .forEach { (action, y) -> dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50f, y, 0)) }
    }

    private fun PayInsteadListFragment.stateText(): CharSequence? =
        adapter.emptyViewLayout.takeIf { it.parent != null }?.findViewById<TextView>(R.id.tv_empty)?.text

    /** Who paid for me (seed: 3 payers, pages of 2) pages to its end; a failed refresh shows the error state, a pull after it reloads. */
    @Test
    fun pagedListLoadsPagesRefreshesAndShowsEmptyAndErrorStates() {
        val token = backend.login(10001)
        val list = open()
        val rv = list.requireView().findViewById<RecyclerView>(R.id.rv)
        val srl = list.requireView().findViewById<SpringView>(R.id.srl)
        // Three payers in pages of 2 need the first page and the next one to arrive, hence the
        // longer timeout.
        assertTrue(waitUntil(15000) { list.adapter.data.size == 3 })
        // Position 3 is the footer after the three rows. Its end label is visible once no page is
        // left.
        assertTrue(waitUntil { rv.findViewHolderForAdapterPosition(3)?.itemView?.findViewById<View>(R.id.tv_load_more_end)?.visibility == View.VISIBLE })

        // Expiring the token makes the pulled refresh fail, which clears the rows and shows the
        // network error text.
        BackendServer.expireToken(token)
        srl.pull()
        assertTrue(waitUntil { list.stateText() == list.getString(R.string.list_net_error) })
        assertTrue(list.adapter.data.isEmpty())

        // Waiting for the renewed token before pulling again keeps the second refresh from failing
        // the same way.
        assertTrue(waitUntil { AccountManager.token != token }) // the app renews its expired token
        srl.pull()
        assertTrue(waitUntil { list.adapter.data.size == 3 })
        // With rows back, the empty view is detached, so stateText gives null.
        assertEquals(null, list.stateText())

        backend.login(10002) // nobody paid for Leo
        val none = open()
        assertTrue(waitUntil { none.stateText() == none.getString(R.string.no_data) })
    }
}
