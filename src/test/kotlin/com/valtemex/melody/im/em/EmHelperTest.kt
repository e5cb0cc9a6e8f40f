/*
 * Checks the EmHelper singleton against the fake ImServer: login, failure reporting, login retry,
 * reconnection, logout, and message delivery to listeners and the event bus. Before each test the
 * chat state is reset and account "mia"/"secret" is registered on ImServer. The listen helper
 * attaches LiveEventBus observers and records their posts. The after-hook removes those observers
 * and logs out, because both the bus and the chat client are shared between tests. Tests that rely
 * on the stored-credential path write em_chat_id and em_chat_pwd into KVPrefs first.
 */
package com.valtemex.melody.im.em

import android.os.Vibrator
import androidx.lifecycle.Observer
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCustomMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.chat.ImServer
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.backend.BackendServer
import com.valtemex.melody.resetEm
import com.valtemex.melody.settle
import com.valtemex.melody.ui.TestActivity
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EmHelperTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * A singleton shared by all tests, which is why each test ends with a logout.
     */
    private val em = EmHelper.getInstance()
    private val posted = ArrayList<Pair<String, Any?>>()
    private val observers = HashMap<String, Observer<Any?>>()

    /** Records what is posted under [keys] from now on. */
    private fun listen(vararg keys: String) {
        // The observers map keeps each registration so that stop can detach it.
        keys.forEach { key -> observers[key] = Observer<Any?> { posted += key to it }.also { LiveEventBus.get().with(key).observeForever(it) } }
        posted.clear()
    }

    /**
     * Collapses runs of equal neighbours: [c, c, d, c] becomes [c, d, c].
     */
    private fun List<String>.distinctConsecutive() = filterIndexed { i, it -> i == 0 || it != this[i - 1] }

    @Before
    fun loggedOut() {
        resetEm()
        // Done after the reset so that the account exists for every login below.
        ImServer.register("mia", "secret")
    }

    @After
    fun stop() {
        observers.forEach { (key, observer) -> LiveEventBus.get().with(key).removeObserver(observer) }
        em.logout()
    }

    @Test
    fun wrongPasswordFailsAndIsReported_rightOneLogsIn_aDroppedConnectionLogsInAgain_logoutEnds() {
        // A signed-in user is needed so the chat login failure can be reported to the server.
        backend.login(10001)
        listen("em_chat_network_connected", "em_chat_network_disconnected")
        em.login("mia", "wrong")
        settle(300)
        // Both the helper's own flag and the SDK's stored-login state must be false.
        assertFalse(em.isLogin || EMClient.getInstance().isLoggedInBefore())
        // the failure is reported to the server: chat service (5), error 202
        assertTrue(waitUntil { BackendServer.state.user(10001).extra["thirdParty5"]?.asJsonObject?.get("code")?.asInt == 202 })

        // The credential-free login overload reads these stored values.
        KVPrefs.putString("em_chat_id", "mia")
        KVPrefs.putString("em_chat_pwd", "secret")
        var success = false
        em.login(object : EmHelper.EmLoginCallback {
            override fun onSuccess() {
                success = true
            }

            override fun onFail() {}
        })
        assertTrue(waitUntil { success && em.isLogin })
        // logged in elsewhere (206): the stored account logs in again
        ImServer.dropConnection(206)
        // Waits for a disconnect followed by a reconnect that leaves the account logged in.
        assertTrue(waitUntil { posted.any { it.first == "em_chat_network_disconnected" } && posted.last().first == "em_chat_network_connected" && em.isLogin })
        // (each app this JVM started registered its own connection listener, so each event may come more than once)
        assertEquals(listOf("connected", "disconnected", "connected"), posted.map { it.first.substringAfterLast('_') }.distinctConsecutive())
        assertTrue(EMClient.getInstance().isLoggedInBefore())

        em.logout()
        // Logout clears both the helper's flag and the SDK's login state.
        assertFalse(em.isLogin || EMClient.getInstance().isLoggedInBefore())
    }

    @Test
    fun aLoginThatFailsOnceTellsItsCallerTheRetrysResult_customMessagesOfTheRoomReachTheListeners() {
        // The correct password is stored, so the retry after the wrong one can succeed.
        KVPrefs.putString("em_chat_id", "mia")
        KVPrefs.putString("em_chat_pwd", "secret")
        var success = false
        // The callback is expected to get onSuccess from the retry, not onFail from the first
        // attempt.
        em.login("mia", "wrong", object : EmHelper.EmLoginCallback {
            override fun onSuccess() {
                success = true
            }

            override fun onFail() {}
        })
        assertTrue(waitUntil { success && em.isLogin })

        val heard = ArrayList<String>()
        val listener = object : OnCustomMsgReceiveListener {
            override fun onReceiveMsg(event: String, msg: EMMessage) {
                heard += event + "@" + msg.to
            }
        }
        // Only custom messages addressed to this room should reach the listeners.
        em.setChatRoomId("room-1")
        em.addCustomMsgListener(listener)
        // Sends to room-2 first and room-1 second; only the second matches the room set above.
        for (room in listOf("room-2", "room-1")) ImServer.send(EMMessage.createSendMessage(EMMessage.Type.CUSTOM).apply {
            from = "bob"
            to = room
            chatType = EMMessage.ChatType.ChatRoom
            body = EMCustomMessageBody("gift")
        })
        settle(300)
        // The listener and room are cleared before asserting, so a failed assertion still leaves
        // the singleton clean.
        em.removeCustomMsgListener(listener)
        em.setChatRoomId(null)
        // The event is the custom body's text, and to is the room, giving "gift@room-1".
        assertEquals(listOf("gift@room-1"), heard)
    }

    @Test
    fun chatMessageFromAnotherAccount_refreshesConversationsPostsUnreadAndVibrates_chatRoomTrafficDoesNot() {
        // A resumed page in front, whose Vibrator shadow records the vibration.
        val top = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        em.login("mia", "secret")
        assertTrue(waitUntil { em.isLogin })
        listen("CONVERSATION_LIST_NEED_REFRESH", "HX_NUMBERS_NEED_TO_POST")
        fun text(type: EMMessage.ChatType) = EMMessage.createSendMessage(EMMessage.Type.TXT).apply {
            from = "bob"
            to = if (type == EMMessage.ChatType.Chat) "mia" else "room-1"
            chatType = type
            body = EMTextMessageBody("hi")
        }
        // Chat room text should trigger no refresh, no unread post and no vibration; the pause
        // gives it time to do so if it did.
        ImServer.send(text(EMMessage.ChatType.ChatRoom))
        settle(700)
        assertEquals(emptyList<Any>(), posted)

        ImServer.send(text(EMMessage.ChatType.Chat))
        // A direct chat message gives exactly two posts.
        assertTrue(waitUntil { posted.size == 2 })
        val unread = EMClient.getInstance().chatManager().getUnreadMessageCount()
        // The refresh post carries no value; the unread post carries the SDK's current unread
        // count.
        assertEquals(listOf("CONVERSATION_LIST_NEED_REFRESH" to null, "HX_NUMBERS_NEED_TO_POST" to unread), posted)
        // The vibration lasts 1000 ms.
        assertEquals(1000L, shadowOf(top.getSystemService(Vibrator::class.java)).milliseconds)
    }
}
