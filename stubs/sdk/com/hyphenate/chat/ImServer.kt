// Not an SDK class: the Easemob IM server's part for the stand-in client, in process and without network. The backend (or a test) registers accounts here; a test sends messages as another account and can drop this device's connection.
package com.hyphenate.chat

import java.util.concurrent.ConcurrentHashMap

object ImServer {
    private val passwords = ConcurrentHashMap<String, String>()
    private val offline = HashMap<String, MutableList<EMMessage>>()

    /** The account connected from this device. */
    private var online: String? = null

    @JvmStatic
    fun register(username: String, password: String) {
        passwords[username] = password
    }

    /** 0, or the SDK's error code for these credentials. */
    internal fun authenticate(username: String, password: String) = when {
        username.isEmpty() -> 101 // INVALID_USER_NAME
        password.isEmpty() -> 102 // INVALID_PASSWORD
        !passwords.containsKey(username) -> 204 // USER_NOT_FOUND
        passwords[username] != password -> 202 // USER_AUTHENTICATION_FAILED
        else -> 0
    }

    /** Hands the account the messages kept for it while it was offline. */
    internal fun connect(username: String) {
        online = username
        offline.remove(username)?.let { EMClient.getInstance().deliver(it) }
    }

    internal fun disconnect() {
        online = null
    }

    /**
     * Sends [message] from its from-account. A one-to-one message reaches its to-account, at once if that account is
     * connected here, else at its next login; a group or chat-room message reaches the connected account, the only
     * member this server knows of.
     */
    @JvmStatic
    fun send(message: EMMessage) {
        if (message.msgTime == 0L) message.msgTime = System.currentTimeMillis()
        val to = if (message.chatType == EMMessage.ChatType.Chat) message.to else online ?: return
        if (to == online) EMClient.getInstance().deliver(listOf(message)) else offline.getOrPut(to) { mutableListOf() } += message
    }

    /** Ends this device's connection with an SDK error code, e.g. 206 when its account logs in on another device. */
    @JvmStatic
    fun dropConnection(error: Int) {
        online = null
        EMClient.getInstance().disconnected(error)
    }
}
