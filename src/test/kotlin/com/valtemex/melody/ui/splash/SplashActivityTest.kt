/*
 * Follows the app's launch chain under Robolectric and checks where it ends. With no stored token
 * it ends on the manual login fragment inside CommonActivity. After a backend login it ends on
 * MainActivity with its AI chat fragment.
 */
package com.valtemex.melody.ui.splash

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.login.manual.LoginManualFragment
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.ui.common.CommonActivity
import com.valtemex.melody.ui.home.MainActivity
import com.valtemex.melody.waitUntil
import app.ui.aichat.AiChatFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @get:Rule
    val backend = BackendRule()

    /** Starts the launcher intent as Android does and follows the pages it opens; returns the one that stays. */
    private fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        // Robolectric only records started intents, so each one is taken from the application
        // shadow and built by hand. The loop ends when a page starts nothing more within 3000 ms,
        // and that page is returned.
        var intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        while (true) {
            @Suppress("UNCHECKED_CAST")
            val page = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
                .setup().get()
            var next: Intent? = null
            waitUntil(3000) { shadowOf(app).nextStartedActivity?.also { next = it } != null }
            intent = next ?: return page
        }
    }

    @Test
    fun withoutTokenTheLoginPageOpens_withStoredTokenHome() {
        // The first launch runs with an empty token; backend.login below sets up the second
        // launch.
        AccountManager.setToken("")
        val login = launch()
        assertEquals(CommonActivity::class.java, login.javaClass)
        assertTrue((login as FragmentActivity).supportFragmentManager.fragments.any { it is LoginManualFragment })

        backend.login(10001)
        val home = launch()
        assertEquals(MainActivity::class.java, home.javaClass)
        assertTrue((home as MainActivity).aiChatFragment is AiChatFragment)
    }
}
