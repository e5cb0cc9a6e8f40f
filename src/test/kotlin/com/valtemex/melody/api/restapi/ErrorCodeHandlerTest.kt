/*
 * Checks the business error codes that the server puts in an otherwise normal answer, as
 * SettingConfigRequest receives them. Each code comes back in the result's exception, never as a
 * thrown error. Each test sets up the token, and where needed the stored isLogin flag and an open
 * TestActivity, then checks the side effects. A bad token logs out and swaps the page for the
 * splash screen. An expired token is refreshed in the background. A missing token shows a toast
 * and opens the splash screen but keeps the login state. The assertions read Robolectric's
 * started-activity queue, AccountManager and KVPrefs.
 */
package com.valtemex.melody.api.restapi

import android.app.Activity
import app.home.request.SettingConfigRequest
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.backend.BackendServer
import com.valtemex.melody.ui.TestActivity
import com.valtemex.melody.ui.splash.SplashActivity
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.settle
import com.valtemex.melody.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Business error codes in the server's answer, as the request classes meet them (dataConvert). */
@RunWith(RobolectricTestRunner::class)
class ErrorCodeHandlerTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * A fresh, fully set-up page whose shadow records the activities it starts.
     */
    private fun page(): Activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()

    /**
     * Robolectric's nextStartedActivity removes the intent it returns, so a second call on the
     * same page yields false. It is also false when nothing was started.
     */
    private fun Activity.startedSplash() = shadowOf(this).nextStartedActivity?.component?.className == SplashActivity::class.java.name

    @Test
    fun badTokenLogsOutAndOpensSplash() {
        // Sets the stored flag first so the test can see the logout clear it.
        KVPrefs.putBoolean("isLogin", true)
        val page = page()
        AccountManager.setToken(BackendServer.issueToken(10003)) // a disabled account's
        assertEquals(BackendServer.LOGIN_DISABLE, runBlocking { SettingConfigRequest()() }.exception!!.errorCode)
        // Checks both halves at once: the page closes and the splash screen is started.
        assertTrue(page.isFinishing && page.startedSplash())
        // Logout leaves an empty string, not null, which is why the test compares with "".
        assertEquals("", AccountManager.token)
        assertFalse(AccountManager.isLogin())
    }

    @Test
    fun expiredTokenIsRefreshedAndLaterCallsCarryTheNewOne() {
        val old = backend.login(10001)
        // From now on the server treats the old token as expired and answers with
        // TOKEN_INVALIDATE.
        BackendServer.expireToken(old)
        // Both calls go out before the fresh token is back; each asks for a refresh.
        repeat(2) { assertEquals(BackendServer.TOKEN_INVALIDATE, runBlocking { SettingConfigRequest()() }.exception!!.errorCode) }
        // The refresh runs in the background; the test waits for AccountManager to hold a
        // different token.
        assertTrue(waitUntil { AccountManager.token != old })
        // Lets any remaining refresh work finish before the next request reads the token.
        settle()
        assertTrue(runBlocking { SettingConfigRequest()() }.isSuccess)
        // The new token maps to a server session for the same user 10001, not to a fresh account.
        assertEquals(10001L, BackendServer.state.sessions[AccountManager.token]!!.userId)
    }

    @Test
    fun noTokenAsksToLogInAndOpensSplashWithoutLogout() {
        // An empty token is the "not logged in at all" case, unlike the invalid token in the first
        // test.
        AccountManager.setToken("")
        KVPrefs.putBoolean("isLogin", true)
        val page = page()
        assertEquals(BackendServer.NEED_TO_JUMP_LOGIN, runBlocking { SettingConfigRequest()() }.exception!!.errorCode)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_full_your_login), ShadowToast.getTextOfLatestToast())
        // Here the splash screen is started but the page stays open. The stored login flag is
        // kept, as the next line checks.
        assertTrue(page.startedSplash() && !page.isFinishing)
        assertTrue(AccountManager.isLogin())
    }
}
