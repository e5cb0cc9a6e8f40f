/*
 * Shows a swipeable set of pictures, one page per URL, opened through the router with a parcelable
 * URL list and a start index in the intent. doInit reads both extras, logs them, then calls
 * setViewPager, which fills the shared fragments list with one PictureWatcherFragment per URL.
 * That list backs PicturePagerAdapter, and the jump to the start index is posted so it runs after
 * the adapter is set.
 */
package com.valtemex.melody.ui.web.pictureview

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import app.ui.base.BaseFragment
import app.constants.IntentConst
import com.valtemex.melody.utils.router.RouterProvider
import kotlinx.android.synthetic.main.activity_multi_picture_watcher.*
import pictureview.PictureWatcherFragment

@Route(path = RouterProvider.MULTI_PICTURE)
class MultiPictureWatcherActivity : BaseActivity() {
    /**
     * Stays null when the intent has no list, and then no pages are built.
     */
    private var mUrlList: PictureWatchList? = null
    private var mUrlPos = 0
    override fun doInit() {
        super.doInit()
         mUrlList = intent.getParcelableExtra(IntentConst.KEY_PIC_ARR)
        // Defaults to 0, the first picture, when the extra is missing.
        mUrlPos = intent.getIntExtra(IntentConst.KEY_PIC_POS, 0)
        mUrlList?.urls?.forEach {
            Log.e("devlog", "doInit: url is:" + it)
        }
        Log.e("devlog", "doInit: str -- url change: $mUrlPos")
        setViewPager()
    }
    private fun setViewPager() {
        // Stops before touching the list or adapter when the layout has no pager view.
        if (vp_multi_pic == null) return
        // Cleared so a second call does not append duplicates: three URLs built twice still gives
        // three pages.
        fragments.clear()
        mUrlList?.urls?.forEach {
            fragments.add(PictureWatcherFragment().apply {
                arguments = Bundle().apply {
                    putString(IntentConst.KEY_PIC_WATCHER_URL, it)
                }
            })
        }
        vp_multi_pic?.adapter = PicturePagerAdapter(fragments)

        // jump to the requested picture once the pager is attached
        vp_multi_pic?.post {
            vp_multi_pic.setCurrentItem(mUrlPos)
        }
        // Keeps one page on each side of the current one alive.
        vp_multi_pic.offscreenPageLimit = 1
    }

    private val fragments: MutableList<BaseFragment> = ArrayList()

    inner class PicturePagerAdapter(val fragments: List<BaseFragment>) : FragmentPagerAdapter(
        supportFragmentManager) {

        // Returns a prebuilt fragment, so position must be below fragments.size.
        override fun getItem(position: Int): Fragment = fragments[position]

        override fun getCount(): Int = fragments.size
    }

    override fun setLayoutId(): Int = R.layout.activity_multi_picture_watcher

    override fun fullScreen(): Boolean = true

}
