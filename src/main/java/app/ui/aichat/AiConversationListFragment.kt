/*
 * Lists AiItemBean items through the list screen from BaseListFragment, using an AiHomeListAdapter
 * built from this fragment's context.
 */
package app.ui.aichat

import com.valtemex.melody.api.restapi.model.home.ai.AiItemBean
import ai.chat.adapter.AiHomeListAdapter
import app.ui.base.BaseListFragment
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

class AiConversationListFragment : BaseListFragment<AiItemBean>() {

    override fun getTitle(): String = "AiHomeListFragment"

    /**
     * requireContext() throws if the fragment is not attached, so the base class must only call
     * this after attachment.
     */
    override fun createAdapter(): BaseQuickAdapter<AiItemBean, BaseQuickViewHolder> =
        AiHomeListAdapter(requireContext())

    override fun initViewModel() {}

}
