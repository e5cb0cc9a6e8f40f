// Stand-in for the app's EaseIMKit hook that gets each batch of received messages (see EaseIM.setMessageReceiveListener).
package com.hyphenate.easeui.modules.conversation

import com.hyphenate.chat.EMMessage

interface OnEaseMessageReceived {
    fun processMessage(messages: List<EMMessage>)
}
