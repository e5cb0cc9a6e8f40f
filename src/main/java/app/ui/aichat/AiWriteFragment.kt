/*
 * Shows a two-column grid of AiWriteBean items for one category, loaded page by page through
 * SilentZoneViewModel. The base list fragment calls refreshData and loadMoreData. Both ask the
 * view model for a page using the inherited pageInfo cursor and the category id read from the
 * arguments. Results arrive through the LiveData observed in initViewModel, which passes them to
 * handlePagedSuccess or handleFail. Tapping an item opens the profile for its aiUserId. The
 * category name is kept in the arguments bundle across state saving.
 */
package app.ui.aichat

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.AiWriteBean
import app.flutter.bridge.ProfileNavigator
import app.constants.IntentConst
import app.ui.adapter.aiwrite.AiWriteAdapter
import app.ui.base.BaseListFragment
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.utils.tracking.TrackingHelper
import com.valtemex.melody.utils.tracking.TrackingKey
import app.ai.home.SilentZoneViewModel
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import common.ui.util.density.DensityUtils

class AiWriteFragment : BaseListFragment<AiWriteBean>() {

    private var refreshed = false

    override fun refreshOnInit(): Boolean {
        return true
    }

    private var mCategoryId: Long = 0L
    private var mViewModel: SilentZoneViewModel? = null
    private var mCategoryName: String = ""
    private var mTrackingSource: String = ""
    private var mPageNum: Int = -1


    override fun initViewModel() {
        // A missing arguments bundle or key leaves the tracking source as an empty string.
        mTrackingSource = arguments?.getString(IntentConst.KEY_TRACKING_SOURCE, "") ?: ""
        mViewModel = ViewModelProvider(this)[SilentZoneViewModel::class.java]
        // A response counts as a page only when it is successful and its result is non-null. Any
        // other response, including a success with a null result, goes to handleFail.
        mViewModel?.getDetailList()?.observe(this, Observer {
            if (it.isSuccess && it.result != null) {
                val list = it.result!!.list
                // A null pageInfo is passed on as an empty string.
                val pageInfo = it.result?.pageInfo ?: ""
                handlePagedSuccess(list, pageInfo)
                // Records the current epoch time in milliseconds, with mPageNum as the page index.
                trackSuccessPage(System.currentTimeMillis(), mPageNum)
            } else {
                handleFail()
            }
        })
    }

    /**
     * 成功
     */
    private fun trackSuccessPage(time: Long, pageIndex: Int) {
        TrackingHelper.event(TrackingEvent.REQ_SUCCESS_HOME_PAGE)
            .addParams(
                TrackingKey.TIME,
                time
            ).addParams(TrackingKey.PAGE_INDEX, pageIndex)
            .track()
    }


    // Fixed at two columns; assignments are ignored.
    override var spanCount: Int
        get() = 2
        set(value) {
        }

    override fun loadMoreData() {
        super.loadMoreData()
        // Continues from the pageInfo cursor held by the base class, within the current category.
        mViewModel?.loadDetailList(pageInfo, mCategoryId)
    }

    override fun refreshData() {
        super.refreshData()
        Log.i("TAG", "REFRESH_SZONE_LIST  refreshData")
        // super.refreshData() runs before the request is built, so the request uses pageInfo in
        // whatever state the base class leaves it for a refresh.
        mViewModel?.loadDetailList(pageInfo, mCategoryId)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        super.onInit(savedInstanceState)
        // requireView() throws if the fragment has no view yet, so this must run after the view is
        // created. The padding puts 10dp around the grid on every side.
        requireView().findViewById<RecyclerView>(R.id.rv)
            .setPadding(
                DensityUtils.dp2px(10),
                DensityUtils.dp2px(10),
                DensityUtils.dp2px(10),
                DensityUtils.dp2px(10)
            )
    }

    override fun initView() {
        super.initView()
        // A missing argument gives category id 0, and that value is then sent with every page
        // request.
        mCategoryId = arguments?.getLong(IntentConst.KEY_CATEGORY_ID, 0) ?: 0L
        mCategoryName = arguments?.getString(IntentConst.KEY_CATEGROY_NAME, "") ?: ""
    }


    override fun createAdapter(): BaseQuickAdapter<AiWriteBean, BaseQuickViewHolder> {
        return AiWriteAdapter(requireContext()).apply {
            setOnItemClickListener { _, _, position ->
                runCatching {
                    val bean = adapter.data[position]
                    ProfileNavigator.openProfile(requireActivity(), bean.aiUserId)
                }
            }
        }
    }

    override fun emptyText(): CharSequence {
        return getString(R.string.no_content_)
    }

    override fun getTitle(): String {
        return "AiWriteFragment"
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The name is written into the arguments bundle rather than into outState, and
        // onViewStateRestored reads it back from there.
        arguments?.apply {
            putString(IntentConst.KEY_CATEGROY_NAME, mCategoryName)
        }
    }


    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        mCategoryName = arguments?.getString(IntentConst.KEY_CATEGROY_NAME, "") ?: ""
    }


    override fun handleSuccess(originList: MutableList<AiWriteBean>, hasNext: Boolean?) {
        super.handleSuccess(originList, hasNext)
        refreshed = true
    }

    override fun showRefreshBtn(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
