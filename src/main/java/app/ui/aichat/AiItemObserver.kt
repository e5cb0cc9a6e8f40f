/*
 * Connects an AiChatFragment to its item view model: each emitted AiItemBean sets the fragment's
 * user info, then one item request is issued.
 */
package app.ui.aichat

import com.valtemex.melody.api.restapi.model.home.ai.AiItemBean

internal object AiItemObserver {
    fun observe(fragment: AiChatFragment) {
        // The fragment is the lifecycle owner, so updates stop reaching it once it is destroyed.
        fragment.aiItemViewModel.itemLiveData.observe(fragment) { aiItemBean ->
            bindUser(fragment, aiItemBean)
        }
        fragment.aiItemViewModel.requestAiItem("")
    }

    private fun bindUser(fragment: AiChatFragment, item: AiItemBean) {
        fragment.setUserInfo(item.user)
    }
}
