// Stand-in for the Easemob (Hyphenate) IM SDK's client (EMClient, EMChatManager, EMOptions, EMChatRoom): this device's session with the in-process ImServer; login results and incoming messages come a main-looper turn after the call, as the SDK's come later from its own thread.
package com.hyphenate.chat

import android.os.Handler
import android.os.Looper
import com.hyphenate.EMCallBack
import com.hyphenate.EMConnectionListener
import com.hyphenate.EMMessageListener
import com.hyphenate.EMMultiDeviceListener
import java.util.concurrent.CopyOnWriteArrayList

class EMOptions {
    /** Nothing is kept between runs here, so there is never an earlier session to resume. */
    var autoLogin = true
}

class EMChatRoom

class EMChatManager internal constructor() {
    private val listeners = CopyOnWriteArrayList<EMMessageListener>()

    /** Unread messages of each account's conversations on this device; nothing here marks them read. */
    private val unread = HashMap<String, Int>()

    fun addMessageListener(listener: EMMessageListener) {
        listeners.add(listener)
    }

    fun removeMessageListener(listener: EMMessageListener) {
        listeners.remove(listener)
    }

    /** Over all conversations of the logged-in account; chat rooms don't count, as in the SDK. */
    fun getUnreadMessageCount() = unread[EMClient.getInstance().currentUser] ?: 0

    internal fun receive(messages: List<EMMessage>) {
        val user = EMClient.getInstance().currentUser ?: return
        // CMD messages are not kept in a conversation.
        val (cmd, chat) = messages.partition { it.type == EMMessage.Type.CMD }
        unread[user] = getUnreadMessageCount() + chat.count { it.chatType != EMMessage.ChatType.ChatRoom }
        if (chat.isNotEmpty()) listeners.forEach { it.onMessageReceived(chat) }
        if (cmd.isNotEmpty()) listeners.forEach { it.onCmdMessageReceived(cmd) }
    }
}

class EMClient private constructor() {
    private val chatManager = EMChatManager()
    private val connectionListeners = CopyOnWriteArrayList<EMConnectionListener>()

    /** The account logged in on this device, from a successful login until logout. */
    internal var currentUser: String? = null
        private set

    fun chatManager() = chatManager

    /** The stand-in writes no SDK log. */
    fun setDebugMode(debugMode: Boolean) {}

    /** No contacts or groups here, so there are no multi-device events to report. */
    fun addMultiDeviceListener(listener: EMMultiDeviceListener) {}

    fun addConnectionListener(listener: EMConnectionListener) {
        connectionListeners.add(listener)
    }

    fun isLoggedInBefore() = currentUser != null

    fun login(username: String, password: String, callback: EMCallBack) = onMain {
        val error = if (currentUser != null) USER_ALREADY_LOGIN else ImServer.authenticate(username, password)
        if (error != 0) {
            callback.onError(error, "login failed, error $error")
            return@onMain
        }
        currentUser = username
        callback.onSuccess()
        connectionListeners.forEach { it.onConnected() }
        ImServer.connect(username)
    }

    fun logout(unbindToken: Boolean): Int {
        ImServer.disconnect()
        currentUser = null
        return 0
    }

    internal fun deliver(messages: List<EMMessage>) = onMain { chatManager.receive(messages) }

    internal fun disconnected(error: Int) = onMain { connectionListeners.forEach { it.onDisconnected(error) } }

    private fun onMain(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    companion object {
        private const val USER_ALREADY_LOGIN = 200
        private val instance = EMClient()

        @JvmStatic
        fun getInstance() = instance
    }
}
