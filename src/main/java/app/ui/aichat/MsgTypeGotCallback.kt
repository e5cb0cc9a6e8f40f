/*
 * Applies a received message type to the fragment's current reply and redraws that reply's row in
 * the adapter.
 */
package app.ui.aichat

import android.util.Log
import com.google.gson.Gson
import com.valtemex.melody.api.restapi.model.home.ai.AiChatContentBean

class MsgTypeGotCallback(private val fragment: AiChatFragment) : (Int) -> Unit {

    override fun invoke(type: Int) {
        // Parse the raw content lazily the first time a type arrives
        if (fragment.currentMsg?.richContentBody == null) {
            // The body is parsed from the raw JSON content only once, and later calls reuse the
            // parsed body.
            fragment.currentMsg?.richContentBody =
                Gson().fromJson(fragment.currentMsg?.content, AiChatContentBean::class.java)
        }

        fragment.currentMsg?.richContentBody?.type = type
        // The row is found by indexOf, which matches by equals against the adapter's data list.
        val refreshIndex = fragment.adapter.data.indexOf(fragment.currentMsg)
        fragment.adapter.notifyItemChanged(refreshIndex)
        Log.i(
            "AiChatFragment",
            "onMsgTypeGot:${type}  , ${fragment.currentMsg?.richContentBody?.type} , refreshIndex = $refreshIndex"
        )
    }

}
