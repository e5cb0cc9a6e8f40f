/*
 * Deletes one chat message on the server. On success it removes the message from the adapter,
 * shows a toast and refreshes the recent-chat record on the IO dispatcher; a failed result shows
 * an error toast.
 */
package app.ui.aichat

import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.home.ai.AiChatMsgAdapterBean
import com.valtemex.melody.utils.extension.showErrorToast
import com.valtemex.melody.utils.extension.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun deleteMsgCoroutine(fragment: AiChatFragment, msg: AiChatMsgAdapterBean) {
    // remote operations
    runCatching {
        fragment.viewModel.deleteAiChat(msg.id, 1, 0L)
    }.onSuccess { wrapResult ->
        if (wrapResult.isSuccess) {
            fragment.adapter.removeMessage(msg)
            fragment.showToast(R.string.delete_success)
            // The adapter removal comes first, so updateRecentChatCoroutine sees only the
            // remaining messages when it picks the new last one.
            withContext(Dispatchers.IO) {
                updateRecentChatCoroutine(fragment, msg)
            }
        } else {
            fragment.showErrorToast(wrapResult.exception)
        }
    }

}
