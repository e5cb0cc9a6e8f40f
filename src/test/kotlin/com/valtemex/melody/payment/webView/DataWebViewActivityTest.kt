/*
 * Checks the token web pages: DataWebViewActivity and its transparent variant, opened through
 * Routers.openTokenWeb. The open helper rebuilds the one recorded start as the wanted class, with
 * extra intent fields added. Each test then drives the WebView's client and chrome shadows by hand
 * to check the token cookie, link handling, title, progress, the right menu, and the JavaScript
 * bridge's drawing id. That id is sent to the server as a cancel when the page is destroyed. The
 * transparent page has no title bar and uses a loading view instead of the progress bar.
 */
package com.valtemex.melody.payment.webView

import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import app.constants.IntentConst
import com.valtemex.melody.R
import com.valtemex.melody.assertNoPlainHttpContent
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.backend.FileRoutes
import com.valtemex.melody.backend.WebRoutes
import com.valtemex.melody.utils.WebUtil
import com.valtemex.melody.utils.router.RouteLog
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class DataWebViewActivityTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * The same small page is served under several names.
     */
    private val page = "<html><title>AI drawing</title></html>".toByteArray()

    /** Builds the page that Routers.openTokenWeb asked for, as [clazz], with [extras] added. */
    private fun <T : DataWebViewActivity> open(clazz: Class<T>, vararg extras: Pair<String, String>) =
        Robolectric.buildActivity(clazz, RouteLog.started().single().setClass(RuntimeEnvironment.getApplication(), clazz)
            .apply { extras.forEach { putExtra(it.first, it.second) } }).setup()

    @Test
    fun pageOpensWithTokenCookieTitleProgressAndRightMenu_closingCancelsItsDrawing() {
        val token = backend.login(10001)
        RouteLog.start()
        val url = FileRoutes.put("drawing.html", page)
        val rules = FileRoutes.put("rules.html", page)
        Routers.openTokenWeb(RuntimeEnvironment.getApplication(), url)
        val controller = open(DataWebViewActivity::class.java,
            IntentConst.KEY_WEB_RIGHT_TEXT to "Rules", IntentConst.KEY_WEB_RIGHT_URL to rules)
        val activity = controller.get()
        val web = activity.findViewById<WebView>(R.id.webview)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        // The cookie for the page's url holds just the token; spaces are removed before comparing.
        assertEquals("token=$token", CookieManager.getInstance().getCookie(url).replace(" ", ""))
        assertNoPlainHttpContent(web)
        // a link to another site loads here; coming back to the page gives that site no token
        val other = "http://other.example/news.html"
        // Loads a link to another site in the same WebView.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, other)
        // Pausing and resuming stands in for coming back to the page, which may set cookies again.
        controller.pause().resume()
        // The other site's url must get no cookie at all.
        assertEquals(null, CookieManager.getInstance().getCookie(other))

        // the engine reports the page's title and its loading progress
        val chrome = shadowOf(web).webChromeClient
        chrome.onReceivedTitle(web, "AI drawing")
        assertEquals("AI drawing", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        // The progress bar is a direct child of the WebView; exactly one is expected.
        val bar = (0 until web.childCount).map { web.getChildAt(it) }.filterIsInstance<ProgressBar>().single()
        chrome.onProgressChanged(web, 40)
        assertEquals(View.VISIBLE to 40, bar.visibility to bar.progress)
        chrome.onProgressChanged(web, 100)
        // Loading 100 hides the bar.
        assertEquals(View.GONE, bar.visibility)

        // the right menu opens its page
        activity.findViewById<TextView>(R.id.tv_web_action).apply {
            assertEquals("Rules", text.toString())
            performClick()
        }
        // RouteLog.started() returns only the starts since its last call, so single() sees just
        // the rules page.
        assertEquals(rules, RouteLog.started().single().getStringExtra(IntentConst.KEY_WEB_URL))

        // the page names its drawing (on the JS thread); closing the page cancels it on the server
        val bridge = shadowOf(web).getJavascriptInterface("android") as WebUtil.CommonJsInterface
        // The bridge is called from another thread, as the JavaScript engine would call it.
        thread { bridge.setDrawingId("drawing-7") }.join()
        // The id reaches the activity asynchronously, so the test waits for it before closing the
        // page.
        waitUntil { activity.drawingId == "drawing-7" }
        controller.pause().stop().destroy()
        assertTrue(shadowOf(web).wasDestroyCalled())
        assertTrue(waitUntil { WebRoutes.drawingActions.isNotEmpty() })
        // The server received one cancel for user 10001 and drawing-7.
        assertEquals(Triple(10001L, "drawing-7", "cancel"), WebRoutes.drawingActions.single())
    }

    @Test
    fun transparentPage_hasNoTitleBar_andItsLoadingMarkReplacesTheProgressBar() {
        backend.login(10001)
        RouteLog.start()
        // The loading query asks the page for its loading view in place of the progress bar.
        val url = FileRoutes.put("draw.html", page) + "?loading=star"
        Routers.openTokenWeb(RuntimeEnvironment.getApplication(), url)
        val activity = open(TransparentDataWebViewActivity::class.java).get()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cl_title).visibility)
        val web = activity.findViewById<WebView>(R.id.webview)
        assertEquals(url, shadowOf(web).lastLoadedUrl)

        val loading = activity.findViewById<View>(R.id.lav)
        // Starting a page load shows the loading view.
        shadowOf(web).webViewClient.onPageStarted(web, url, null)
        assertEquals(View.VISIBLE, loading.visibility)
        shadowOf(web).webChromeClient.onProgressChanged(web, 40)
        // Progress at 40 shows no progress bar here.
        assertTrue((0 until web.childCount).map { web.getChildAt(it) }.none { it is ProgressBar && it.visibility == View.VISIBLE })
        shadowOf(web).webViewClient.onPageFinished(web, url)
        // Finishing the load hides the loading view again.
        assertEquals(View.GONE, loading.visibility)
    }
}
