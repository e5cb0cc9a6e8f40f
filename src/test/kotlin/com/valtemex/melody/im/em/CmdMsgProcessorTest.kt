/*
 * Checks that each CMD action the chat server sends to the logged-in account reaches its handler.
 * The test first opens an AI drawing web page and a Flutter profile page, logs the chat account in
 * and listens on three LiveEventBus keys. It then sends seven commands and waits. Some actions
 * post on the bus, one runs a script in the drawing page, one calls Dart, one uploads logs, and an
 * old order command is dropped. Each cmd call builds one message and hands it to ImServer, so the
 * messages arrive in the order sent.
 */
package com.valtemex.melody.im.em

import androidx.lifecycle.Observer
import app.flutter.bridge.ProfileNavigator
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.ImServer
import com.valtemex.melody.api.restapi.model.cmd.AIChatMsgCMDBean
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.backend.FileRoutes
import com.valtemex.melody.flutter.SingleFlutterActivity
import com.valtemex.melody.payment.webView.DataWebViewActivity
import com.valtemex.melody.resetEm
import com.valtemex.melody.settle
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.router.RouteLog
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.waitUntil
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CmdMsgProcessorTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * Each bus post, as key and value, in arrival order.
     */
    private val posted = ArrayList<Pair<String, Any?>>()
    /**
     * Kept so that every observeForever registration can be removed after the test.
     */
    private val observers = HashMap<String, Observer<Any?>>()

    @Before
    fun loggedOut() {
        // Starts each test with the chat client logged out and cleared.
        resetEm()
    }

    @After
    fun stop() {
        // observeForever observers stay attached to the shared bus until removed, and would
        // otherwise record posts from later tests.
        observers.forEach { (key, observer) -> LiveEventBus.get().with(key).removeObserver(observer) }
        DartExecutor.entrypoints.remove("main")
        EmHelper.getInstance().logout()
    }

    /** The server sends a CMD message with [action] and [ext] to the logged-in account, sent [ageMs] ago. */
    private fun cmd(action: String, vararg ext: Pair<String, Any>, ageMs: Long = 0) = ImServer.send(
        EMMessage.createSendMessage(EMMessage.Type.CMD).apply {
            from = "server"
            to = "ivy"
            body = EMCmdMessageBody(action)
            // Back-dates the message so age checks can be tested: for example, ageMs = 60000 gives
            // a message one minute old.
            msgTime = System.currentTimeMillis() - ageMs
            ext.forEach { setAttribute(it.first, it.second) }
        })

    @Test
    fun eachActionRoutesAsWritten() {
        backend.login(10001)
        RouteLog.start()
        // an AI drawing page and an AI profile (a Flutter page) are open
        Routers.openTokenWeb(RuntimeEnvironment.getApplication(), FileRoutes.put("drawing.html", "<html></html>".toByteArray()))
        val drawing = Robolectric.buildActivity(DataWebViewActivity::class.java, RouteLog.started().single()).setup().get()
        val dartCalls = ArrayList<MethodCall>()
        // This handler never answers its result; the test only needs the calls recorded.
        DartExecutor.entrypoints["main"] = { messenger, _ ->
            MethodChannel(messenger, "multiple-flutters").setMethodCallHandler { call, _ -> dartCalls += call }
        }
        // Opening the profile from the drawing page keeps both pages alive for the commands below.
        ProfileNavigator.openProfile(drawing, 20001)
        Robolectric.buildActivity(SingleFlutterActivity::class.java, RouteLog.started().single()).setup()

        // The account has to exist on the fake chat server before it can log in.
        ImServer.register("ivy", "secret")
        EmHelper.getInstance().login("ivy", "secret")
        assertTrue(waitUntil { EmHelper.getInstance().isLogin })
        listOf("CHAT_CONVERSATION", "AI_CHAT_DATA", "ON_FLIPPED_DIALOG_RED_DOT").forEach { key ->
            observers[key] = Observer<Any?> { posted += key to it }.also { LiveEventBus.get().with(key).observeForever(it) }
        }
        // Drops anything posted during setup, so only the commands below are counted.
        posted.clear()

        cmd(AI_CHAT, "aiUserId" to 20001)
        cmd(AI_CHAT_MESSAGES, "messages" to """[{"id":5,"content":"hello"}]""")
        cmd(AI_GRAPH, "id" to 7, "status" to "done")
        cmd(AI_CONSULTATION, "question" to "tarot")
        cmd(ON_FLIPPED_APPLIED)
        // an order call older than 30 s is dropped
        cmd(FLIPPED_ORDER_POINT_YOU, ageMs = 60_000)
        cmd(UPLOAD_LOGS)
        settle(300)

        // Exactly three posts, in order: the old order command, AI_GRAPH, AI_CONSULTATION and
        // UPLOAD_LOGS post nothing on these keys.
        assertEquals(listOf("CHAT_CONVERSATION", "AI_CHAT_DATA", "ON_FLIPPED_DIALOG_RED_DOT"), posted.map { it.first })
        // AI_CHAT's payload is posted as a JSON string that holds the aiUserId.
        assertEquals(20001, JSONObject(posted[0].second as String).getInt("aiUserId"))
        // AI_CHAT_MESSAGES is parsed from its JSON text into an AIChatMsgCMDBean before posting.
        assertEquals("hello", (posted[1].second as AIChatMsgCMDBean).messagesList!!.single().content)
        // The id and status of AI_GRAPH become arguments of a JavaScript call in the open drawing
        // page: 7 and "done" give ai_graph(7,"done").
        assertEquals("javascript:ai_graph(7,\"done\")", shadowOf(drawing.webView).lastLoadedUrl)
        val consultation = dartCalls.single { it.method == "onConsultation" }
        assertEquals("tarot", JSONObject(consultation.arguments as String).getString("question"))
        // Log upload runs in the background; a stored object under android_log/ shows it reached
        // the file server.
        assertTrue(waitUntil(10000) { FileRoutes.objects.keys.any { it.startsWith("android_log/") } })
    }
}
