/*
 * Checks the AI home requests against the test backend as user 10001. Two pages of the AI list are
 * fetched in order inside the view model's scope, and the second request passes the first page's
 * pageInfo. The test also checks the recent-chat entry that the fetch writes, and the
 * express-info, tab and QR-code fetches.
 */
package app.ai.home

import androidx.lifecycle.viewModelScope
import com.valtemex.melody.MainApplication
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.home.ai.AiListBean
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.waitUntil
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AiHomeFetchTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun aiHomeFetchesGiveWhatTheServerHolds() {
        backend.login(10001)
        val chat = AiChatViewModel()
        val pages = ArrayList<WrapResult<AiListBean>>()
        chat.viewModelScope.launch {
            pages += FetchAiHomeList(null, chat)()
            // Needs page one's pageInfo, so it runs after the first fetch inside the same
            // coroutine.
            pages += FetchAiHomeList(pages[0].result!!.pageInfo, chat)()
        }
        assertTrue(waitUntil { pages.size == 2 })
        // The three AIs come split two then one: 20001 and 20002 on page one, 20003 on page two.
        assertEquals(listOf(listOf(20001L, 20002L), listOf(20003L)), pages.map { page -> page.result!!.list!!.map { it.user!!.userId } })
        // The first AI goes into the empty recent-chat list.
        assertEquals(listOf(20001L), MainApplication.getInstance().getDatabase().recentChatAiDao().queryAll().map { it.userId })
        // The view model exposes the same first AI that was stored.
        assertEquals(20001L, chat.firstRecentChatAi.value!!.user!!.userId)

        runBlocking {
            assertEquals(2, FetchExpressInfo(20002)().result!!.mode)
            assertTrue(FetchAiHomeTab()().isSuccess && FetchShareQrCode()().isSuccess)
        }
    }
}
