/*
 * Drives the contact and settings page. The website row opens the in-app web view with the
 * configured address, and the email row starts a mailto send. Account cancellation goes through a
 * confirm dialog. A user marked publicWzoneOwner is refused with a toast and keeps the server
 * session. Any other user is logged out and sent to the splash screen, and the server no longer
 * accepts the old token.
 */
package com.valtemex.melody.ui.user.settings

import android.content.Intent
import android.view.View
import app.constants.IntentConst
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.backend.BackendError
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.backend.BackendServer
import com.valtemex.melody.payment.webView.DataWebViewActivity
import com.valtemex.melody.settle
import com.valtemex.melody.ui.common.dialog.ConfirmDialogFragment
import com.valtemex.melody.ui.splash.SplashActivity
import com.valtemex.melody.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ContactActivityTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * Taps v_phone and confirms in the most recently added ConfirmDialogFragment, so a second call
     * acts on its own dialog rather than an earlier one.
     */
    private fun ContactActivity.confirmCancellation() {
        findViewById<View>(R.id.v_phone).performClick()
        supportFragmentManager.fragments.filterIsInstance<ConfirmDialogFragment>().last()
            .requireView().findViewById<View>(R.id.tv_confirm).performClick()
    }

    @Test
    fun linksOpen_aZoneOwnerIsRefused_cancellingLogsOutAndTheServerDropsTheToken() {
        val token = backend.login(10001)
        // The owner flag set here is what makes the first cancellation attempt fail.
        AccountManager.setCurrentUserInfo(UserInfo().apply { userId = 10001; publicWzoneOwner = true })
        val page = Robolectric.buildActivity(ContactActivity::class.java).setup().get()
        val started = shadowOf(RuntimeEnvironment.getApplication())

        page.findViewById<View>(R.id.v_website).performClick()
        started.nextStartedActivity.let {
            assertEquals(DataWebViewActivity::class.java.name, it.component?.className)
            assertEquals(page.getString(R.string.with_website), it.getStringExtra(IntentConst.KEY_WEB_URL))
        }
        page.findViewById<View>(R.id.v_email).performClick()
        started.nextStartedActivity.let {
            assertEquals(Intent.ACTION_SENDTO, it.action)
            assertEquals("mailto:" + page.getString(R.string.with_email), it.dataString)
        }

        page.confirmCancellation()
        // settle(600) lets the refusal play out before the toast and the still-valid server
        // session are checked.
        settle(600)
        assertEquals(page.getString(R.string.host_cannot_cancel_your_account), ShadowToast.getTextOfLatestToast())
        assertEquals(10001L, BackendServer.state.sessionUser(token).id)

        // Replacing the user info without the owner flag lets the same steps go through.
        AccountManager.setCurrentUserInfo(UserInfo().apply { userId = 10001 })
        page.confirmCancellation()
        assertTrue(waitUntil { started.nextStartedActivity?.component?.className == SplashActivity::class.java.name })
        assertEquals("", AccountManager.getToken())
        // After logout the server rejects the old token with TOKEN_ILLEGAL, while the local token
        // is already empty.
        assertEquals(BackendServer.TOKEN_ILLEGAL, assertThrows(BackendError::class.java) { BackendServer.state.sessionUser(token) }.code)
    }
}
