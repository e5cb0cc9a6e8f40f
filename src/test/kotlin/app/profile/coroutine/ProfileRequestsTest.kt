/*
 * Checks the profile requests for a user logged in as 10002. A null id reads the caller's own
 * profile. Another user's profile comes without their hx password and leaves the cached current
 * user as it was. An unknown id fails with an error code. The own-ext request sets
 * AccountExtManager's coin-agent flag, and the device-token bind writes the KVPrefs token into the
 * server's user extras.
 */
package app.profile.coroutine

import com.valtemex.melody.account.AccountExtManager
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.backend.BackendServer
import com.valtemex.melody.utils.KVPrefs
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileRequestsTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * Logs out after each test so this login does not carry into the next test through
     * AccountManager.
     */
    @After
    fun logout() = AccountManager.logout()

    @Test
    fun profileReadsGiveWhatTheServerHoldsAndOwnOnesAreKept() = runBlocking {
        backend.login(10002)
        assertEquals("Leo", UserProfileRequest(null).result!!.nickname)
        val mia = UserProfileRequest(10001).result!!
        assertEquals("Mia", mia.nickname)
        assertNull(mia.ext.hxPassword)
        // Reading another user's profile must not overwrite the cached current user, which stays
        // 10002.
        assertEquals(10002L, AccountManager.currentUserInfo.userId)
        assertEquals(300004, UserProfileRequest(99999).exception!!.errorCode)

        assertTrue(SelfProfileExtRequest().result!!.coinAgent)
        assertTrue(AccountExtManager.getCurrentExtInfo().needCoinAgent)
        assertEquals(listOf(false, true), avatarMap().result!!.list!!.map { it.isSelected })

        KVPrefs.putString("umeng_device_token", "um-device-1")
        assertTrue(bindUmDeviceToken().isSuccess)
        // The token is read back from BackendServer's state for user 10002 under the extras key
        // umDeviceToken.
        assertEquals("um-device-1", BackendServer.state.user(10002).extra["umDeviceToken"].asString)

        listOf(currentUserHost(10002), hostRooms(1, 10002), replayList(10002, 1), BookedListRequest(1),
            UserInfoInRoomRequest(10001, 30001)).forEach { assertTrue(it.isSuccess && it.result != null) }
    }
}
