/*
 * Stores another user's hx id and password in KVPrefs, logs in as 10001 and starts home. Home must
 * then replace both with 10001's own and log into the IM SDK.
 */
package app.ui.aichat

import com.hyphenate.chat.EMClient
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.im.em.EmHelper
import com.valtemex.melody.resetEm
import com.valtemex.melody.ui.home.MainActivity
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.waitUntil
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Home logs into the IM service with the user's own hx account, replacing one stored from another user. */
@RunWith(RobolectricTestRunner::class)
class EmAccountLoginTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun homeLogsIntoTheImWithTheUsersHxId() {
        resetEm()
        KVPrefs.putString("em_chat_id", "hx10002")
        KVPrefs.putString("em_chat_pwd", "pw10002")
        backend.login(10001)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The replaced id and the IM login come asynchronously after home starts, so both are
        // polled together.
        assertTrue(waitUntil { KVPrefs.getString("em_chat_id", "") == "hx10001" && EmHelper.getInstance().isLogin })
        assertTrue(KVPrefs.getString("em_chat_pwd", "") == "pw10001" && EMClient.getInstance().isLoggedInBefore())
    }
}
