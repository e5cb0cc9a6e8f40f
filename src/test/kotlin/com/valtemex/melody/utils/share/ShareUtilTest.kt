/*
 * Checks that each ShareUtil call hands its content to WeChat or to Weibo. A WeChat share is read
 * back as the next activity the application started, checked by package and by the scene extra. A
 * Weibo share is read from WBAPIFactory.sharedMessages in call order. One shared callback counter
 * checks that the shares reported back. The last step runs the web page's JavaScript bridge, which
 * fetches an image from the test backend before it starts WeChat.
 */
package com.valtemex.melody.utils.share

import android.content.Intent
import android.graphics.Bitmap
import android.webkit.WebView
import app.payment.cash.installWeChat
import com.sina.weibo.sdk.openapi.WBAPIFactory
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.backend.BackendServer
import com.valtemex.melody.ui.common.CommonActivity
import com.valtemex.melody.utils.WebUtil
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShareUtilTest {

    @get:Rule
    val backend = BackendRule()

    private val app = RuntimeEnvironment.getApplication()

    /** Runs [share]; the scene of the request it handed to WeChat. */
    private fun wechatScene(share: () -> Unit): Int {
        share()
        // nextStartedActivity pops the oldest started intent, so each call reads the intent its
        // own share started. A share that starts nothing gives null here, and the next line then
        // fails.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("com.tencent.mm", intent.component?.packageName)
        // -1 marks a missing extra, so a request without a scene cannot pass as either expected
        // scene.
        return intent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1)
    }

    @Test
    fun eachShareHandsItsContentToWeChatOrWeibo() {
        installWeChat()
        // Cleared so that weibo[0], weibo[1] and weibo[2] below hold only this test's three Weibo
        // shares, in call order.
        WBAPIFactory.sharedMessages.clear()
        val activity = Robolectric.buildActivity(CommonActivity::class.java, Intent(app, CommonActivity::class.java)).setup().get()
        val picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)
        val url = "${BackendServer.baseUrl}/share/1"
        var accepted = 0
        // accepted++ is an Int expression, so the trailing Unit makes the lambda a () -> Unit
        // callback.
        val done = { accepted++; Unit }

        // Each entry must start exactly one WeChat activity, because wechatScene pops one intent
        // per call. A share that started two would shift every later scene by one.
        val scenes = listOf(
            wechatScene { ShareUtil.shareWebToWx(activity, url, "title", "desc", picture, done) },
            wechatScene { ShareUtil.shareWebToWxCircle(activity, url, "title", "desc", picture, done) },
            wechatScene { ShareUtil.shareWebToWxCircel(activity, url, "title", "desc", picture, done) },
            wechatScene { ShareUtil.shareMiniProgramToWx(activity, url, "title", "desc", picture, 5, done) },
            wechatScene { ShareUtil.shareMiniProgramToWxCircle(activity, url, "title", "desc", picture, 5, done) },
            wechatScene { ShareUtil.shareImageToWx(activity, picture, done) },
            wechatScene { ShareUtil.shareImageToWxCircle(activity, picture, done) },
            wechatScene { ShareUtil.sharePicToWxCircle(activity, picture, picture, done) })
        val session = SendMessageToWX.Req.WXSceneSession
        val timeline = SendMessageToWX.Req.WXSceneTimeline
        assertEquals(listOf(session, timeline, timeline, session, timeline, session, timeline, timeline), scenes)

        // Only the path of this file is checked, so four bytes are enough.
        val local = File(app.cacheDir, "shot.png").apply { writeBytes(ByteArray(4)) }
        ShareUtil.shareWebToWb(activity, url, "title", "desc", picture, done)
        ShareUtil.shareWbTextAndImage(activity, "text", local.path, done)
        ShareUtil.shareImageToWb(activity, picture, done)
        val weibo = WBAPIFactory.sharedMessages
        assertEquals(url, weibo[0].mediaObject!!.actionUrl)
        assertEquals(listOf("text", local.path), listOf(weibo[1].textObject!!.text, weibo[1].imageObject!!.imagePath))
        assertTrue(weibo[2].imageObject != null)
        // The 8 WeChat calls and the 3 Weibo calls add up to the 11 callbacks expected.
        assertEquals(11, accepted)

        // The web page's "share AI image" loads the picture and hands it to WeChat.
        val js = WebUtil.CommonJsInterface(activity, WebView(activity))
        // The image is fetched asynchronously, so the wait runs inside the share block.
        // peekNextStartedActivity does not pop the intent, which leaves it for wechatScene to
        // read.
        assertEquals(session, wechatScene {
            js.shareAiImage("{\"image\":\"${BackendServer.baseUrl}/files/avatar-red.png\"}")
            assertTrue(waitUntil { shadowOf(app).peekNextStartedActivity() != null })
        })
    }
}
