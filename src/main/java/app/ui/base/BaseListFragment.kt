/*
 * A base fragment that runs a paged list with pull-to-refresh, an empty/error page and a load-more
 * footer on the RecyclerView with id rv. onInit binds the ViewModel, builds the views in initView,
 * and can then start the first refresh. The base refreshData and loadMoreData only reset paging
 * state, so an override has to start the request and report back through handleSuccess or
 * handleFail. The isRefresh flag they set decides whether results replace or append, and pageIndex
 * moves forward after each success. Adapter data is saved to the state bundle as Gson JSON and
 * rebuilt on restore when a subclass supplies the element class.
 */
package app.ui.base

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.widget.refresh.CustomRefreshHeader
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
import jp.wasabeef.recyclerview.adapters.AnimationAdapter

/**
 * 列表类型Fragment，其中RecyclerView的id是@+id/rv，且这是固定写法。
 */
abstract class BaseListFragment<BEAN> : BaseFragment() {
    /**
     * Assigned in initView, so any use before onInit, such as an early handleSuccess, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: BaseQuickAdapter<BEAN, BaseQuickViewHolder>
    var emptyView: IEmpty? = null
    /**
     * Stays null until initView looks up R.id.srl, and every use is null-safe.
     */
    var mSrl: SpringView? = null

    //是否刷新数据，否为加载更多
    var isRefresh = true
    // 页面index从 1开始
    var pageIndex = 1
    /**
     * Cursor stored by handlePagedSuccess and cleared by refreshData; a non-empty value is treated
     * as "another page exists".
     */
    var pageInfo = ""
    /**
     * Read once in initView to build the GridLayoutManager, so changing it later does not
     * re-layout the list.
     */
    open var spanCount = 1
    private val saveDataKey = "key_save_data"
    private val posKey = "key_pos"

    override fun contentLayoutId(): Int {
        return R.layout.fragment_base_list
    }

    /**
     *  列表为空时提示文字
     */
    open fun emptyText(): CharSequence = MainApplication.getInstance().getString(R.string.no_data)

    /**
     * 获取空View的大小和位置
     */
    open fun emptyPos(): EmptyPos = EmptyPos.CENTER


    /**
     *  列表网络错误时提示文字
     */
    open fun setErrorText(): CharSequence = MainApplication.getInstance().getString(R.string.list_net_error)

    /**
     * 下拉刷新
     */
    open fun enableRefresh() : Boolean {
        return true
    }

    /**
     * 上拉加载更多
     */
    open fun enableLoadMore() : Boolean {
        return true
    }

    /**
     * 上拉加载更多文字颜色
     */
    open fun setLoadMoreTextColor() = resources.getColor(R.color.text_color_grey_8F92A1)

    /**
     * 手动点击刷新
     */
    open fun showRefreshBtn() = false

    /**
     * 空白页显示，是否显示提示文字
     */
    open fun showEmptyText() = true


    /**
     * 空View控件大小位置
     */
    enum class EmptyPos {
        TOP, CENTER
    }
    /**
     * 需要重写，用于绑定ViewModel
     */
    abstract fun initViewModel()

    /**
     * 可重写，用于设置是否刷新列表数据
     */
    open fun refreshOnInit() : Boolean = true

    /**
     * 需要重写，用于创建列表数据适配器
     */
    abstract fun createAdapter(): BaseQuickAdapter<BEAN, BaseQuickViewHolder>

    open fun genAnimationAdapter(): AnimationAdapter? = null

    open fun filterData(list: MutableList<BEAN>): MutableList<BEAN> = list

    /**
     * Passes serverIndex 0, so pageIndex is simply incremented.
     */
    open fun handleSuccess(originList: MutableList<BEAN>, hasNext: Boolean? = null) =
        handleSuccess(originList, hasNext, 0)

