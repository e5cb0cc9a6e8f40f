/*
 * Base for tabbed pages that host child fragments in a ViewPager linked to a MagicIndicator. A
 * subclass passes its pages to genFragments, which replaces the shared fragments list and rebinds
 * the pager, adapter and indicator navigator. On each page change, every ICategory child is told
 * whether it is now the selected one. genFragments must run once the view exists, since initVp
 * returns early while vp is null.
 */
package app.valsavel

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.ui.base.BaseFragment
import com.valtemex.melody.R
import com.valtemex.melody.weiget.adapter.DefaultEmptyView
import kotlinx.android.synthetic.main.fragment_base_tab.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.abs.IPagerNavigator

abstract class BaseTabFragment : BaseFragment(), ViewPager.OnPageChangeListener {
    private var emptyView: DefaultEmptyView? = null
    val fragments = ArrayList<Fragment>()


    companion object {
        const val CATEGORY_NAME = "categoryName"
        const val CATEGORY_ID = "categoryId"
    }

    override fun contentLayoutId() = R.layout.fragment_base_tab

    abstract fun getMiIndicatorListener(): IPagerNavigator

    private fun initVp(shouldRefreshFirst: Boolean) {
        // In that case the fragments are already stored, but nothing is bound.
        if (vp == null) return

        vp.adapter = VpAdapter()
        mi_indicator.navigator = getMiIndicatorListener()
        vp.offscreenPageLimit = 3
        // Removes listeners left by an earlier genFragments call before the indicator and this
        // fragment are attached again.
        vp.clearOnPageChangeListeners()
        ViewPagerHelper.bind(mi_indicator, vp)
        vp.addOnPageChangeListener(this)
        if (shouldRefreshFirst) {
            // This is posted, and not run inline, because onPageSelected is not fired for the
            // initial page 0, so the first child is notified by hand.
            vp.post {
                if (fragments.size > 0 && fragments[0] is ICategory) {
                    (fragments[0] as ICategory).onSelectedChange(true)
                }
            }
        }
    }

    fun genFragments(fragments: List<Fragment>, shouldRefreshFirst: Boolean) {
        this.fragments.clear()
        this.fragments.addAll(fragments)
        initVp(shouldRefreshFirst)
    }

    inner class VpAdapter : FragmentStatePagerAdapter(childFragmentManager) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        /**
         * Clears the stored child fragment states, keeping the rest of the bundle. Returns null
         * when super gives null or a non-Bundle.
         */
        override fun saveState(): Parcelable? {
            var bundle: Bundle? = null
            val state = super.saveState()
            if (state != null) {
                bundle = state as? Bundle
                bundle?.putParcelableArray("states", null)
            }
            return bundle
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
    }

    /**刷新Tab*/
    abstract fun refreshTab()

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Exceptions from the children are swallowed.
     */
    override fun onPageSelected(position: Int) {
        try {
            // For example, with three ICategory children and position 1, child 1 gets true and
            // children 0 and 2 get false.
            fragments.forEachIndexed { index, fragment ->
                if (index == position) {
                    (fragment as? ICategory)?.onSelectedChange(true)
                } else {
                    (fragment as? ICategory)?.onSelectedChange(false)
                }
            }
        } catch (ex: Throwable) {
        }
    }


    /**
     * 显示无网络默认页面
     */
    open fun showNetError() {
    }
}
