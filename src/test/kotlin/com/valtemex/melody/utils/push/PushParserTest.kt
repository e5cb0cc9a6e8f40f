/*
 * Checks how PushParser turns a notification or in-app message click into navigation: a scheme is
 * used before a web url, a url before the event type, and each event type opens a page, posts a
 * bus event, refreshes the user, logs out or uploads logs. Before each test, user 10001 is logged
 * in, RouteLog records launches, the gift flag is cleared, MainActivity is put on top, and its
 * start-up launches are drained so that only a click's launches are seen. The opened helper polls
 * RouteLog for up to one second and reports web pages by their url.
 */
package com.valtemex.melody.utils.push

import app.constants.CommonConst
import app.constants.IntentConst
import app.valsavel.ValsaVelDialog
import app.valsavel.ValsaVelHolder
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.backend.FileRoutes
import com.valtemex.melody.flutter.SingleFlutterActivity
import com.valtemex.melody.payment.webView.DataWebViewActivity
import com.valtemex.melody.settle
import com.valtemex.melody.ui.bonus.BonusActivity
import com.valtemex.melody.ui.home.MainActivity
import com.valtemex.melody.ui.splash.SplashActivity
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.router.RouteLog
import com.valtemex.melody.utils.router.RouterProvider
import com.valtemex.melody.waitUntil
import org.json.JSONObject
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
import java.io.File
import java.util.zip.ZipInputStream

@RunWith(RobolectricTestRunner::class)
class PushParserTest {

    @get:Rule
    val backend = BackendRule()

    private lateinit var home: MainActivity
    private val web = "https://h5.site-a.example/news"

    @Before
    fun homeOnTop() {
        backend.login(10001)
        RouteLog.start()
        // Cleared before and after each test, so that a gift dialog left over from another test
        // cannot stop this one from showing.
        ValsaVelHolder.isShowing = false
        home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle(300)
        // Discards the launches made by home's start-up.
        RouteLog.started()
    }

    @After
    fun giftClosed() {
        ValsaVelHolder.isShowing = false
    }

    /** The page a click opened (clicks are handled 200 ms later): its class, and its url for a web page. */
    private fun opened(): List<String> {
        var pages = emptyList<String>()
        waitUntil(1000) {
            // Web pages are reported by their url extra, other pages by class name.
            pages = RouteLog.started().map { it.getStringExtra(IntentConst.KEY_WEB_URL) ?: it.component!!.className }
            pages.isNotEmpty()
        }
        return pages
    }

    /**
     * Scheme and url are always null here, so only the type and params decide the result.
     */
    private fun event(type: Int, params: String = "{}") =
        PushParser.parseNotificationClick(null, null, type, JSONObject(params), "push")

    @Test
    fun notificationClick_goesByScheme_elseUrl_elseEventType() {
        // With both a scheme and a url, the scheme is used.
        PushParser.parseNotificationClick("demo://app.example/app/bonus", web, 101, JSONObject(), "push")
        assertEquals(listOf(BonusActivity::class.java.name), opened())
        PushParser.parseNotificationClick(null, web, 101, JSONObject(), "push")
        // A url without a scheme opens the web page.
        assertEquals(listOf(web), opened())

        event(101, """{"webUrl":"$web?e=101"}""")
        // Type 101 opens the params' webUrl.
        assertEquals(listOf("$web?e=101"), opened())
        event(201, """{"columnId":6}""")
        event(301, """{"userId":10002}""")
        event(302)
        // Types 201, 301 and 302 route to the column, user and fans paths.
        assertEquals(listOf(CommonConst.Scheme.COLOMN_PAGE, RouterProvider.USER, RouterProvider.FANS), RouteLog.paths())
        event(403, """{"roomId":9}""")
        // Type 403 posts the room id on the room_notification bus.
        assertEquals(9L, LiveEventBus.get().with("room_notification").value)
        AccountManager.setCurrentUserInfo(UserInfo.genEmptyUser())
        event(1213)
        // Type 1213 reloads the current user from the backend.
        assertTrue(waitUntil { AccountManager.getCurrentUserInfo().userId == 10001L })
        // each notification also asks for the new-user gift: the server's activity shows once on the top page
        assertTrue(waitUntil { home.supportFragmentManager.fragments.count { it is ValsaVelDialog } == 1 })

        event(901)
        // Type 901 logs out: the token is emptied, home finishes and the splash screen opens.
        assertEquals("", AccountManager.token)
        assertTrue(home.isFinishing)
        assertEquals(listOf(SplashActivity::class.java.name), opened())
    }

    @Test
    fun inAppClick_goesBySchemeUrlAndEventType_overTheFlutterPageToo() {
        Robolectric.buildActivity(SingleFlutterActivity::class.java).setup() // the top page is no BaseActivity
        PushParser.parseInAppClick("""{"scheme":"demo://app.example/app/bonus"}""", "in_app")
        assertEquals(listOf(BonusActivity::class.java.name), opened())
        PushParser.parseInAppClick("""{"h5Url":"$web"}""", "in_app")
        assertEquals(listOf(web), opened())
        // params is itself a JSON string inside the message.
        PushParser.parseInAppClick("""{"eventType":301,"params":"{\"userId\":10002}"}""", "in_app")
        assertEquals(listOf(RouterProvider.USER), RouteLog.paths())
    }

    @Test
    fun logUploadEvent_sendsTheZippedLogsToOss() {
        // Writes one log file under filesDir/log for the upload to pick up.
        val logs = File(RuntimeEnvironment.getApplication().filesDir, "log").apply { mkdirs() }
        File(logs, "app.log").writeText("a line of log")
        event(9999)
        // The upload is asynchronous; its object key starts with android_log/.
        assertTrue(waitUntil(10000) { FileRoutes.objects.keys.any { it.startsWith("android_log/") } })
        val zip = FileRoutes.objects.entries.single { it.key.startsWith("android_log/") }.value
        // Reads the entry names from the uploaded zip bytes.
        val names = ZipInputStream(zip.inputStream()).use { z -> generateSequence { z.nextEntry?.name }.toList() }
        assertTrue(names.toString(), "app.log" in names)
    }
}
