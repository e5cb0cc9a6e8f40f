/*
 * Takes the AI list from an AiListBean and hands it to the AiSwitcher in the fragment's view, so
 * it needs that view to exist.
 */
package app.ui.aichat

import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.home.ai.AiListBean
import com.valtemex.melody.weiget.home.AiSwitcher

class AiListCallback(private val fragment: AiChatFragment) : (AiListBean) -> Unit {

    override fun invoke(it: AiListBean) {
        fragment.requireView().findViewById<AiSwitcher>(R.id.switcher).setAiList(it.list)
    }
}
