/*
 * Drives SchemeHandler.handleScheme with links made of CommonConst.Scheme.HOST plus a path, each
 * hosted by a SchemeActivity. RouteLog records the activity intents started and the router paths
 * taken. Known paths return true: some start a page directly, web paths start DataWebViewActivity
 * with a url, others go by a router path, a few open nothing, and login logs out and restarts at
 * splash. Each loop step expects only its own link's entries, so the assertions rely on RouteLog's
 * reads giving what came since the previous read. An unknown path returns false and goes home only
 * from the single link page.
 */
package app.scheme

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.constants.CommonConst
import app.constants.IntentConst
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.payment.webView.DataWebViewActivity
import com.valtemex.melody.ui.bonus.BonusActivity
import com.valtemex.melody.ui.home.MainActivity
import com.valtemex.melody.ui.scheme.SchemeActivity
import com.valtemex.melody.ui.splash.SplashActivity
import com.valtemex.melody.utils.router.RouteLog
import com.valtemex.melody.utils.router.RouterProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SchemeHandlerTest {

    @get:Rule
    val backend = BackendRule()

    private fun handle(host: Activity, path: String) =
        SchemeHandler.handleScheme(host, Uri.parse(CommonConst.Scheme.HOST + path), "test")

    /**
     * Builds a SchemeActivity through its whole lifecycle to serve as the activity that handles
     * the link.
     */
    private fun linkPage() = Robolectric.buildActivity(SchemeActivity::class.java).setup().get()

    @Test
    fun eachPathOpensItsPage() {
        backend.login(10001)
        RouteLog.start()
        val app = RuntimeEnvironment.getApplication()
        val host = linkPage()
        // pages the app holds are started; the web pages with their url, the full-screen one without title bar
        mapOf(
            "/app/home" to MainActivity::class.java,
            "/app/splash" to SplashActivity::class.java,
            "/app/bonus" to BonusActivity::class.java,
        ).forEach { (path, page) ->
            assertTrue(handle(host, path))
            // The path is the assertion message, so a failure names the link. Exactly one activity
            // must start per link.
            assertEquals(path, listOf(page.name), RouteLog.started().map { it.component!!.className })
        }
        // Handling a known link finishes the link page that hosted it.
        assertTrue(host.isFinishing)
        val web = "https://h5.site-a.example/event?isFullScreen=true"
        listOf("/app/h5?url=${Uri.encode(web)}" to web, "/app/privacy" to app.getString(R.string.privacy_web),
            "/app/agreement" to app.getString(R.string.agreement_web)).forEach { (path, url) ->
            assertTrue(handle(host, path))
            val page = RouteLog.started().single()
            assertEquals(DataWebViewActivity::class.java.name, page.component!!.className)
            assertEquals(url, page.getStringExtra(IntentConst.KEY_WEB_URL))
            // Only the /app/h5 link must carry KEY_HIDE_TITLE as true. The privacy and agreement
            // pages read false, whether the extra is false or absent.
            assertEquals(path.startsWith("/app/h5"), page.getBooleanExtra(IntentConst.KEY_HIDE_TITLE, false))
        }
        // the others go by their ARouter path
        mapOf(
            "/app/user?userId=10002" to RouterProvider.USER,
            "/app/fans?userId=10002" to RouterProvider.FANS,
            "/app/follows?userId=10002" to RouterProvider.FOLLOW,
            "/app/setting" to RouterProvider.SETTING,
            "/app/album?albumId=3" to RouterProvider.ALBUM,
            "/app/szone/subscribers?zoneId=4" to CommonConst.Scheme.SZONE_SUBSCRIBERS_PAGE,
            "/app/moment?momentId=5" to RouterProvider.MOMENT,
            "/app/verify/name" to RouterProvider.VERIFY_PROFILE,
            "/app/column?columnId=6" to CommonConst.Scheme.COLOMN_PAGE,
            "/app/invite" to RouterProvider.INVITE_CARD,
            "/app/search/host" to RouterProvider.INVITE_HOST,
            "/app/main/topic?id=7" to RouterProvider.MAIN_TOPIC,
            "/app/wearing" to RouterProvider.WEARING_CENTER,
            "/app/flipped/choose?tabId=1&voiceType=2" to RouterProvider.CHOOSE_HOST,
            "/app/fansclub?fansclubId=8" to RouterProvider.MY_FANS_CLUB_PAGE,
            "/app/sign/agreement?associationId=9" to RouterProvider.SIGN_AGREEMENT,
            "/app/sign/association/join?associationId=9" to RouterProvider.JOIN_UNION,
        ).forEach { (path, route) ->
            assertTrue(handle(host, path))
            // Each routed link must record its one router path and start no activity by intent
            // here.
            assertEquals(path, listOf(route), RouteLog.paths())
        }
        // a page whose id is missing, and the branches the app leaves empty, open nothing
        listOf("/app/user", "/app/notification", "/app/szone?zoneId=4", "/app/create/moment").forEach { path ->
            assertTrue(handle(host, path))
            // Both records are joined, so any start or route from these links fails the check,
            // even though handleScheme still returns true for them.
            assertEquals(path, emptyList<Any>(), RouteLog.started() + RouteLog.paths())
        }
        // login: logged out, the start page in a new task
        handle(host, "/app/login")
        assertEquals("", AccountManager.token)
        val splash = RouteLog.started().single()
        assertEquals(SplashActivity::class.java.name, splash.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TASK clears the existing task when splash starts, so the back stack
        // begins again from splash.
        assertTrue(splash.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun unknownPath_goesHomeFromTheOnlyPage_elseClosesTheLinkPages() {
        RouteLog.start()
        val only = linkPage()
        // With no other link page open, an unknown path returns false and starts MainActivity as a
        // fallback.
        assertFalse(handle(only, "/app/nowhere"))
        assertEquals(listOf(MainActivity::class.java.name), RouteLog.started().map { it.component!!.className })

        val second = linkPage()
        // With a second link page open, the unknown path returns false and starts nothing. Both
        // link pages finish, the earlier one included.
        assertFalse(handle(second, "/app/nowhere"))
        assertTrue(only.isFinishing && second.isFinishing)
        assertEquals(emptyList<Intent>(), RouteLog.started())
    }
}
