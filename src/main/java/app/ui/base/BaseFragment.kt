/*
 * Abstract fragment base that inflates the subclass's layout in onCreateView and then calls onInit
 * from onViewCreated, so subclasses set up their views only once the root view exists. A
 * back-press callback is registered in onAttach, bound to this fragment's lifecycle and forwarding
 * to onBackPressed. Views are looked up through a per-id cache that is emptied in onDestroyView,
 * while onDestroy logs the exit and passes the event-bus keys to LiveEventBus for removal.
 * Progress helpers forward to the host activity only when it is a BaseActivity.
 */
package app.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.scheme.SchemeHandler
import com.liaoinstan.springview.widget.SpringView
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.log.TrendLog

abstract class BaseFragment : Fragment() {

    var rootView: View? = null

    var mainColor: Int = 0

    /**
     * Event-bus keys collected by subclasses; onDestroy hands them to LiveEventBus through
     * getEventBusKeyList.
     */
    var eventBusKeys = ArrayList<String>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The enabled flag is read once, at attach time, so a later change in what
        // isBackCallbackEnabled returns has no effect on this callback.
        requireActivity().onBackPressedDispatcher.addCallback(this, isBackCallbackEnabled()) {
            onBackPressed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(contentLayoutId(), container, false)
        TrendLog.i("Fragment", "enter fragment" + getTitle())
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onInit runs here because findCachedView depends on the fragment's view, which is only
        // set once onCreateView has returned.
        onInit(savedInstanceState)
    }

    @LayoutRes
    abstract fun contentLayoutId(): Int

    abstract fun getTitle(): String;

    abstract fun onInit(savedInstanceState: Bundle?)

    open fun isBackCallbackEnabled(): Boolean = false

    open fun onBackPressed() {

    }

    override fun onDestroy() {
        super.onDestroy()
        TrendLog.i("Fragment", "quit fragment" + getTitle())
        // Goes through getEventBusKeyList rather than the field, so an override can supply a
        // different list of keys.
        LiveEventBus.get().removeKeyArr(getEventBusKeyList())
    }

    open fun getEventBusKeyList(): ArrayList<String> {
        return eventBusKeys
    }

    /**
     * 清除处理的scheme
     */
    fun clearHandleScheme() {
        SchemeHandler.mCurrentHandleData = null
    }

    open fun finishActivity() {
        activity?.finishAfterTransition()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, views cached from a destroyed hierarchy would be returned after the view
        // is recreated.
        clearViewCache()
    }

    private val viewCache: MutableMap<Int, View?> = mutableMapOf()

    /**
     * 更新着色
     */
    open fun applyMainColor(color: Int) {
        mainColor = color
    }

    /**
     * Returns a cached view, or otherwise searches the current view and stores only hits. Misses
     * are not stored, so a later call searches again. The result is null whenever the fragment has
     * no view. The cast to T is unchecked.
     */
    open fun <T : View?> findCachedView(viewId: Int): T? {
        var cache = viewCache[viewId]
        if (cache == null) {
            view?.run {
                cache = this.findViewById(viewId)
                if (cache != null) {
                    viewCache[viewId] = cache!!
                    return cache as T?
                }
            }
        }
        return cache as T?
    }

    fun findCachedViewById(viewId: Int): View? = findCachedView(viewId)

    open fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * 移除Activity 中的progress
     */
    fun hideActivityProgress() {
        (activity as? BaseActivity)?.hideProgress()
    }

    /**
     * 更新Activity 中的progress
     */
    fun updateActivityProgress(progress: Int) {
        (activity as? BaseActivity)?.updateProgress(progress)
    }

    /**
     * 唤起Activity 中的progress
     */
    fun showActivityProgress() {
        (activity as? BaseActivity)?.showProgress()
    }

    fun scrollToTopAndRefresh() {
        val rv = findCachedView<RecyclerView>(R.id.rv)
        // Is null when the list is missing or its layout manager is not a LinearLayoutManager.
        val manager = rv?.layoutManager as? LinearLayoutManager;
        val firstPos = manager?.findFirstVisibleItemPosition()
        // 列表不在顶部时才滚动到顶部并刷新
        if (firstPos != 0) {
            findCachedView<RecyclerView>(R.id.rv)?.smoothScrollToPosition(0);
            findCachedView<SpringView>(R.id.srl)?.callFresh()
            return
        }
    }

}
