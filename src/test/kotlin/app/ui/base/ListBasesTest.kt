/*
 * Tests the list base fragment and the list bottom sheet through small subclasses that page the AI
 * list from the test backend by cursor, plus a user list base fed a fixed list. The paging
 * subclasses keep the server's pageInfo as the cursor for the next loadMoreData and pass whether
 * it is non-empty to handleSuccess as the has-more flag. A refresh restarts from an empty cursor.
 * The tests scroll until every page has arrived, then remove an account on the server and refresh
 * to see the shorter list. They also check the list after a back stack pop, after activity
 * recreation and after a row is rebound.
 */
package app.ui.base

import ai.chat.adapter.AiHomeListAdapter
import ai.chat.adapter.AiHomeListAdapterV2
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.liaoinstan.springview.widget.SpringView
import com.valtemex.melody.R
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.model.home.ai.AiItemBean
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.backend.BackendServer
import com.valtemex.melody.ui.base.BaseAIListFragment
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.viewmodel.home.ai.AiViewModel
import com.valtemex.melody.waitUntil
import kotlinx.android.synthetic.main.fragment_ai_home_list.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The list bases no page of the app extends yet, each with a plain subclass over the app's AI list (pages of 2). */
@RunWith(RobolectricTestRunner::class)
class ListBasesTest {

    /**
     * Every request the view models make goes to this rule's backend; login sets the session those
     * calls run under.
     */
    @get:Rule
    val backend = BackendRule()

    class AiListPage : BaseAIListFragment<AiItemBean>() {
        // Holds the cursor from the last successful page. When it is empty no further page is
        // offered, and an empty value passed to loadList starts again from the first page.
        private var next = ""
        // Lazy, so the ViewModel is only created once the fragment is attached, because
        // ViewModelProvider(this) needs the fragment's ViewModelStore.
        private val vm by lazy { ViewModelProvider(this)[AiViewModel::class.java] }
        override fun getTitle() = "AiListPage"
        override fun createAdapter() = AiHomeListAdapterV2(requireContext())
        override fun initViewModel() = vm.listState().observeState(this) {
            // For example, a first page with a non-empty pageInfo stores the cursor and reports
            // more, so the footer asks for the next page. A page with an empty pageInfo reports no
            // more. The list!! throws if the answer carries no list.
            onSuccess { next = it.pageInfo; handleSuccess(it.list!!.toMutableList(), next.isNotEmpty()) }
            onError { handleFail() }
        }
        // The base's own refresh step runs first, then the request starts over with an empty
        // cursor; super's return value is kept as this override's.
        override fun refreshData() = super.refreshData().also { vm.loadList("") }
        // Asks for the page after the stored cursor, after the base's own load-more step.
        override fun loadMoreData() = super.loadMoreData().also { vm.loadList(next) }
    }

    class AiListSheet : BaseBottomListDialogFragment<AiItemBean>() {
        private var next = ""
        private val vm by lazy { ViewModelProvider(this)[AiViewModel::class.java] }
        override fun createAdapter() = AiHomeListAdapterV2(requireContext())
        override fun initViewModel() = vm.listState().observeState(this) {
            onSuccess { next = it.pageInfo; handleSuccess(it.list!!.toMutableList(), next.isNotEmpty()) }
            onError { handleFail() }
        }
        override fun refreshData() = super.refreshData().also { vm.loadList("") }
        override fun loadMoreData() = super.loadMoreData().also { vm.loadList(next) }
    }

    /**
     * Never requests anything, so its adapter holds only what the test passes to handleSuccess.
     * refreshOnInit false stops the base from refreshing on creation, and autoSaveInstanceStateClz
     * gives the element class the base uses to save and restore the list.
     */
    class SavedListPage : BaseAIListFragment<AiItemBean>() {
        override fun getTitle() = "SavedListPage"
        override fun createAdapter() = AiHomeListAdapterV2(requireContext())
        override fun initViewModel() {}
        override fun refreshOnInit() = false
        override fun autoSaveInstanceStateClz() = AiItemBean::class.java
    }

    class UserListPage : BaseUserListFragment() {
        override fun getTitle() = "UserListPage"
        /**
         * The page is expected to show these two default UserInfo objects as two rows, in this
         * order.
         */
        override fun getUserDataList() = listOf("Mia", "Leo").map { UserInfo().apply { nickname = it } }
    }

    /**
     * An item without a user maps to null instead of failing, so a comparison with the expected
     * names simply fails.
     */
    private fun names(data: List<AiItemBean>) = data.map { it.user?.nickname }

    /** The user scrolls to the list's end, where the footer asks for the next page. */
    private fun RecyclerView.scrollToEnd() = scrollToPosition(adapter!!.itemCount - 1)

