/*
 * A generic paged-list fragment base: subclasses supply the adapter and view model, start their
 * own requests from refreshData or loadMoreData, and report back through handleSuccess or
 * handleFail. initView wires the RecyclerView, the SpringView pull-to-refresh header and the
 * adapter's load-more footer. It runs once per view: from onViewStateRestored when saved list data
 * exists, otherwise from onResume, with a null emptyView meaning the view is not yet set up.
 * isRefresh and pageIndex are shared state; the request methods set the mode, and handleSuccess
 * reads it to replace or append rows and then advances the page.
 */
package com.valtemex.melody.ui.base

import android.os.Bundle
import app.ui.base.BaseFragment
import app.ui.base.BaseListFragment
import android.util.Log
import android.view.View
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.liaoinstan.springview.widget.SpringView
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.DefaultEmptyView
import com.valtemex.melody.weiget.adapter.IEmpty
import com.valtemex.melody.weiget.adapter.loadmore.DefaultLoadMoreView
import app.widget.refresh.CustomRefreshHeader
import jp.wasabeef.recyclerview.adapters.AnimationAdapter
import kotlinx.android.synthetic.main.fragment_ai_home_list.*
import kotlinx.android.synthetic.main.fragment_ai_home_list.view.*

abstract class BaseAIListFragment<BEAN> : BaseFragment() {

    // Assigned only in initView; reading it earlier throws, which is why onSaveInstanceState
    // checks isInitialized first.
    lateinit var adapter: BaseQuickAdapter<BEAN, BaseQuickViewHolder>

    // Declared as IEmpty, but initView also casts it to View for the adapter, so any replacement
    // must be both.
    var emptyView: IEmpty? = null

    // 是否下拉刷新
    var isRefresh = true

    // 当前加载页
    var pageIndex = 1

    // Read once in initView to build the GridLayoutManager; changing it afterwards has no effect,
    // and 1 gives a single column.
    open var spanCount = 1

    // Bundle keys for the JSON list and scroll offset, written in onSaveInstanceState and read
    // back in restoreData.
    private val saveDataKey = "key_save_data"

    private val posKey = "key_pos"

    // Called from onInit, before any view setup.
    abstract fun initViewModel()

    override fun contentLayoutId(): Int = R.layout.fragment_ai_home_list

    @DrawableRes
    open fun setEmptyDrawableRes() = R.mipmap.empty_page

    open fun setErrorDrawableRes() = R.mipmap.error_page

    open fun emptyText(): CharSequence = MainApplication.getInstance().getString(R.string.no_data)

    open fun setErrorText(): CharSequence = MainApplication.getInstance().getString(R.string.list_net_error)

    // Used only for the load-more footer, so it is not read when enableLoadMore is false.
    open fun setLoadMoreTextColor(): Int {
        return resources.getColor(R.color.text_color_grey_8F92A1)
    }

    open fun emptyPos(): BaseListFragment.EmptyPos {
        return BaseListFragment.EmptyPos.TOP
    }

    // Applies to the error state; showRefreshBtnSmall applies to the empty state.
    open fun showRefreshBtn(): Boolean {
        return false
    }

    open fun showRefreshBtnSmall(): Boolean {
        return false
    }

    open fun showEmptyText(): Boolean {
        return true
    }

    // Fired by the scroll listener on every change to the idle state; any other state calls
    // onRecyclerViewScrolling.
    open fun onRecyclerViewStopped() {

    }

    open fun onRecyclerViewScrolling() {

    }

    // Receives the header's pulling flag, and also false whenever scrolling becomes idle.
    open fun onPulling(isPulling: Boolean) {

    }

    open fun onPullingRefresh() {

    }

