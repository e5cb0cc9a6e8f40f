/*
 * Follows, unfollows, blocks, unblocks and reports users while logged in as 10001. Each effect is
 * checked through the follow and fan counts the server returns, the reports ProfileRoutes keeps,
 * and the follow and unfollow events posted on LiveEventBus. counts wraps followFansNum in
 * runBlocking and returns the pair (followNum, fansNum) for one user. The observers are registered
 * before the first request and removed at the end.
 */
package app.profile.coroutine

import androidx.lifecycle.Observer
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.backend.BackendServer
import com.valtemex.melody.backend.ProfileRoutes
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RelationRequestsTest {

    @get:Rule
    val backend = BackendRule()

    private fun counts(userId: Long) = runBlocking {
        followFansNum(mutableMapOf("userId" to "$userId")).result!!.let { it.followNum to it.fansNum }
    }

    @Test
    fun followUnfollowBlockUnblockReportChangeWhatTheServerHolds() {
        backend.login(10001)
        val events = ArrayList<Pair<String, Any?>>()
        val observers = listOf("follow_user", "unfollow_user").associateWith { key -> Observer<Any?> { events += key to it } }
        observers.forEach { (key, observer) -> LiveEventBus.get().with(key).observeForever(observer) }
        // observeForever on a LiveData-based channel can hand over an earlier posted value at
        // once, so the list is emptied before this test's own requests.
        events.clear()

        runBlocking { assertTrue(followUser(20001).isSuccess) }
        assertEquals(0L to 1L, counts(20001))
        // Following 20001 raises 10001's follow count to 2, and 20001 gets one fan, (0, 1), so
        // 10001 starts with one follow.
        assertEquals(2L to 1L, counts(10001))
        runBlocking { assertTrue(UnfollowRequest(20001).isSuccess) }
        assertEquals(0L to 0L, counts(20001))

        // Blocking drops the follows both ways, and a blocked user can't be followed until unblocked.
        runBlocking { assertTrue(blockUser(10002).isSuccess) }
        assertEquals(0L to 0L, counts(10001))
        runBlocking { assertEquals(BackendServer.BAD_INPUT, followUser(10002).exception!!.errorCode) }
        runBlocking { assertTrue(UnblockRequest(10002).isSuccess && followUser(10002).isSuccess) }
        // Blocking zeroed both of 10001's counts, so the single re-follow of 10002 gives (1, 0).
        assertEquals(1L to 0L, counts(10001))

        runBlocking { assertTrue(ReportUserRequest(10002, 3).isSuccess) }
        assertEquals(listOf(Triple(10001L, 10002L, 3)), ProfileRoutes.reports.map { Triple(it.from, it.userId, it.type) })

        // Events arrive asynchronously, so the test waits for all three. Block, unblock and report
        // post nothing on these two keys.
        waitUntil { events.size == 3 }
        assertEquals(listOf("follow_user" to 20001L, "unfollow_user" to 20001L, "follow_user" to 10002L), events)
        observers.forEach { (key, observer) -> LiveEventBus.get().with(key).removeObserver(observer) }
    }
}
