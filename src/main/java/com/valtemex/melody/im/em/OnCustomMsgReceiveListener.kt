package com.valtemex.melody.im.em

import com.hyphenate.chat.EMMessage

/**
 * Hears the custom messages of the chat room EmHelper is in, with the event the message names.
 */
interface OnCustomMsgReceiveListener {
    fun onReceiveMsg(event: String, msg: EMMessage)
}
