package app.ui.aichat

import com.valtemex.melody.MainApplication
import com.valtemex.melody.api.restapi.model.home.ai.AiChatMsgAdapterBean
import com.valtemex.melody.utils.db.ai.RecentChatAiDao
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun updateRecentChatCoroutine(fragment: AiChatFragment, msgBean: AiChatMsgAdapterBean) {
    // Runs database queries, so callers run it on Dispatchers.IO.
    val dao: RecentChatAiDao = MainApplication.getInstance().getDatabase().recentChatAiDao()
    val userInfo = fragment.getCurrentUserInfo() ?: return
    // Only the first stored recent chat for this user is updated; returns if there is none.
    val recentChatAiBean = dao.query(userInfo.userId).getOrNull(0) ?: return
    // The deleted message has already left the adapter, so this is the new last message. The list
    // is copied on the main thread, which alone changes it.
    val data = withContext(Dispatchers.Main) { fragment.adapter.data.toList() }
    val lastMessage: MultiItemEntity? = data.findLast { it is AiChatMsgAdapterBean }
    // The deleted message was the last response: point the recent chat at the new last message
    if (recentChatAiBean.lastResponseId == msgBean.id && lastMessage is AiChatMsgAdapterBean) {
        recentChatAiBean.lastResponseId = lastMessage.id
        recentChatAiBean.lastResponse = fragment.viewModel.buildLastResponse(data)
        recentChatAiBean.updateTime = System.currentTimeMillis()
        MainApplication.getInstance().getDatabase().recentChatAiDao().insert(recentChatAiBean)
    }
}
