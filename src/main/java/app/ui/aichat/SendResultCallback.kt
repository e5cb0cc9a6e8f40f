/*
 * Routes the result code for a sent chat message to the matching fragment update. Both failure
 * codes drop the pending reply and reset input. Code 0 passes the reply body to fillInput and
 * clears the text box. Any other code resets input and may show the server's description.
 */
package app.ui.aichat

import app.constants.CommonConst
import com.vanniktech.emoji.EmojiEditText
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.home.ai.AiChatContentBean
import com.valtemex.melody.api.restapi.model.home.ai.AiChatMsgAdapterBean
import com.valtemex.melody.utils.extension.showToast

class SendResultCallback(private val fragment: AiChatFragment) :
    (AiChatMsgAdapterBean, AiChatContentBean, Int, String?) -> Unit {

    override fun invoke(
        sendBody: AiChatMsgAdapterBean,
        msgBody: AiChatContentBean,
        code: Int,
        desc: String?
    ) {
        handleSendResult(sendBody, msgBody, code, desc)
    }

    private fun handleSendResult(
        sendBody: AiChatMsgAdapterBean,
        msgBody: AiChatContentBean,
        code: Int,
        desc: String?
    ) {
        when (code) {
            CommonConst.ServerError.AI_CHAT_QUERY_ERROR -> {
                // The sent message is marked through updateMsgState with true before the pending
                // reply is discarded.
                fragment.updateMsgState(true, sendBody, msgBody)
                if (fragment.currentMsg != null) {
                    fragment.adapter.remove(fragment.currentMsg!!)
                }
                fragment.resetInputState()
            }

            // Same clean-up as the query error, but markSendState(false) is called instead of
            // updateMsgState.
            330002 -> {
                fragment.markSendState(false)
                if (fragment.currentMsg != null) {
                    fragment.adapter.remove(fragment.currentMsg!!)
                }
                fragment.resetInputState()
            }

            0 -> {
                fragment.fillInput(msgBody)
                // The text box is cleared only after fillInput has been given the reply body.
                fragment.requireView().findViewById<EmojiEditText>(R.id.et_chat).setText("")
            }

            else -> {
                fragment.resetInputState()
                // A null description shows no toast.
                desc?.let { fragment.showToast(it) }
            }
        }
    }
}
