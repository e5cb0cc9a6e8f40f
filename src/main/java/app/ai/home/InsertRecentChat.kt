/*
 * Seeds the recent-chat table only when it is empty: the first AI item of a fetched list is stored
 * with current timestamps, then published to the view model.
 */
package app.ai.home

import com.valtemex.melody.MainApplication
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.home.ai.AiListBean
import com.valtemex.melody.utils.db.ai.toRecentChatAi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InsertRecentChat(private val result: WrapResult<AiListBean>, private val viewModel: AiChatViewModel,) {

    suspend operator fun invoke() {
        val count = MainApplication.getInstance().getDatabase().recentChatAiDao().queryTopFour().size
        // An empty result from queryTopFour means no recent chat exists yet; otherwise nothing is
        // stored or published.
        if (count == 0) {
            val aiBean = result.result?.list?.getOrNull(0)
            val user = aiBean?.user
            // A missing or empty list, or a first item without a user, leaves both the table and
            // the view model untouched.
            if (aiBean != null && user != null) {
                MainApplication.getInstance().getDatabase().recentChatAiDao().run {
                    insert(user.toRecentChatAi().apply {
                        updateTime = System.currentTimeMillis()
                        updateMsgTime = System.currentTimeMillis()
                    })
                }

                // Switches to the main dispatcher for the view model update, since FetchAiHomeList
                // runs this on IO.
                withContext(Dispatchers.Main) {
                    PostAiItem(viewModel, aiBean).invoke()
                }
            }
        }
    }
}
