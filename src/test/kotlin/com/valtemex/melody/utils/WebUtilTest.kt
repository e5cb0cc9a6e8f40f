/*
 * Drives the "android" JavaScript interface that DataWebViewActivity puts on its WebView, calling
 * its methods from a background thread as page script would, and checks the pages, dialogs,
 * uploads, downloads and app state that each call produces. Each test logs in user 10001 on the
 * BackendRule server, starts RouteLog, opens the web page through Routers.openTokenWeb, and builds
 * the activity from the launch intent that RouteLog recorded. The tests treat RouteLog.started()
 * as returning the launches since its previous call, which is why some calls discard its result
 * before a step whose launches are counted.
 */
package com.valtemex.melody.utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.payment.cash.CashBottomDialog
import app.payment.cash.installWeChat
import app.ui.dialog.ai.RewardOrBuyDialog
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.huantansheng.easyphotos.ui.EasyPhotosActivity
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.backend.BackendServer
import com.valtemex.melody.backend.FileRoutes
import com.valtemex.melody.flutter.SingleFlutterActivity
import com.valtemex.melody.payment.webView.DataWebViewActivity
import com.valtemex.melody.settle
import com.valtemex.melody.ui.bonus.BonusActivity
import com.valtemex.melody.ui.home.MainActivity
import com.valtemex.melody.utils.router.RouteLog
import com.valtemex.melody.utils.router.RouterProvider
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.bindFileDownloader
import com.valtemex.melody.waitUntil
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.io.File
import java.net.URL
import kotlin.concurrent.thread

/** The "android" bridge of the app's web pages, called as a page's script calls it: on the JS thread. */
@RunWith(RobolectricTestRunner::class)
class WebUtilTest {

    /**
     * The local backend that login, file routes and uploads in these tests go through.
     */
    @get:Rule
    val backend = BackendRule()

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var page: DataWebViewActivity
    private lateinit var web: WebView

    @Before
    fun loggedIn() {
        backend.login(10001)
        // Started before any page opens, so the web page's own launch intent is recorded.
        RouteLog.start()
    }

    private fun openPage() {
        // The page html is served by the backend, and the url it is served at becomes the token
        // web page's address.
        Routers.openTokenWeb(app, FileRoutes.put("page.html", "<html><body>AI</body></html>".toByteArray()))
        // The web page must be the only launch so far.
        page = Robolectric.buildActivity(DataWebViewActivity::class.java, RouteLog.started().single()).setup().get()
        web = page.findViewById(R.id.webview)
    }

    private fun js(call: WebUtil.CommonJsInterface.() -> Unit) {
        // "android" is the name the page script uses to reach the bridge.
        val bridge = shadowOf(web).getJavascriptInterface("android") as WebUtil.CommonJsInterface
        // The thread is joined so the call has returned, and then settle lets work it posted to
        // the main thread run.
        thread { bridge.call() }.join()
        settle(100)
    }

    private fun started() = RouteLog.started().map { it.component!!.className }

    /**
     * A real PNG fetched from the backend, used wherever a valid picture is needed.
     */
    private fun seedPicture() = URL("${BackendServer.baseUrl}/files/banner-green.png").readBytes()

    @Test
    fun pageMethods_rightMenuSchemeRechargeAndClose() {
        openPage()
        js { setRightMenu("""{"show":true,"title":"Share","jsFunction":"share"}""") }
        val action = page.findViewById<TextView>(R.id.tv_web_action)
        // The menu json's title is shown in the action text view.
        assertEquals(View.VISIBLE to "Share", action.visibility to action.text.toString())
        action.performClick()
        // Clicking the action runs the json's jsFunction as a javascript: url on the page.
        assertEquals("javascript:share()", shadowOf(web).lastLoadedUrl)
        js { setRightMenu("""{"show":false}""") }
        // show false hides the action again.
        assertEquals(View.GONE, action.visibility)

        js { openScheme("demo://app.example/app/setting") }
        // The scheme's path is routed to the settings page.
        assertEquals(listOf(RouterProvider.SETTING), RouteLog.paths())
        js { jumpToRecharge() }
        // Recharge opens BonusActivity and nothing else.
        assertEquals(listOf(BonusActivity::class.java.name), started())
        js { closePage() }
        assertTrue(page.isFinishing)
    }

    @Test
    fun dialogMethods_payAndRewardOrBuy() {
        openPage()
        js { openPayDialog(30, 100) }
        val pay = page.supportFragmentManager.fragments.filterIsInstance<CashBottomDialog>().single()
        // The two amounts reach the dialog as its arguments: difference 30 and coin 100.
        assertEquals(30L to 100L, pay.requireArguments().run { getLong("KEY_PAY_BALANCE_DIFF") to getLong("KEY_COIN") })
        pay.onPaySuccess(100) // what a paid order hands on
        // A successful payment calls the page's onPaySuccess function.
        assertEquals("javascript:onPaySuccess()", shadowOf(web).lastLoadedUrl)
        pay.dismiss()

        js { rewardOrBuyDialog(true) }
        val reward = page.supportFragmentManager.fragments.filterIsInstance<RewardOrBuyDialog>().single()
        reward.requireView().findViewById<View>(R.id.tv_watch_ad).performClick() // the ad stand-in shows no ad
        // Without an ad shown, the dialog stays open.
        assertTrue(reward.isAdded)
        reward.requireView().findViewById<View>(R.id.tv_recharge).performClick()
        settle(100)
        // Choosing recharge closes the dialog and opens BonusActivity.
        assertFalse(reward.isAdded)
        assertEquals(listOf(BonusActivity::class.java.name), started())
    }