    /**
     * hasNext用来判断是否加载完成，当原始服务器返回的列表为空，但是存在Next的时候，需要让其可以加载更多。
     */
    open fun handleSuccess(originList: MutableList<BEAN>, hasNext: Boolean? = null, serverIndex : Int = 0) {
        // Turns the header back on after refreshData turned it off while the request ran.
        if (enableRefresh()) {
            mSrl?.setEnableHeader(true)
        }
        if (enableLoadMore()) {
            // Paging uses the adapter's load-more listener set in initView, so the SpringView
            // footer is kept off here.
            mSrl?.setEnableFooter(false)
        }
        mSrl?.onFinishFreshAndLoad()
        // hasNext wins when given: true gives isEnd false even for an empty list. With hasNext
        // null, an empty server list means the end, and a non-empty one does not.
        val isEnd = hasNext?.let { !it } ?: originList.isEmpty()
        val filterList = filterData(originList)
        if (isRefresh) {
            // The empty page is shown only when filtering leaves nothing and no page follows; a
            // filtered-empty page with more to come is set as data so loading can go on.
            if (filterList.isEmpty() && isEnd) {
                showEmpty()
            } else {
                adapter.setNewData(filterList)
                if (isEnd) {
                    adapter.loadMoreEnd(false)
                    // Posted so it runs after layout. When the first and last items are both fully
                    // visible, the whole list fits on screen and the end state set above is kept.
                    // Otherwise the subclass's loadMoreEndGone() choice applies. If the layout
                    // manager is not a GridLayoutManager, both positions are null and the else
                    // branch runs.
                    view?.findViewById<RecyclerView>(R.id.rv)?.post {
                        val topVisibleItemPos = (view?.findViewById<RecyclerView>(R.id.rv)?.layoutManager as? GridLayoutManager)?.findFirstCompletelyVisibleItemPosition()
                        val bottomVisibleItemPos = (view?.findViewById<RecyclerView>(R.id.rv)?.layoutManager as? GridLayoutManager)?.findLastCompletelyVisibleItemPosition()
                        val size = adapter.data.size
                        if (bottomVisibleItemPos == size - 1 && topVisibleItemPos == 0) {
                            adapter.loadMoreEnd(false)
                        } else {
                            adapter.loadMoreEnd(loadMoreEndGone())
                        }
                    }
                }
            }
        } else {
            // Load-more path: items are appended, and an empty filtered page just ends or
            // completes loading.
            adapter.addData(filterList)
            if (isEnd) {
                adapter.loadMoreEnd(loadMoreEndGone())
            } else {
                adapter.loadMoreComplete()
            }

        }
        //与服务端返回的页码同步
        if(serverIndex == 0) {
            // A serverIndex of 0 means plain increment, so the first page after a refresh moves
            // pageIndex from 1 to 2; a serverIndex of 3 sets it to 4 instead.
            this.pageIndex++
        } else {
            this.pageIndex = serverIndex + 1
        }
    }

    /**
     * Copies the list into a mutable one and always uses serverIndex 0.
     */
    fun handleSuccessNoIndex(originList: List<BEAN>, hasNext: Boolean? = null) = handleSuccess(originList.toMutableList(), hasNext)

    fun setData(list: List<BEAN>) = handleSuccessNoIndex(list)

    /**
     * A failed refresh replaces the list with the error page, while a failed load-more keeps the
     * items and marks only the footer as failed.
     */
    open fun handleFail() {
        if (enableRefresh()) mSrl?.setEnableHeader(true)
        mSrl?.onFinishFreshAndLoad()
        if (isRefresh) {
            showError()
        } else {
            adapter.loadMoreFail()
        }
    }

    open fun loadMoreEndGone() = false //默认没有加载更多模式

    /**
     * The adapter must exist before refreshData, because its result path touches adapter.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        initViewModel()
        initView()
        if (refreshOnInit())
            refreshData()
    }

    /**
     * The header is disabled so a second pull cannot start while this request runs; handleSuccess
     * and handleFail enable it again.
     */
    open fun refreshData() {
        isRefresh = true
        mSrl?.setEnableHeader(false)
        pageIndex = 1
        pageInfo = ""
    }

