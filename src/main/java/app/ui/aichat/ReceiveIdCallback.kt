/*
 * Logs the stream's id, then copies it onto the fragment's current reply when one exists.
 */
package app.ui.aichat

import android.util.Log

class ReceiveIdCallback(private val fragment: AiChatFragment) : (Long) -> Unit {

    override fun invoke(id: Long) {
        Log.i("TAG", "receiveAiStreamMsg: id = $id")
        fragment.currentMsg?.id = id
    }

}
