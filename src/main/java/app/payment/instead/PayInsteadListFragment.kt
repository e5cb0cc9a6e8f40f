/*
 * Lists pay-instead users on top of BaseListFragment, which drives refreshData and loadMoreData.
 * Both ask PayViewModel to fetch, true for a refresh and false for the next page, and results
 * return through userListLiveData, where success goes to setData and failure to handleFail plus a
 * toast.
 */
package app.payment.instead

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.InsteadPayUserBean
import com.valtemex.melody.api.restapi.model.InsteadPayUserListBean
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.payment.pay.PayViewModel
import app.ui.base.BaseListFragment

class PayInsteadListFragment : BaseListFragment<InsteadPayUserBean>() {

    /**
     * Stays null until initViewModel runs, and the safe calls mean any fetch requested earlier is
     * skipped.
     */
    private var mPayViewModel: PayViewModel? = null

    override fun getTitle(): String {
        return "PayInsteadListFragment"
    }

    override fun createAdapter(): BaseQuickAdapter<InsteadPayUserBean, BaseQuickViewHolder> {
        return InsteadPayUserAdapter(requireContext())
    }

    override fun initViewModel() {
        mPayViewModel = ViewModelProvider(this).get(PayViewModel::class.java)
        mPayViewModel?.userListLiveData
            ?.observe(this, Observer<WrapResult<InsteadPayUserListBean>> {
                // A success flag with a null result is handled the same as an error.
                if (!it.isSuccess || it.result == null) {
                    handleFail()
                    runCatching {
                        // The toast shows the exception message or falls back to the net_error
                        // string; runCatching covers reading resources after the fragment has
                        // detached.
                        showToast(it?.exception?.message ?: resources.getString(R.string.net_error))
                    }
                    return@Observer
                }
                it.result?.list?.also { list ->
                    setData(list)
                }
            })
    }

    override fun refreshData() {
        super.refreshData()
        mPayViewModel?.fetchList(true)
    }

    override fun loadMoreData() {
        super.loadMoreData()
        mPayViewModel?.fetchList(false)
    }
}
