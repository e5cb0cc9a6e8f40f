/*
 * Checks the splash screen's login routing. Without a carrier number, the manual login page opens.
 * With one, the one-key dialog appears, and once its privacy box is ticked and its button pressed,
 * it signs in a new user and opens home. The test starts and ends logged out with
 * PhoneNumberAuthHelper reset, and the start helper launches SplashActivity and records each
 * launch as its class name and fragment class.
 */
package com.valtemex.melody.utils.autologin

import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import app.constants.IntentConst
import app.login.manual.LoginManualFragment
import app.login.manual.OpenIdManager
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.backend.BackendServer
import com.valtemex.melody.find
import com.valtemex.melody.ui.common.CommonActivity
import com.valtemex.melody.ui.home.MainActivity
import com.valtemex.melody.ui.splash.SplashActivity
import com.valtemex.melody.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OneKeyLoginTest {

    @get:Rule
    val backend = BackendRule()

    @Before
    @After
    fun loggedOutWithoutCarrier() {
        // An empty token counts as logged out; this runs before and after the test so that no
        // session carries over.
        AccountManager.setToken("")
        PhoneNumberAuthHelper.reset()
    }

    /** Starts the app; [then] runs while the pages it opens are collected until [done] holds or [ms] pass. */
    private fun start(ms: Long, then: () -> Unit = {}, done: (List<String>) -> Boolean): List<String> {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val started = ArrayList<String>()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        then()
        waitUntil(ms) {
            // Each poll takes at most one launched activity; plain activities have no fragment
            // extra, which gives ":null".
            app.nextStartedActivity?.let { started += it.component!!.className + ":" + it.getStringExtra(IntentConst.KEY_FRAGMENT_CLASS) }
            done(started)
        }
        return started
    }

    @Test
    fun withoutCarrierTheLoginPageOpens_withCarrierTheNumberLogsIn() {
        // With no carrier number, the only launch is CommonActivity hosting LoginManualFragment.
        assertEquals(listOf("${CommonActivity::class.java.name}:${LoginManualFragment::class.java.name}"), start(3000) { it.isNotEmpty() })

        PhoneNumberAuthHelper.reset()
        // A carrier number lets the helper offer one-key login.
        PhoneNumberAuthHelper.carrierPhoneNumber = "13800000002"
        val started = start(8000, then = {
            var privacy: CheckBox? = null
            assertTrue(waitUntil { (ShadowDialog.getLatestDialog()?.window?.decorView as? ViewGroup)?.find(CheckBox::class.java)?.also { privacy = it } != null })
            privacy!!.isChecked = true
            (privacy!!.parent as ViewGroup).find(Button::class.java)!!.performClick()
        }) { it.isNotEmpty() }
        // One-key login goes straight to MainActivity, with no fragment.
        assertEquals(listOf("${MainActivity::class.java.name}:null"), started)
        // The new token's session belongs to user 10002.
        assertEquals(10002L, BackendServer.state.sessions[AccountManager.getToken()]!!.userId)
        // The server records this device's open id as the new user's inviter.
        assertEquals(OpenIdManager.getCurrentOpenID()!!, BackendServer.state.user(10002).extra["invitedBy"].asString)
    }
}
