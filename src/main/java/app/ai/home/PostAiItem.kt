/*
 * Publishes the given AI item, which may be null, as the view model's firstRecentChatAi value.
 */
package app.ai.home

import com.valtemex.melody.api.restapi.model.home.ai.AiItemBean

class PostAiItem(private val viewModel: AiChatViewModel, private val bean: AiItemBean?) {
    suspend operator fun invoke() {
        viewModel.firstRecentChatAi.value = bean
    }
}