    open fun loadMoreData() {
        isRefresh = false
        mSrl?.setEnableFooter(false)
    }

    /**
     * 不经下拉手势直接触发刷新
     */
    fun callRefreshSilent() {
        (mSrl?.header as? CustomRefreshHeader)?.startSilentRefresh()
        mSrl?.callFresh()
    }

    open fun autoSaveInstanceState() = true

    open fun autoSaveInstanceStateClz(): Class<BEAN>? = null

    /**
     * An empty cursor is passed as hasNext false, which ends paging.
     */
    open fun handlePagedSuccess(originList: MutableList<BEAN>, pageInfo: String) {
        this.pageInfo = pageInfo
        handleSuccess(originList, pageInfo.isNotEmpty(), 0)
    }

    open fun setEmptyDrawableRes(): Int {
        return R.mipmap.empty_light
    }

    open fun setErrorDrawableRes(): Int {
        return R.mipmap.error_page
    }

    open fun initView() {
        adapter = createAdapter()
        // Its retry action calls refreshData, so tapping it restarts from page 1.
        val emptyView = DefaultEmptyView(
            requireContext(), setEmptyDrawableRes(), setErrorDrawableRes(),
            emptyText(), setErrorText(), emptyPos()
        ) { refreshData() }
        this.emptyView = emptyView
        adapter.setEmptyView(emptyView)
        //空页面显示，入口
        adapter.emptyViewLayout.visibility = View.INVISIBLE
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager =
            GridLayoutManager(requireContext(), spanCount)
        requireView().findViewById<RecyclerView>(R.id.rv).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // On idle, pulling state is reset to false before the stopped callback, because
                // the header only reports while it is pulled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onPulling(false)
                    onRecyclerViewStopped()
                } else {
                    onRecyclerViewScrolling()
                }
            }
        })
        // The RecyclerView gets the animation wrapper when one is supplied, while adapter stays the
        // data adapter.
        val animationAdapter = genAnimationAdapter()
        if (animationAdapter == null) {
            requireView().findViewById<RecyclerView>(R.id.rv).adapter = this.adapter
        } else {
            requireView().findViewById<RecyclerView>(R.id.rv).adapter = animationAdapter
        }
        mSrl = requireView().findViewById(R.id.srl)
        // Forwards the header's pull state to the onPulling hook.
        mSrl?.header = CustomRefreshHeader { isPulling: Boolean -> onPulling(isPulling) }
        if (enableRefresh()) {
            mSrl?.setListener(object : SpringView.OnFreshListener {
                override fun onRefresh() {
                    refreshData()
                    onPullingRefresh()
                }

                // Left empty because load-more comes from the adapter listener, not the SpringView
                // footer.
                override fun onLoadmore() {
                }
            })
        } else {
            mSrl?.setEnableHeader(false)
        }

        if (enableLoadMore()) {
            this.adapter.setOnLoadMoreListener({
                TrendLog.d("chao", "onLoadMoreRequested")
                loadMoreData()
            }, requireView().findViewById<RecyclerView>(R.id.rv))
            val loadMoreView = DefaultLoadMoreView()
            loadMoreView.setTextColor(setLoadMoreTextColor())
            this.adapter.setLoadMoreView(loadMoreView)
        } else {
            mSrl?.setEnableFooter(false)
        }
    }

    open fun onPulling(isPulling: Boolean) {
    }

    open fun onPullingRefresh() {
    }

    open fun onRecyclerViewScrolling() {
    }

    open fun onRecyclerViewStopped() {
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Both must hold; otherwise only the default save runs.
        if (autoSaveInstanceState() && autoSaveInstanceStateClz() != null) {
            val adapterData = adapter.data
            val json = Gson().toJson(adapterData)
            val byteArray = json.toByteArray()
            // Integer division: 40959 bytes gives 39 and is saved whole, while 40960 gives 40 and
            // takes the trimmed branch.
            if (byteArray.size / 1024 < 40) {
                //40KB。
                outState.putString(saveDataKey, json)
                // If the RecyclerView is gone, ?: return leaves without saving a position, though
                // the JSON is already stored.
                outState.putInt(posKey, view?.findViewById<RecyclerView>(R.id.rv)?.scrollY ?: return)
            } else {
                //需要限制个数
                if (adapter.data.size > 10) {
                    outState.putString(
                        saveDataKey,
                        Gson().toJson(adapter.data.subList(0, 10))
                    )
                } else {
                    outState.putString(saveDataKey, Gson().toJson(adapter.data))
                }
                outState.putInt(posKey, 0)
            }
        } else {
            // super.onSaveInstanceState is reached only on this branch.
            super.onSaveInstanceState(outState)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (autoSaveInstanceState()) {
            // Parse or cast errors are swallowed and leave the list as it was; a null bundle on
            // first creation fails to parse and ends here.
            kotlin.runCatching {
                val clz = autoSaveInstanceStateClz()
                if (clz != null) {
                    restoreData(savedInstanceState, clz)
                }
            }
        }
    }

    private fun restoreData(savedInstanceState: Bundle?, cls: Class<BEAN>): Any? {
        // A bundle without the key yields "[]", which leads to the empty page below.
        val jsonArray = savedInstanceState?.getString(saveDataKey, "[]")
        val array = JsonParser().parse(jsonArray).asJsonArray
        val gson = Gson()
        val dataSet = mutableListOf<BEAN>()
        array.forEach { dataSet.add(gson.fromJson(it, cls)) }
        adapter.setNewData(dataSet)
        // The returned value is unused by onViewStateRestored.
        return if (adapter.data.size == 0) {
            showEmpty()
        } else {
            val scrollY = savedInstanceState?.getInt(posKey, 0)
            // Posted so the scroll applies after the restored items are laid out.
            view?.findViewById<RecyclerView>(R.id.rv)?.post { view?.findViewById<RecyclerView>(R.id.rv)?.scrollTo(0, scrollY ?: 0) }
        }
    }

    /**
     * The error page is shown through the adapter's empty layout, so the data is cleared to make
     * that layout visible.
     */
    private fun showError() {
        Log.i("BaseList", "showError: ")
        adapter.emptyViewLayout.visibility = View.VISIBLE
        emptyView?.showError()
        emptyView?.showRefreshBtn(showRefreshBtn())
        emptyView?.showEmptyText(showEmptyText())
        //Error Page 也属于空页面
        adapter.data.clear()
        adapter.notifyDataSetChanged()
    }

    open fun showEmpty() {
        Log.i("BaseList", "showEmpty: ")
        // Undoes the INVISIBLE set in initView.
        adapter.emptyViewLayout.visibility = View.VISIBLE
        emptyView?.showEmpty()
        emptyView?.showRefreshSmallBtn(showRefreshBtnSmall())
        emptyView?.showEmptyText(showEmptyText())
        emptyView?.rearrangePos()
        adapter.data.clear()
        adapter.notifyDataSetChanged()
    }

    fun hideEmpty() {
        Log.i("BaseList", "hideEmpty: ")
        // Uses GONE, unlike the INVISIBLE set in initView, so the layout takes no space.
        adapter.emptyViewLayout.visibility = View.GONE
    }

    /**
     * 是否显示Small，刷新按钮
     */
    open fun showRefreshBtnSmall() = false

    /**
     * Has an effect only when emptyView is a DefaultEmptyView, which initView always installs.
     */
    fun setEmptyText(str: String) {
        (emptyView as? DefaultEmptyView)?.setEmptyText(str)
    }


}
