/*
 * Shows a paged list of AI chat bots whose data comes from an AiViewModel shared with the parent
 * fragment. A refresh asks for the first page with an empty cursor. Loading more sends the cursor
 * returned by the last successful response. Each success hands the page to the base list, which is
 * told that more pages exist while the returned cursor is non-empty. Item taps go to the host
 * through a callback.
 */
package app.ui.aichat

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.valtemex.melody.api.restapi.model.home.ai.AiItemBean
import ai.chat.adapter.AiHomeListAdapterV2
import app.ui.base.BaseListFragment
import com.valtemex.melody.utils.extension.showErrorToast
import com.valtemex.melody.viewmodel.home.ai.AiViewModel
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

class AiHomeListFragment : BaseListFragment<AiItemBean>() {

    /**
     * Paging cursor: empty asks for the first page, and it is replaced after each successful
     * response.
     */
    var mPageInfo: String = ""
    /**
     * No-op by default, so the host must assign it before taps do anything.
     */
    var onChatBotClick: (item: AiItemBean) -> Unit = { }

    // Shared with the parent fragment; falls back to a plain instance if the lazy cannot be set up
    private val mAiViewModel: AiViewModel by kotlin.runCatching {
        lazy {
            // Runs on first access, so the parent fragment must be attached by then; using the
            // parent's store shares list state with it.
            ViewModelProvider(parentFragment as ViewModelStoreOwner).get(AiViewModel::class.java)
        }
    }.getOrElse {
        it.printStackTrace()
        lazy { AiViewModel::class.java.newInstance() }
    }

    override fun initView() {
        super.initView()
    }

    override fun initViewModel() {
        mAiViewModel.listState().observeState(this) {
            onSuccess {
                // When the list is null, the page is skipped and the cursor is kept.
                it.list?.toList()?.let { list ->
                    handleSuccessNoIndex((list), !it.pageInfo.isNullOrEmpty())
                    mPageInfo = it.pageInfo
                }
            }
            onError {
                showErrorToast(it)
                handleFail()
            }
        }
    }

    override fun loadMoreData() {
        super.loadMoreData()
        mAiViewModel.loadList(mPageInfo)
    }

    override fun refreshData() {
        super.refreshData()
        // The cursor is cleared here so that later loadMoreData calls follow on from the fresh
        // first page.
        mPageInfo = ""
        mAiViewModel.loadList("")
    }

    override fun createAdapter(): BaseQuickAdapter<AiItemBean, BaseQuickViewHolder> {
        return AiHomeListAdapterV2(requireContext()).apply {
            setOnItemClickListener { adapter, view, position ->
                onChatBotClick(data[position])
            }
        }
    }

    override fun getTitle(): String {
        return "AiHomeListFragment"
    }

    override fun showRefreshBtn(): Boolean {
        return true
    }

}
