// Stand-in for the Easemob (Hyphenate) IM SDK's message and message bodies: what the app reads, and the SDK's builders a test sends with through ImServer.
package com.hyphenate.chat

import java.io.File

class EMMessage private constructor(val type: Type) {
    enum class Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD, CUSTOM }

    enum class ChatType { Chat, GroupChat, ChatRoom }

    var from = ""
    var to = ""
    var chatType = ChatType.Chat
    var body: EMMessageBody? = null

    /** Send time in ms; the server stamps it when the message carries none. */
    var msgTime = 0L
    private val attributes = HashMap<String, Any>()

    fun setAttribute(attribute: String, value: Any) {
        attributes[attribute] = value
    }

    fun ext(): MutableMap<String, Any> = attributes

    companion object {
        @JvmStatic
        fun createSendMessage(type: Type) = EMMessage(type)
    }
}

abstract class EMMessageBody

class EMTextMessageBody(val message: String) : EMMessageBody()

class EMCmdMessageBody(private val action: String) : EMMessageBody() {
    fun action() = action
}

class EMCustomMessageBody(private val event: String) : EMMessageBody() {
    fun event() = event
}

class EMImageMessageBody(imageFile: File) : EMMessageBody()

class EMVoiceMessageBody(voiceFile: File, duration: Int) : EMMessageBody()

class EMVideoMessageBody(videoFilePath: String, thumbPath: String, duration: Int, videoFileLength: Long) : EMMessageBody()
