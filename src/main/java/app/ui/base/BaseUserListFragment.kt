/*
 * Base for screens that show a user list. It sets a vertical LinearLayoutManager on rv_user_list
 * and fills a BaseUserListAdapter once in onInit with the subclass's getUserDataList. View lookups
 * use this class's own cache in place of the base one.
 */
package app.ui.base

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.base.BaseUserListAdapter
import com.valtemex.melody.R
import com.valtemex.melody.account.UserInfo

/**
 * 所有显示用户列表的界面
 */
abstract class BaseUserListFragment : BaseFragment() {

    override fun contentLayoutId(): Int {
        return R.layout.fragment_common_user_list
    }

    /**
     * Stays null until onInit runs, so addUsers does nothing before then.
     */
    private var adapter: BaseUserListAdapter? = null

    override fun onInit(savedInstanceState: Bundle?) {
        // Throws if the subclass's layout lacks rv_user_list.
        findCachedView<RecyclerView>(R.id.rv_user_list)!!.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        adapter = BaseUserListAdapter(requireContext()).apply {
            addData(getUserDataList())
        }
        findCachedView<RecyclerView>(R.id.rv_user_list)!!.adapter = adapter
    }

    /**
     * 获取用户列表数据
     */
    abstract fun getUserDataList(): List<UserInfo>

    fun addUsers(users: Collection<UserInfo>) {
        adapter?.addData(users)
    }

    private val userListViewCache: MutableMap<Int, View?> = mutableMapOf()

    /**
     * This lookup uses userListViewCache only, so the base class cache stays empty for this
     * fragment.
     */
    override fun <T : View?> findCachedView(viewId: Int): T? {
        var cache = userListViewCache[viewId]
        if (cache == null) {
            view?.run {
                cache = this.findViewById(viewId)
                if (cache != null) {
                    userListViewCache[viewId] = cache!!
                    return cache as T?
                }
            }
        }
        return cache as T?
    }

    /**
     * Because the base onDestroyView calls this override, it is this map that gets emptied when
     * the view is destroyed.
     */
    override fun clearViewCache() {
        userListViewCache.clear()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // By this point, super.onDestroyView has already emptied the map through the overridden
        // clearViewCache.
        clearViewCache()
    }

}
