// Stand-in for EaseIMKit's EaseIM, with the message-receive hook this app's kit has: init hands each batch of received messages to the app's OnEaseMessageReceived.
package com.hyphenate.easeui

import android.content.Context
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMOptions
import com.hyphenate.easeui.modules.conversation.OnEaseMessageReceived
import com.hyphenate.easeui.provider.EaseUserProfileProvider

class EaseIM private constructor() {
    /** Gives the kit's views a user's nickname and avatar. */
    var userProvider: EaseUserProfileProvider? = null
    private var messageReceiveListener: OnEaseMessageReceived? = null
    private var inited = false

    fun init(context: Context, options: EMOptions): Boolean {
        if (!inited) {
            EMClient.getInstance().chatManager().addMessageListener(object : EMMessageListener {
                override fun onMessageReceived(messages: List<EMMessage>) {
                    messageReceiveListener?.processMessage(messages)
                }
            })
            inited = true
        }
        return true
    }

    fun setMessageReceiveListener(listener: OnEaseMessageReceived) {
        messageReceiveListener = listener
    }

    companion object {
        private val instance = EaseIM()

        @JvmStatic
        fun getInstance() = instance
    }
}
