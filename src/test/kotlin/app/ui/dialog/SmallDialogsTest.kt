/*
 * Shows each small dialog on a discover activity, taps its buttons and records in one list which
 * callback each tap ran. It then checks the order of calls and whether each dialog stayed open or
 * closed. A new-user gift push is simulated next: the test waits until the gift dialog's picture
 * has a height, closes the dialog, and sees the holder's showing flag clear. A second test
 * recreates the activity to see which shown dialogs the fragment manager brings back.
 */
package app.ui.dialog

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.common.base.helper.newusergift.NewUserGiftManager
import app.valsavel.ValsaVelDialog
import app.valsavel.ValsaVelHolder
import com.valtemex.melody.R
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.settle
import com.valtemex.melody.ui.discover.DiscoverActivity
import com.valtemex.melody.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SmallDialogsTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * The 50 ms settle lets dismissals and callbacks queued on the main looper run before the next
     * check.
     */
    private fun DialogFragment.tap(id: Int) {
        requireView().findViewById<View>(id).performClick()
        settle(50)
    }

    @Test
    fun eachDialogOpensWithItsLayoutAndItsButtonsCallWhatTheyName() {
        backend.login(10001)
        val host = Robolectric.buildActivity(DiscoverActivity::class.java).setup().get()
        val fm = host.supportFragmentManager
        val calls = ArrayList<String>()

        // The alert's button runs the action but leaves the dialog open, as the isAdded check
        // after the tap shows, and the dialog cannot be cancelled.
        val alert = CommonAlertDialog("No network") { calls += "retry" }.apply { showNow(fm, "") }
        assertEquals("No network", alert.requireView().findViewById<TextView>(R.id.tv_title).text)
        assertFalse(shadowOf(alert.dialog).isCancelable)
        alert.tap(R.id.tv_btn)
        assertTrue(alert.isAdded)

        val download = DownloadDialog { calls += "download" }.apply { showNow(fm, "") }
        download.tap(R.id.tv_download)
        assertFalse(download.isAdded)

        // Each button gets a fresh MoreDialog, since a tap closes it. All three listeners are set
        // every time, so the calls list proves that only the tapped one ran.
        for (button in listOf(R.id.tv_block, R.id.tv_report, R.id.tv_report_man)) {
            MoreDialog().apply {
                onBlockListener = View.OnClickListener { calls += "block" }
                onReportListener = View.OnClickListener { calls += "report" }
                onReportManListener = View.OnClickListener { calls += "reportMan" }
                showNow(fm, "")
                tap(button)
                assertFalse(isAdded)
            }
        }

        val post = PostOperationDialog().apply { onCopyClick = { calls += "copy" }; showNow(fm, "") }
        // The delete entry stays hidden until setDeletable(true) is called, as the second
        // PostOperationDialog shows.
        assertEquals(View.GONE, post.requireView().findViewById<View>(R.id.tv_delete_topic).visibility)
        post.tap(R.id.tv_copy_topic)
        PostOperationDialog().apply { onDeleteClick = { calls += "delete" }; setDeletable(true); showNow(fm, "") }
            .tap(R.id.tv_delete_topic)
        // Each button ran its own callback exactly once, in the order it was tapped.
        assertEquals(listOf("retry", "download", "block", "report", "reportMan", "copy", "delete"), calls)

        NewUserGiftManager.onPushReceived(1)
        var gift: ValsaVelDialog? = null
        // Polls until a gift dialog is in the fragment manager and its picture view has a layout
        // height above zero, which shows that the dialog has laid out and sized that view.
        assertTrue(waitUntil {
            gift = fm.fragments.filterIsInstance<ValsaVelDialog>().firstOrNull()
            (gift?.view?.findViewById<View>(R.id.iv_pic)?.layoutParams?.height ?: 0) > 0
        })
        assertTrue(ValsaVelHolder.isShowing)
        gift!!.tap(R.id.iv_close)
        assertFalse(gift!!.isAdded)
        assertFalse(ValsaVelHolder.isShowing)
    }

    @Test
    fun shownDialogsAreRebuiltWhenTheirPageIs_theAlertWithoutItsActionCloses() {
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        CommonAlertDialog("No network").showNow(page.get().supportFragmentManager, "alert")
        DownloadDialog { }.showNow(page.get().supportFragmentManager, "download")
        // Recreation rebuilds the shown download dialog under its tag, while the alert shown
        // without an action is gone after the settle.
        page.recreate()
        settle(50)
        val fm = page.get().supportFragmentManager
        assertTrue(fm.findFragmentByTag("download") is DownloadDialog)
        assertEquals(null, fm.findFragmentByTag("alert"))
    }
}