    @Test
    fun imageMethods_uploadDownloadAndShare() {
        // Storage permissions are granted up front, so the album and the gallery save ask for
        // nothing.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        openPage()
        // upload: the album opens; the picked picture goes to OSS and its name to the page
        js { uploadImage() }
        // uploadImage starts the photo album for a result.
        val album = shadowOf(page).nextStartedActivityForResult
        assertEquals(EasyPhotosActivity::class.java.name, album.intent.component!!.className)
        // Writes the bytes to a cache file and returns it to the page as the album's picked photo.
        fun pick(name: String, bytes: ByteArray) = File(app.cacheDir, name).apply { writeBytes(bytes) }.let {
            shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra(
                EasyPhotos.RESULT_PHOTOS, arrayListOf(Photo(it.name, Uri.fromFile(it), it.path, "image/*", it.length()))))
        }
        pick("moving.gif", "GIF89a".toByteArray()) // not taken
        // A GIF is refused with a toast.
        assertEquals("暂不支持上传gif图片", ShadowToast.getTextOfLatestToast())
        pick("pick.png", seedPicture())
        // Upload is asynchronous, so the test waits up to 10 s for the page callback.
        assertTrue(waitUntil(10000) { shadowOf(web).lastLoadedUrl.startsWith("javascript:uploadImageResult(") })
        // The value the page receives is the key of the object stored on the backend.
        assertTrue(shadowOf(web).lastLoadedUrl.substringAfter("('").substringBefore("')").let { FileRoutes.objects.containsKey(it) })

        // download: saved to the gallery (FileDownloader's service bound in this process, as Android would)
        bindFileDownloader()
        // The image url the page passes to the download call.
        val image = FileRoutes.put("ai.png", seedPicture())
        js { downloadImage(image) }
        assertTrue(waitUntil(10000) { ShadowToast.getTextOfLatestToast() == app.getString(R.string.save_pic_success) })
        // Exactly one MediaStore insert, an image/png in external images.
        val saved = shadowOf(page.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI to "image/png",
            saved.uri to saved.contentValues.getAsString(MediaStore.Images.Media.MIME_TYPE))

        // share: the thumbnail goes to WeChat
        installWeChat()
        // Discards earlier launches so the share launch can be found.
        RouteLog.started()
        js { shareAiImage("""{"image":"$image"}""") }
        val shared = ArrayList<Intent>()
        // Launches are gathered across polls, because each started() call returns only new ones;
        // the wait ends once any launch targets the com.tencent.mm package.
        assertTrue(waitUntil(5000) { shared.addAll(RouteLog.started()); shared.any { it.component?.packageName == "com.tencent.mm" } })
    }

    @Test
    fun appMethods_selectAiUserRefreshUserInfoAndImageHistory() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // selectAiUser acts on the home page's chat fragment, so home must be open first.
        assertTrue(waitUntil { home.aiChatFragment?.currentUser() != null }) // home opens its first chat
        // Drops home's launches, so that openPage's single() still holds.
        RouteLog.started()
        openPage()
        js { selectAiUser("""{"userId":20002,"nickname":"Ai"}""") }
        // The chat switches to the chosen user 20002.
        assertTrue(waitUntil { home.aiChatFragment?.currentUser()?.userId == 20002L })

        // The current user is blanked, so a refresh is needed to bring 10001 back from the
        // backend.
        AccountManager.setCurrentUserInfo(UserInfo.genEmptyUser())
        js { refreshAppUserInfo() }
        assertTrue(waitUntil { AccountManager.getCurrentUserInfo().userId == 10001L })

        // the image history (a Flutter page) opens at its entrypoint, and the page's refresh reaches it
        val dartCalls = ArrayList<String>()
        // When the engine starts at imageHistory, every method that arrives on the
        // "multiple-flutters" channel is recorded.
        DartExecutor.entrypoints["imageHistory"] = { messenger, _ ->
            MethodChannel(messenger, "multiple-flutters").setMethodCallHandler { call, _ -> dartCalls += call.method }
        }
        try {
            js { jumpToImageHistory() }
            val history = RouteLog.started().single()
            assertEquals(SingleFlutterActivity::class.java.name, history.component!!.className)
            // Building the activity runs the entrypoint, so the channel handler is in place before
            // the refresh is sent.
            Robolectric.buildActivity(SingleFlutterActivity::class.java, history).setup()
            js { refreshImageHistory() }
            assertTrue("refreshImageHistory" in dartCalls)
        } finally {
            // Removed in finally, so that no other test inherits the entrypoint.
            DartExecutor.entrypoints.remove("imageHistory")
        }
    }
}