    // Rebuilds each element of the saved JSON array with clz, because BEAN is erased at runtime;
    // an empty result shows the empty view instead of scrolling.
    private fun restoreData(savedInstanceState: Bundle?, clz: Class<BEAN>) {
        val resultJson = savedInstanceState?.getString(saveDataKey, "[]")
        val jsonArray = JsonParser().parse(resultJson).asJsonArray
        val gson = Gson()
        val saveList = mutableListOf<BEAN>()
        jsonArray.forEach { item ->
            val bean = gson.fromJson(item, clz)
            saveList.add(bean)
        }
        adapter.setNewData(saveList)
        if (adapter.data.size == 0) {
            showEmpty()
        } else {
            val pos = savedInstanceState?.getInt(posKey, 0)
            // Posted so the offset is applied after the new data has been handed to the list.
            rv?.post {
                rv?.scrollTo(0, pos ?: 0)
            }
        }
    }

    // Returning false leaves the list blank after setup until a refresh is started some other way.
    open fun refreshOnInit(): Boolean {
        return true
    }

    override fun onInit(savedInstanceState: Bundle?) {
        initViewModel()
    }

    open fun initView() {

        adapter = createAdapter()

        // The reload button calls refreshData, so it follows the same path as a pull.
        emptyView = DefaultEmptyView(
            requireContext(),
            setEmptyDrawableRes(),
            setErrorDrawableRes(),
            emptyText(),
            setErrorText(),
            emptyPos(),
            reloadListener = { refreshData() }
        )
        adapter.emptyView = emptyView as View
        // Kept invisible until showEmpty or showError, so the blank adapter shown before the first
        // response does not flash the empty page.
        adapter.emptyViewLayout.visibility = View.INVISIBLE

        rv.layoutManager = GridLayoutManager(requireContext(), spanCount)

        rv.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onPulling(false)
                    onRecyclerViewStopped()
                } else {
                    onRecyclerViewScrolling()
                }
            }
        })

        // The optional wrapper is what the RecyclerView sees, but data still goes through adapter.
        val recyclerAdapter = genAnimationAdapter() ?: adapter
        rv.adapter = recyclerAdapter

        Log.i("TAG", "initView: ${requireView().refresh_srl}")
        // The header is replaced even when refresh is disabled; it is then turned off below.
        requireView().refresh_srl.header = CustomRefreshHeader { isPulling -> onPulling(isPulling) }
        // 设置下拉刷新监听
        if (enableRefresh()) {
            Log.i("TAG", "initView: ${requireView().refresh_srl}")
            requireView().refresh_srl.setListener( object : SpringView.OnFreshListener {

                override fun onRefresh() {
                    refreshData()
                    onPullingRefresh()
                }

                // Paging comes from the adapter's load-more listener, not the SpringView footer,
                // which stays disabled.
                override fun onLoadmore() {
                }
            })
        } else {
            requireView().refresh_srl.setEnableHeader(false)
        }

        Log.i("TAG", "initView: ${requireView().refresh_srl}")
        if (enableLoadMore()) {
            // 设置加载更多监听
            adapter.setOnLoadMoreListener({
                TrendLog.d("chao", "onLoadMoreRequested")
                loadMoreData()
            },rv)
            // 加载更多样式
            val loadMoreView = DefaultLoadMoreView()
            loadMoreView.setTextColor( setLoadMoreTextColor() )
            adapter.setLoadMoreView(loadMoreView)
        } else {
            requireView().refresh_srl.setEnableFooter(false)
        }
    }

    /**
     * 加载更多时调用
     */
    open fun loadMoreData() {
        // A subclass that overrides this should call super so that isRefresh is false before its
        // response reaches handleSuccess.
        isRefresh = false
        requireView().refresh_srl.setEnableFooter(false)
    }

    /**
     * 刷新数据时调用
     */
    open fun refreshData() {
        isRefresh = true
        // The header stays disabled until handleSuccess or handleFail turns it back on, so a
        // second pull cannot start while a request is pending.
        requireView().refresh_srl.setEnableHeader(false)
        pageIndex = 1
    }

    /**
     * 子类需要在网络请求api成功时调用
     */
    open fun handleSuccess(originList: MutableList<BEAN>, hasNext: Boolean? = null) {
        // Passes serverIndex 0, so pageIndex simply moves up by one.
        handleSuccess(originList, hasNext, 0)
    }
    /**
     * 子类需要在网络请求api成功时调用
     * 0代表直接加1
     */
    open fun handleSuccess(originList: MutableList<BEAN>, hasNext: Boolean? = null, serverIndex:Int = 0) {
        if (enableRefresh()) {
            requireView().refresh_srl.setEnableHeader(true)
        }
        if (enableLoadMore()) {
            requireView().refresh_srl.setEnableFooter(false)
        }
        requireView().refresh_srl.onFinishFreshAndLoad()

        // An explicit hasNext wins; otherwise an empty raw page means the end. With hasNext null,
        // 20 items means more pages; hasNext false with 20 items means the end. It is computed
        // before filterData, so a page that filtering empties is not treated as the end.
        var isEnd = if (hasNext != null) {
            !hasNext
        } else {
            originList.isEmpty()
        }
        val dealList = filterData(originList)

        if (isRefresh) {
            // A page that filters down to nothing while more pages remain still goes through
            // setNewData with an empty list rather than showing the empty view.
            if (dealList.isEmpty() && isEnd) {
                showEmpty()
            } else {
                adapter.setNewData(dealList)
                if (isEnd) {
                    adapter.loadMoreEnd(false)
                    // After layout, if the first and last rows are both fully visible, the end
                    // footer call passes false; otherwise loadMoreEndGone decides.
                    rv?.post {
                        val firstVisibleItemPosition = (rv?.layoutManager as? GridLayoutManager)?.findFirstCompletelyVisibleItemPosition()
                        val lastVisibleItemPosition = (rv?.layoutManager as? GridLayoutManager)?.findLastCompletelyVisibleItemPosition()
                        if (lastVisibleItemPosition == adapter.data.size - 1 && firstVisibleItemPosition == 0) {
                            adapter.loadMoreEnd(false)
                        } else {
                            adapter.loadMoreEnd(loadMoreEndGone())
                        }
                    }
                }
            }
        } else {
            // Append mode keeps the earlier rows and only updates the footer state.
            adapter.addData(dealList)
            if (isEnd) {
                adapter.loadMoreEnd(loadMoreEndGone())
            } else {
                adapter.loadMoreComplete()
            }
        }
        // The page advances even when the response was empty. For example, a refresh sets it to 1
        // and success makes it 2; a serverIndex of 5 makes it 6.
        if (serverIndex == 0) {
            pageIndex++
        } else {
            pageIndex = serverIndex + 1
        }
    }

    /**
     * 可以在这里过滤数据
     */
    open fun filterData(list: MutableList<BEAN>): MutableList<BEAN> {
        return list
    }

    /**
     * 如果为true,则下拉刷新开启
     * 反之，为false
     */
    open fun enableRefresh() :Boolean {
        return true
    }

    /**
     * 如果为true,则开启上拉加载
     * 反之，为false
     */
    open fun enableLoadMore() :Boolean {
        return true
    }

    /**
     * 子类需要在网络请求api失败时调用
     */
    open fun handleFail() {
        // pageIndex is left unchanged, so a retry requests the same page. A failed load-more keeps
        // the existing rows and shows the adapter's fail footer.
        if (enableRefresh()) requireView().refresh_srl.setEnableHeader(true)
        requireView().refresh_srl.onFinishFreshAndLoad()
        if (isRefresh) {
            // 显示错误界面
            showError()
        } else {
            adapter.loadMoreFail()
        }
    }

    // Has no effect before initView or after onDestroyView, when emptyView is null, or when
    // emptyView is not a DefaultEmptyView.
    fun setEmptyText(str: String) {
        if (emptyView is DefaultEmptyView) {
            (emptyView as DefaultEmptyView).setEmptyText(str)
        }
    }

    // Clearing the adapter's data lets its empty view show; rearrangePos runs here but not in
    // showError.
    open fun showEmpty() {
        adapter.emptyViewLayout.visibility = View.VISIBLE
        emptyView?.showEmpty()
        emptyView?.showRefreshSmallBtn(showRefreshBtnSmall())
        emptyView?.showEmptyText(showEmptyText())
        emptyView?.rearrangePos()
        adapter.data.clear()
        adapter.notifyDataSetChanged()
    }

    /**
     * 显示网络错误界面
     */
    private fun showError() {
        adapter.emptyViewLayout.visibility = View.VISIBLE
        emptyView?.showError()
        emptyView?.showRefreshBtn(showRefreshBtn())
        emptyView?.showEmptyText(showEmptyText())
        adapter.data.clear()
        adapter.notifyDataSetChanged()
    }

    abstract fun createAdapter(): BaseQuickAdapter<BEAN, BaseQuickViewHolder>

    open fun genAnimationAdapter(): AnimationAdapter? {
        return null
    }

    /**
     * 需要保存数据时，重写autoSaveInstanceStateClz并返回数据类型
     * json序列化超过40KB时，最多只保存前10条数据
     */
    open fun autoSaveInstanceState() = true

    // Saving happens only when autoSaveInstanceState is true and this returns a class; Gson needs
    // the concrete class to rebuild BEAN items.
    open fun autoSaveInstanceStateClz(): Class<BEAN>? = null


    override fun onDestroyView() {
        super.onDestroyView()
        // The next view starts bare, so onResume runs initView (and the first refresh) for it.
        emptyView = null
    }


    override fun onResume() {
        super.onResume()
        // emptyView is only assigned in initView and cleared in onDestroyView, so a null value
        // means initView has not yet run for this fragment's current view.
        if (null == emptyView) {
            initView()
            if (refreshOnInit()) {
                refreshData()
            }
        }
    }

    // Switches the header to silent mode, then triggers SpringView's refresh, which reaches the
    // listener set in initView.
    public fun callRefreshSilent() {
        (requireView().refresh_srl.header as? CustomRefreshHeader)?.startSilentRefresh()
        requireView().refresh_srl.callFresh()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Without an adapter (initView never ran, e.g. a page never resumed) there is no list to save.
        if (autoSaveInstanceState() && autoSaveInstanceStateClz() != null && ::adapter.isInitialized) {
            val dataStr = Gson().toJson(adapter.data)
            // Whole kilobytes by integer division: 40,959 bytes gives 39 and is saved whole, while
            // 41,000 bytes gives 40 and takes the trimmed path.
            val length = dataStr.toByteArray().size / 1024

            if (length < 40) {
                // 小于40KB，直接保存到bundle中
                outState.putString(saveDataKey, dataStr)
                outState.putInt(posKey, rv?.scrollY ?: return)
            } else if (adapter.data.size > 10 ){
                // 超过10条时，bundle中只保存前10条数据
                outState.putString(saveDataKey, Gson().toJson(adapter.data.subList(0, 10)))
                outState.putInt(posKey, 0)
            } else {
                // 不超过10条时全部保存
                outState.putString(saveDataKey, Gson().toJson(adapter.data))
                outState.putInt(posKey, 0)
            }
        } else {
            // 不需要保存实例，直接进行调用
            super.onSaveInstanceState(outState)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (autoSaveInstanceState()) {
            // A restored page fills its list here, before onResume, so its list is set up now
            // (onResume then skips this setup).
            if (savedInstanceState != null && autoSaveInstanceStateClz() != null && null == emptyView) {
                initView()
                if (refreshOnInit()) {
                    refreshData()
                }
            }
            // Any failure while restoring, such as a null bundle or malformed JSON, is swallowed.
            // The restored rows appear after refreshData has been issued, so they stay until the
            // refresh response replaces them.
            runCatching {
                autoSaveInstanceStateClz()?.let {
                    restoreData(savedInstanceState, it)
                }
            }
        }
    }

    fun hideEmpty() {
        // GONE, unlike the INVISIBLE state set in initView, also removes the empty view from
        // layout.
        adapter.emptyViewLayout.visibility = View.GONE
    }

    // Passed to adapter.loadMoreEnd once paging has ended.
    open fun loadMoreEndGone() = false
}
