/*
 * For an active VIP, drops the view model's last message from the adapter and resends the given
 * rich content.
 */
package app.ui.aichat

import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.home.ai.AiChatContentBean
import com.valtemex.melody.api.restapi.model.home.ai.AiChatMsgAdapterBean

internal fun removeLastMsgAndResend(
    fragment: AiChatFragment,
    msgBean: AiChatMsgAdapterBean?,
    richContent: AiChatContentBean?,
) {
    // Non-VIP users, or a missing last message, leave the list untouched.
    if (AccountManager.getCurrentUserInfo().isActiveVip && fragment.viewModel.lastMsg.value != null) {
        val removeAiMsg = fragment.viewModel.lastMsg.value as AiChatMsgAdapterBean
        fragment.adapter.remove(removeAiMsg)
        // The removal above happens even when msgBean or richContent is null; only the resend
        // needs both.
        if (msgBean != null) {
            if (richContent != null) {
                AiChatFragment.resendRichMessage(fragment, msgBean, richContent)
            }
        }
    }
}
