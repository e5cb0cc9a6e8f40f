// Stand-in for the Easemob (Hyphenate) IM SDK's callback and listener interfaces, as the app implements them.
package com.hyphenate

import com.hyphenate.chat.EMMessage

interface EMCallBack {
    fun onSuccess()
    fun onError(code: Int, error: String)
    fun onProgress(progress: Int, status: String)
}

interface EMConnectionListener {
    fun onConnected()
    fun onDisconnected(error: Int)
}

interface EMMessageListener {
    fun onMessageReceived(messages: List<EMMessage>)
    fun onCmdMessageReceived(messages: List<EMMessage>) {}
    fun onMessageRead(messages: List<EMMessage>) {}
    fun onMessageDelivered(messages: List<EMMessage>) {}
    fun onMessageRecalled(messages: List<EMMessage>) {}
    fun onMessageChanged(message: EMMessage, change: Any?) {}
}

interface EMMultiDeviceListener {
    fun onContactEvent(event: Int, target: String, ext: String)
    fun onGroupEvent(event: Int, target: String, usernames: List<String>)
}