    @Test
    fun aiListAndListSheetPageAndRefresh_userListShowsItsUsers() {
        backend.login(10001)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val all = listOf("Luna", "Orion", "Sage")

        val page = AiListPage()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        // On each pass the list scrolls to its last row, so the footer requests the next page,
        // until all three nicknames are loaded. The limit is 15000 ms instead of the default 5000.
        assertTrue(waitUntil(15000) { page.rv.scrollToEnd(); names(page.adapter.data) == all })
        val sheet = AiListSheet().apply { showNow(host.supportFragmentManager, "") }
        // The sheet is half the screen high, with integer division; for example, a 2400 px screen
        // gives 1200.
        assertEquals(DisplayUtil.getScreenHeight(host) / 2, sheet.dialog!!.window!!.attributes.height)
        val sheetRv = sheet.requireView().findViewById<RecyclerView>(R.id.rv)
        assertTrue(waitUntil { sheetRv.scrollToEnd(); names(sheet.adapter.data) == all })

        // Removing this account from the server state means the next fetch returns only the first
        // two nicknames.
        BackendServer.state.accounts.remove(20003L)
        // The page refreshes through callRefreshSilent and the sheet through its SpringView's
        // callFresh, so both refresh entries are checked against the same shorter list.
        page.callRefreshSilent()
        sheet.requireView().findViewById<SpringView>(R.id.srl).callFresh()
        assertTrue(waitUntil { names(page.adapter.data) == all.take(2) && names(sheet.adapter.data) == all.take(2) })
        sheet.dismiss()

        val users = UserListPage()
        // replace removes the AI page, so the user list takes over the same container.
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, users).commitNow()
        val rv = users.requireView().findViewById<RecyclerView>(R.id.rv_user_list)
        // Waits until the RecyclerView has laid out both rows before reading child views by
        // position.
        assertTrue(waitUntil { rv.childCount == 2 })
        assertEquals(listOf("Mia", "Leo"), (0..1).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_nick_name).text.toString() })
    }

    @Test
    fun aiListPage_backFromTheBackStackOrRecreatedShowsItsList_savedUnresumedWithoutOne() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val fm = controller.get().supportFragmentManager
        val page = SavedListPage()
        fm.beginTransaction().add(android.R.id.content, page, "list").commitNow()
        val luna = mutableListOf(AiItemBean(UserInfo().apply { nickname = "Luna" }, 1))
        // back from the back stack, the new view gets its list again
        fm.beginTransaction().replace(android.R.id.content, UserListPage()).addToBackStack(null).commit()
        fm.executePendingTransactions()
        fm.popBackStackImmediate()
        assertTrue(page.rv.adapter === page.adapter)
        // recreated, the page shows the list it saved
        page.handleSuccess(luna, false)
        // recreate saves and rebuilds the activity. The fragment found by the "list" tag is a new
        // instance, and it must show the saved item.
        controller.recreate()
        val restored = controller.get().supportFragmentManager.findFragmentByTag("list") as SavedListPage
        assertEquals(listOf("Luna"), names(restored.adapter.data))
        // a page never resumed (held offscreen) has no list yet when its state is saved
        val offscreen = SavedListPage()
        // setMaxLifecycle STARTED keeps this page from ever resuming. Saving state afterwards must
        // complete without throwing, even though its list was never filled.
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, offscreen)
            .setMaxLifecycle(offscreen, Lifecycle.State.STARTED).commitNow()
        controller.pause().saveInstanceState(Bundle())
    }

    @Test
    fun aiConversationRow_aUserWithoutResumeKeepsNothingOfTheRecycledRow() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val adapter = AiHomeListAdapter(host)
        // The first item carries a resume and an auth detail and the second carries neither, so
        // any leftover from the first binding would show on the second.
        adapter.setNewData(listOf(AiItemBean(UserInfo().apply { userId = 1; resume = "hi"; authDetail = "a,b" }, 12),
            AiItemBean(UserInfo().apply { userId = 2 }, 3)))
        val row = adapter.createViewHolder(FrameLayout(host), adapter.getItemViewType(0))
        // Binding position 0 and then position 1 into one holder works like a recycled row. The
        // count text must come from the second item's 3, and the tag box must be hidden.
        adapter.bindViewHolder(row, 0)
        adapter.bindViewHolder(row, 1)
        assertEquals("3人聊过", row.itemView.findViewById<TextView>(R.id.tv_chat_user_count).text.toString())
        assertEquals(View.GONE, row.itemView.findViewById<View>(R.id.fl_tag_box).visibility)
    }
}
