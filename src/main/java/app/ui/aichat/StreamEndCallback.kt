/*
 * Finishes a streamed reply: it saves the reply text with the user id, the time and the reply id,
 * then refreshes the last row and resets input.
 */
package app.ui.aichat

import androidx.lifecycle.whenResumed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StreamEndCallback(private val fragment: AiChatFragment) : () -> Unit {

    override fun invoke() {
        // The body is read before launching, so the save uses the body present when the stream
        // ended.
        val replyBody = fragment.currentMsg?.richContentBody
        CoroutineScope(Dispatchers.Main).launch {
            fragment.viewModel.saveAiMsg(
                fragment.currentUser()?.userId ?: return@launch,
                replyBody?.text,
                System.currentTimeMillis(),
                fragment.currentMsg?.id ?: 0
            )
        }

        CoroutineScope(Dispatchers.IO).launch {
            // whenResumed suspends until the activity is resumed. With no activity the refresh is
            // skipped, but input is still reset.
            fragment.activity?.whenResumed {
                fragment.adapter.notifyItemChanged(fragment.adapter.data.size - 1)
            }
            fragment.resetInputState()
        }
    }

}
