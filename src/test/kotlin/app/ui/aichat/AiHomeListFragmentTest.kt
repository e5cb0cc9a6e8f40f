/*
 * Opens the AI panel from the chat, pages its AI list by scrolling, then clicks the third AI. The
 * chat must switch to that AI, the panel must close, and the AI must head the Room recent-chat
 * list ahead of the AI opened first. recentNames reads the names in the panel's recent row from
 * its attached children.
 */
package app.ui.aichat

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.settle
import com.valtemex.melody.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The chat's AI panel: the recent chats (Room recent_ai_chat) and the paged AI list, whose click picks the AI. */
@RunWith(RobolectricTestRunner::class)
class AiHomeListFragmentTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun theAiListPages_aClickPicksTheAi_whichBecomesTheMostRecentChat() {
        val chat = backend.openAiChat()
        assertTrue(waitUntil { chat.currentUser()?.userId == 20001L })
        chat.requireView().findViewById<View>(R.id.tv_ai_list).performClick()
        assertTrue(waitUntil { chat.childFragmentManager.findFragmentById(R.id.fl_ai_list) is AiHomeListFragment })
        val aiList = chat.childFragmentManager.findFragmentById(R.id.fl_ai_list) as AiHomeListFragment
        val list = aiList.requireView().findViewById<RecyclerView>(R.id.rv)
        assertTrue(waitUntil { aiList.adapter.data.size >= 2 })
        // Once two AIs are in, settle() lets pending work finish, so the first page can be checked
        // to hold exactly those two.
        settle()
        assertEquals(listOf("Luna", "Orion"), aiList.adapter.data.map { it.user?.nickname })
        // Scrolling to the last row asks for the next page, which brings the third AI.
        list.scrollToPosition(2)
        assertTrue(waitUntil { aiList.adapter.data.map { it.user?.nickname } == listOf("Luna", "Orion", "Sage") })
        // Paging the panel's list leaves the switcher's two names and the recent list, which still
        // holds only the opened AI, unchanged.
        assertEquals(listOf("Luna", "Orion"), switcherNames(chat))
        assertEquals(listOf("Luna"), recentNames(chat))

        assertTrue(waitUntil { list.findViewHolderForAdapterPosition(2) != null })
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertTrue(waitUntil { chat.currentUser()?.userId == 20003L })
        assertEquals(View.GONE, chat.requireView().findViewById<View>(R.id.ll_ai_panel).visibility)
        val dao = MainApplication.getInstance().getDatabase().recentChatAiDao()
        // The picked AI is stored first in the recent table, ahead of the chat opened earlier.
        assertTrue(waitUntil { dao.queryAll().map { it.nickname } == listOf("Sage", "Luna") })

        chat.requireView().findViewById<View>(R.id.tv_ai_list).performClick()
        // Reopening the panel shows the new recent order.
        assertTrue(waitUntil { recentNames(chat) == listOf("Sage", "Luna") })
    }

    private fun recentNames(chat: AiChatFragment): List<String> {
        val rv = chat.requireView().findViewById<RecyclerView>(R.id.rv_recent)
        // Only attached children are read, so this lists the recent rows currently laid out.
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() }
    }
}
