/*
 * Serves one HTML file from the test backend and loads it in the notice web dialog and in the AI
 * list web dialog. For each, it checks the loaded URL, the JavaScript bridge registered under
 * "android", and that mixed content stays blocked. The AI list dialog must also set the session
 * token as a cookie for that URL. It must close when the bridge's closePage is called from a
 * thread other than the main one.
 */
package app.ui.dialog

import android.webkit.CookieManager
import android.webkit.WebView
import androidx.core.os.bundleOf
import app.constants.IntentConst
import app.ui.aichat.AiListWebDialog
import com.valtemex.melody.R
import com.valtemex.melody.assertNoPlainHttpContent
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.backend.FileRoutes
import com.valtemex.melody.settle
import com.valtemex.melody.ui.discover.DiscoverActivity
import com.valtemex.melody.utils.WebUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class WebDialogTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun webDialogs_showTheirPageWithTheBridge_theAiListWithTheTokenCookie() {
        val token = backend.login(10001)
        val host = Robolectric.buildActivity(DiscoverActivity::class.java).setup().get()
        // Returns the URL under which the backend serves these bytes; both dialogs load it.
        val url = FileRoutes.put("list.html", "<html><body>AI list</body></html>".toByteArray())

        val notice = WebDialog().apply { arguments = bundleOf(IntentConst.KEY_WEB_URL to url) }
        notice.showNow(host.supportFragmentManager, "")
        val noticeWeb = notice.requireView().findViewById<WebView>(R.id.wv)
        assertEquals(url, shadowOf(noticeWeb).lastLoadedUrl)
        assertEquals(true, shadowOf(noticeWeb).getJavascriptInterface("android") is WebUtil.CommonJsInterface)
        assertNoPlainHttpContent(noticeWeb)
        notice.requireView().findViewById<android.view.View>(R.id.tv_btn).performClick()
        settle(100)
        assertFalse(notice.isAdded)

        val list = AiListWebDialog().apply { arguments = bundleOf(IntentConst.KEY_WEB_URL to url) }
        list.showNow(host.supportFragmentManager, "")
        val listWeb = list.requireView().findViewById<WebView>(R.id.wv)
        assertEquals(url, shadowOf(listWeb).lastLoadedUrl)
        // Spaces are removed so the comparison does not depend on how the cookie string separates
        // its parts.
        assertEquals("token=$token", CookieManager.getInstance().getCookie(url).replace(" ", ""))
        assertNoPlainHttpContent(listWeb)
        // the page closes its dialog through the bridge, from the JS thread
        val bridge = shadowOf(listWeb).getJavascriptInterface("android") as WebUtil.CommonJsInterface
        // join waits until closePage has returned; the settle then runs whatever that call queued
        // on the main looper.
        thread { bridge.closePage() }.join()
        settle(100)
        assertFalse(list.isAdded)
    }
}
