/*
 * Drives the Flutter profile page over the "multiple-flutters" MethodChannel in both directions.
 * The test registers a "main" entrypoint that receives the engine's messenger and start arguments
 * and records every call native code sends to Dart. The private call helper then plays the Dart
 * side, sending methods to native code. Opening the profile through ProfileNavigator produces the
 * SingleFlutterActivity intent. The test builds that activity, checks the start data and pushed
 * values, and exercises the data, navigation, download and close methods. Finally it checks that a
 * destroyed page's engine answers nothing.
 */
package com.valtemex.melody.flutter

import android.provider.MediaStore
import app.constants.IntentConst
import app.flutter.bridge.DataModel
import app.flutter.bridge.ProfileNavigator
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.backend.BackendServer
import com.valtemex.melody.ui.TestActivity
import com.valtemex.melody.ui.bonus.BonusActivity
import com.valtemex.melody.ui.home.MainActivity
import com.valtemex.melody.utils.router.RouteLog
import com.valtemex.melody.bindFileDownloader
import com.valtemex.melody.waitUntil
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import org.junit.After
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
class SingleFlutterActivityTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * The application context, whose content resolver shadow records MediaStore inserts.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set by the entrypoint lambda when the engine starts; reading it before then throws.
     */
    private lateinit var dart: BinaryMessenger
    /**
     * Every call native code sends to Dart, in order.
     */
    private val dartCalls = ArrayList<MethodCall>()

    @After
    fun stop() {
        // The entrypoint map outlives one test, so the lambda is removed to keep it from reaching
        // later tests.
        DartExecutor.entrypoints.remove("main")
    }

    /** The Dart side calls [method]; returns its answer ("notImplemented" when no one takes it). */
    private fun call(method: String, arguments: Any? = null): Any? {
        // This default stays only when no reply arrives before invokeMethod returns, which is what
        // the closed page gives at the end.
        var answer: Any? = "no answer"
        MethodChannel(dart, "multiple-flutters").invokeMethod(method, arguments, object : MethodChannel.Result {
            override fun success(result: Any?) {
                answer = result
            }

            override fun notImplemented() {
                answer = "notImplemented"
            }
        })
        // The result is read right after invokeMethod, so only a synchronous reply counts.
        return answer
    }

    /** The page a call opened: its class, and its url for a web page. */
    private fun opened() = RouteLog.started().mapTo(HashSet()) { it.getStringExtra(IntentConst.KEY_WEB_URL) ?: it.component!!.className }

    @Test
    fun aiProfileChannelMethodsRunBothWays() {
        val token = backend.login(10001)
        // From here RouteLog records the intents the app starts.
        RouteLog.start()
        var startArgs = emptyList<String>()
        DartExecutor.entrypoints["main"] = { messenger, args ->
            dart = messenger
            startArgs = args
            MethodChannel(messenger, "multiple-flutters").setMethodCallHandler { call, result ->
                dartCalls += call
                // Answers each native call at once with null so native code does not wait on Dart.
                result.success(null)
            }
        }
        // Opens the profile of AI user 20001 from a plain page; exactly one start is expected.
        ProfileNavigator.openProfile(Robolectric.buildActivity(TestActivity::class.java).setup().get(), 20001)
        // The recorded intent is used to build the Flutter page, which starts its engine and so
        // runs the entrypoint above.
        val page = Robolectric.buildActivity(SingleFlutterActivity::class.java, RouteLog.started().single()).setup()

        // native -> Dart: the start data, the shared count and the current token (onConsultation: CmdMsgProcessorTest,
        // refreshImageHistory: WebUtilTest)
        assertEquals(token, JSONObject(startArgs.single()).getJSONObject("headers").getString("token"))
        // On start, native code first pushes the shared counter and then the token, in that order.
        assertEquals(listOf("setCount" to DataModel.getInstance().counter, "updateToken" to token), dartCalls.map { it.method to it.arguments })
        // Dart -> native
        val data = JSONObject(call("fetchNativeData") as String)
        assertEquals(token, data.getJSONObject("headers").getString("token"))
        assertTrue(data.getString("baseUrl").startsWith("http"))
        // The user id from the opening intent comes back as a Long.
        assertEquals(20001L, call("fetchAiUserId"))
        call("incrementCount")
        // After incrementCount, native code pushes the new counter back to Dart.
        assertEquals("setCount" to DataModel.getInstance().counter, dartCalls.last().let { it.method to it.arguments })
        assertEquals("notImplemented", call("noSuchMethod"))

        call("openWeb", "https://h5.site-a.example/rules")
        call("next")
        call("jumpToRecharge")
        // The three navigation calls open the web page by its url, the main screen and the bonus
        // page.
        assertEquals(setOf("https://h5.site-a.example/rules", MainActivity::class.java.name, BonusActivity::class.java.name), opened())
        bindFileDownloader()
        call("downloadImage", "${BackendServer.baseUrl}/files/avatar-red.png")
        // Waits up to 10000 for the downloaded image to be inserted into the external images
        // collection.
        assertTrue(waitUntil(10000) { shadowOf(app.contentResolver).insertStatements.any { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI } })

        call("closeNativePage")
        assertTrue(page.get().isFinishing)
        // a closed page's engine carries nothing more
        page.destroy()
        // After destroy the channel has no handler, so no reply comes back at all, not even
        // notImplemented.
        assertEquals("no answer", call("fetchAiUserId"))
    }
}
