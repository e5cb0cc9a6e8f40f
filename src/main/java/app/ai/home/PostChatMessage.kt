/*
 * Marks the message as not from the user, then publishes it as the view model's generated message.
 */
package app.ai.home

import com.valtemex.melody.api.restapi.model.home.ai.AiChatMsgAdapterBean

class PostChatMessage(private val bean: AiChatMsgAdapterBean, private val viewModel: AiChatViewModel) {
    suspend operator fun invoke() {
        bean.fromUser = false
        viewModel.generatedMsg.value = bean
    }
}
