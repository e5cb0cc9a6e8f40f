package app.ai.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.valtemex.melody.api.restapi.model.home.ai.AiItemBean
import com.valtemex.melody.viewmodel.base.BaseViewModel
import kotlinx.coroutines.launch

/**
 * The AI the chat opens with when it has no recent chat: the first AI of the AI list, which
 * FetchAiHomeList also puts into the empty recent-chat list of [chatViewModel].
 */
class AiItemViewModel(private val chatViewModel: AiChatViewModel) : BaseViewModel() {

    val itemLiveData = MutableLiveData<AiItemBean>()

    fun requestAiItem(pageInfo: String) {
        viewModelScope.launch {
            val result = runCatching { FetchAiHomeList(pageInfo, chatViewModel).invoke() }.getOrNull()
            result?.result?.list?.firstOrNull()?.let { itemLiveData.value = it }
        }
    }
}
