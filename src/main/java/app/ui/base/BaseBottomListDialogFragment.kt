/*
 * Hosts a paged list in a grid RecyclerView inside a SpringView pull-to-refresh container, shown
 * as a dialog anchored to the bottom of the screen. onInit runs initViewModel, then initView to
 * build the adapter, empty view and listeners, then optionally refreshData. Subclasses start a
 * request through refreshData or loadMoreData, which set isRefresh and pageIndex, and report back
 * through handleSuccess or handleFail. Those two read isRefresh to choose between replacing the
 * list or appending to it, and they re-enable the refresh header.
 */
package app.ui.base

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.widget.refresh.CustomRefreshHeader
import com.liaoinstan.springview.widget.SpringView
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.DefaultEmptyView
import com.valtemex.melody.weiget.adapter.IEmpty
import com.valtemex.melody.weiget.adapter.loadmore.DefaultLoadMoreView
import kotlinx.android.synthetic.main.fragment_base_list.*

abstract class BaseBottomListDialogFragment<BEAN> : BaseDialogFragment() {

    // Assigned only in initView, so handleSuccess, handleFail, showEmpty and showError must not
    // run before onInit.
    lateinit var adapter: BaseQuickAdapter<BEAN, BaseQuickViewHolder>
    // Read once, when initView creates the GridLayoutManager, so later changes have no effect on
    // the grid.
    open var spanCount = 1
    var isRefresh = true
    // Reset to 1 by refreshData and incremented after every handleSuccess. After the first page
    // succeeds it is 2.
    var pageIndex = 1
    abstract fun initViewModel()

    abstract fun createAdapter(): BaseQuickAdapter<BEAN, BaseQuickViewHolder>

    override fun contentLayoutId(): Int {
        return R.layout.fragment_base_list
    }

    override fun onInit(savedInstanceState: Bundle?) {
        initViewModel()
        initView()
        if (refreshOnInit()) refreshData()
    }

    open fun refreshOnInit(): Boolean {
        return true
    }

    open fun dialogHeight(): Int {
        // Defaults to half the screen height, for example 960 on a 1920-pixel-high screen.
        return DisplayUtil.getScreenHeight(requireContext()) / 2
    }

