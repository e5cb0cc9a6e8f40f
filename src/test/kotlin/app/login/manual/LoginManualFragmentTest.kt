/*
 * Drives the manual phone login page from a cold start. Splash, with no carrier, falls back to
 * this page, which is found among CommonActivity's fragments. Each test types a phone number,
 * ticks privacy and requests a code, which is read back from BackendServer. It then taps login,
 * and a successful login starts MainActivity. The shared page view is built fresh before each
 * test, with the token cleared and the one-key helper reset.
 */
package app.login.manual

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.backend.BackendServer
import com.valtemex.melody.idle
import com.valtemex.melody.ui.common.CommonActivity
import com.valtemex.melody.ui.home.MainActivity
import com.valtemex.melody.ui.splash.SplashActivity
import com.valtemex.melody.settle
import com.valtemex.melody.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginManualFragmentTest {

    @get:Rule
    val backend = BackendRule()

    private val phone = "13800000001"
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())
    private lateinit var page: View

    @Before
    fun loggedOutWithoutCarrier() {
        // An empty token makes Splash see a logged-out user.
        AccountManager.setToken("")
        // Reset before each test so that no state from an earlier test reaches Splash's one-key
        // login.
        PhoneNumberAuthHelper.reset()
        // The app's start: Splash's one-key login has no carrier and falls back to the login page.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        var intent: Intent? = null
        // Captures the Intent that Splash starts, waiting up to 3 s, so that CommonActivity can be
        // built from it.
        assertTrue(waitUntil(3000) { app.nextStartedActivity?.also { intent = it } != null })
        page = Robolectric.buildActivity(CommonActivity::class.java, intent).setup().get()
            .supportFragmentManager.fragments.first { it is LoginManualFragment }.requireView()
    }

    private fun <T : View> view(id: Int): T = page.findViewById(id)

    /** A finger's tap, which an unclickable view ignores. */
    private fun tap(v: View) {
        val t = SystemClock.uptimeMillis()
        // DOWN and UP 50 ms apart at (1, 1) go through the view's own touch handling, unlike
        // performClick.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        settle(600) // the next tap comes after the single-click interval (wall clock)
    }

    /** Phone typed, privacy ticked, code requested: returns the code the SMS brings. */
    private fun requestCode(): String {
        view<EditText>(R.id.et_phone).setText(phone)
        view<View>(R.id.ll_privacy).performClick()
        view<View>(R.id.tv_get_access_token).performClick()
        // The countdown appearing means the code request went through.
        assertTrue(waitUntil { view<View>(R.id.tv_timer).visibility == View.VISIBLE })
        return BackendServer.verificationCode(phone)!!
    }

    private fun loginLandsHome() {
        tap(view(R.id.tv_login))
        assertTrue(waitUntil { app.nextStartedActivity?.component?.className == MainActivity::class.java.name })
    }

    @Test
    fun codeRequestedWithCountdown_wrongCodeAndUntickedPrivacyRefused_rightCodeLogsIn() {
        view<EditText>(R.id.et_phone).setText(phone)
        // With privacy unticked, no code is requested, so the server holds none for this phone.
        view<View>(R.id.tv_get_access_token).performClick() // privacy unticked
        settle(600)
        assertNull(BackendServer.verificationCode(phone))
        val code = requestCode()
        val timer = view<TextView>(R.id.tv_timer)
        idle(1000)
        // One second in, the timer reads 59.
        assertEquals(page.context.getString(R.string.verification_count_down, 59), timer.text.toString())
        // Sixty more seconds run the countdown out: the timer hides and the button offers to
        // resend.
        repeat(60) { idle(1000) }
        assertEquals(View.GONE, timer.visibility)
        assertEquals(page.context.getString(R.string.resend), view<TextView>(R.id.tv_get_access_token).text.toString())

        val codeField = view<EditText>(R.id.et_access_token)
        // This click unticks privacy, because requestCode had ticked it.
        view<View>(R.id.ll_privacy).performClick()
        codeField.setText(code)
        tap(view(R.id.tv_login))
        assertEquals(code, BackendServer.verificationCode(phone)) // nothing sent
        view<View>(R.id.ll_privacy).performClick()
        // The wrong code is whichever of 0000 and 1111 differs from the real one.
        codeField.setText(if (code == "0000") "1111" else "0000")
        tap(view(R.id.tv_login))
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" })
        // The refused login leaves the token empty.
        assertEquals("", AccountManager.getToken())

        codeField.setText(code)
        loginLandsHome()
        // The server holds a session for the new token, and that session belongs to user 10001.
        assertEquals(10001L, BackendServer.state.sessions[AccountManager.getToken()]!!.userId)
    }

    @Test
    fun theOpenIdMadeAtStartGoesWithTheLogin() {
        // The open id already exists before any login.
        val openId = OpenIdManager.getCurrentOpenID()!!
        view<EditText>(R.id.et_access_token).setText(requestCode())
        loginLandsHome()
        // The server stores that open id as invitedBy on the account for this phone.
        assertEquals(openId, BackendServer.state.byMobile(phone)!!.extra["invitedBy"].asString)
    }
}