    // shapeDialog needs the dialog window, which exists only after super.showNow returns. Any
    // Throwable from showing or shaping is printed and swallowed.
    override fun showNow(manager: FragmentManager, tag: String?) {
        try {
            super.showNow(manager, tag)
            shapeDialog()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    open fun shapeDialog() {
        dialog?.setCancelable(true)
        setStyle(STYLE_NORMAL, R.style.DialogTransparentTheme)
        dialog?.window?.run {
            setBackgroundDrawableResource(android.R.color.transparent)
            setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
            decorView.setPadding(0, 0, 0, 0)
            // These attributes replace the MATCH_PARENT size just set, giving full screen width
            // and dialogHeight() for the height.
            val p = attributes
            p.width = DisplayUtil.getScreenWidth(requireContext())
            p.height = dialogHeight()
            attributes = p
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.DialogAnimation)
        }
    }

    open fun initView() {
        adapter = createAdapter()
        adapter.setEmptyView(
                DefaultEmptyView(
                        requireContext(),
                        setEmptyDrawableRes(),
                        setErrorDrawableRes(),
                        setEmptyText(),
                        setErrorText(),
                        reloadListener = {
                            refreshData()
                        })
        )
        // Hidden until showEmpty or showError makes it visible, so it does not flash before the
        // first result arrives.
        adapter.emptyViewLayout.visibility = View.INVISIBLE
        rv.layoutManager = GridLayoutManager(requireContext(), spanCount)
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // When scrolling settles, the subclass gets onPulling(false), which also resets
                // pull-state UI after a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onPulling(false)
                }
            }
        })
        rv.adapter = adapter
        srl?.setHeader(CustomRefreshHeader { b -> onPulling(b) })
        if (enableRefresh()) {
            // onLoadmore is left empty because paging is driven by the adapter's load-more
            // listener below, not by the SpringView footer.
            srl?.setListener(object : SpringView.OnFreshListener {
                override fun onRefresh() {
                    refreshData()
                }

                override fun onLoadmore() {

                }
            })
        } else {
            srl?.isEnabled = false
        }
        if (enableLoadMore()) {
            adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                TrendLog.d("chao", "onLoadMoreRequested")
                loadMoreData()
            }, rv)
            adapter.setLoadMoreView(DefaultLoadMoreView().apply {
                setTextColor(setLoadMoreTextColor())
            })
        }
    }

    open fun setEmptyText(): String = MainApplication.getInstance().getString(R.string.no_data)

    open fun setErrorText(): String = MainApplication.getInstance().getString(R.string.list_net_error)

    open fun setLoadMoreTextColor() = resources.getColor(R.color.text_color_grey_8F92A1)

    @DrawableRes
    open fun setEmptyDrawableRes(): Int {
        return R.mipmap.empty_page
    }

    open fun setErrorDrawableRes(): Int {
        return R.mipmap.error_page
    }

    open fun enableRefresh() = true

    open fun enableLoadMore() = true

    open fun loadMoreData() {
        isRefresh = false
        // The footer stays disabled; handleSuccess also disables it again.
        srl?.setEnableFooter(false)
    }

    open fun refreshData() {
        isRefresh = true
        // The header is disabled while a refresh is in flight. handleSuccess and handleFail
        // re-enable it.
        srl?.setEnableHeader(false)
        pageIndex = 1
    }

    open fun onPulling(isPulling: Boolean) {

    }

    open fun handleSuccess(originList: MutableList<BEAN>, hasNext: Boolean? = null) {
        srl?.setEnableHeader(true)
        srl?.setEnableFooter(false)
        srl?.onFinishFreshAndLoad()
        // When hasNext is given, noMore is its negation; when it is null, an empty raw page means
        // no more. For example, null with 10 items gives false. This uses originList before
        // filterData, so filtering out every item does not end paging.
        val noMore = hasNext?.not() ?: originList.isEmpty()
        val list = filterData(originList)
        if (isRefresh) {
            if (list.isEmpty()) {
                showEmpty()
            } else {
                adapter.setNewData(list)
                if (noMore) {
                    // The end state is set at once, then re-chosen after layout in the posted
                    // block.
                    adapter.loadMoreEnd(false)
                    // Pick the load-more end state by whether the whole list is fully visible
                    rv.post {
                        val firstIndex =
                                (rv.layoutManager as? GridLayoutManager)?.findFirstCompletelyVisibleItemPosition()
                        val lastIndex =
                                (rv.layoutManager as? GridLayoutManager)?.findLastCompletelyVisibleItemPosition()
                        val endIndex = adapter.data.size - 1
                        // If item 0 and the last item are both completely visible, the whole list
                        // fits on screen. For example, with 5 items and positions 0 and 4 fully
                        // shown, this takes the false branch.
                        if (lastIndex == endIndex && firstIndex == 0) {
                            adapter.loadMoreEnd(false)
                        } else {
                            adapter.loadMoreEnd(true)
                        }
                    }
                }
            }
        } else {
            adapter.addData(list)
            if (noMore) {
                adapter.loadMoreEnd()
            } else {
                adapter.loadMoreComplete()
            }
        }
        // This also runs after an empty refresh, so a later loadMoreData request would ask for
        // page 2.
        pageIndex++
    }

    // Hook for dropping items before display. The default returns the same list unchanged.
    open fun filterData(list: MutableList<BEAN>) = list

    // pageIndex is left unchanged here, so retrying requests the same page again.
    open fun handleFail() {
        srl?.setEnableHeader(true)
        srl?.onFinishFreshAndLoad()
        if (isRefresh) {
            showError()
        } else {
            // A failed page keeps the existing rows and only marks the load-more footer as failed.
            adapter.loadMoreFail()
        }
    }

    fun showEmpty() {
        adapter.emptyViewLayout.visibility = View.VISIBLE
        (adapter.emptyViewLayout as? IEmpty)?.showEmpty()
        // The data is cleared so that only the empty view shows. The scroll reset is posted so it
        // runs after the adapter change is laid out.
        adapter.data.clear()
        adapter.notifyDataSetChanged()
        rv.post {
            rv?.scrollToPosition(0)
        }
    }

    fun showError() {
        adapter.emptyViewLayout.visibility = View.VISIBLE
        (adapter.emptyViewLayout as? IEmpty)?.showError()
        (adapter.emptyViewLayout as? IEmpty)?.showRefreshBtn(showRefreshBtn())
        adapter.data.clear()
        adapter.notifyDataSetChanged()
        rv.post {
            rv?.scrollToPosition(0)
        }
    }

    open fun showRefreshBtn() = false

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
