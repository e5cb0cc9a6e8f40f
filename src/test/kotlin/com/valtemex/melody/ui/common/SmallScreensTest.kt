/*
 * Opens several small screens under Robolectric and checks that each shows its expected content.
 * CommonActivity hosts a fragment named by class in its intent, with an optional title bar. The
 * test drives it with the empty teen screen, the room list and a BaseTabFragment subclass, then
 * opens TestActivity, DiscoverActivity and RecommendActivity directly. View text is gathered by
 * walking the view tree, so the checks do not depend on which view holds a string.
 */
package com.valtemex.melody.ui.common

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.constants.IntentConst
import app.ui.change_room.ChangeRoomRightListFragment
import app.valsavel.BaseTabFragment
import app.valsavel.HomeTeenEmpty
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.RoomsBean
import com.valtemex.melody.settle
import com.valtemex.melody.ui.TestActivity
import com.valtemex.melody.ui.discover.DiscoverActivity
import com.valtemex.melody.ui.home.RecommendActivity
import net.lucode.hackware.magicindicator.abs.IPagerNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SmallScreensTest {

    /** A tab page as the app's tab screens build it on BaseTabFragment. */
    class Tabs : BaseTabFragment() {
        override fun getTitle() = "Tabs"
        override fun refreshTab() {}
        override fun getMiIndicatorListener() = object : IPagerNavigator {
            override fun onAttachToMagicIndicator() {}
            override fun onDetachFromMagicIndicator() {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        }
    }

    /**
     * Collects the text of every TextView under this view, depth first in child order. Views that
     * are neither text nor groups add nothing, so a tree holding only images yields an empty list.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /**
     * Starts CommonActivity with three extras: the fragment's class name, whether to show the
     * title bar (true only when a title is given), and the title itself.
     */
    private fun common(fragment: Class<*>, title: String? = null) = Robolectric.buildActivity(
        CommonActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), CommonActivity::class.java)
            .putExtra(IntentConst.KEY_FRAGMENT_CLASS, fragment.name)
            .putExtra(IntentConst.KEY_SHOW_TITLE, title != null)
            .putExtra(IntentConst.KEY_TITLE, title)
    ).setup().get()

    @Test
    fun eachScreenOpensWithItsLayout() {
        val teen = common(HomeTeenEmpty::class.java, "Teen")
        assertTrue(teen.supportFragmentManager.fragments.single() is HomeTeenEmpty)
        assertTrue(teen.getString(R.string.home_teen_empty) in teen.findViewById<View>(R.id.content).texts())
        assertEquals("Teen", teen.findViewById<TextView>(R.id.tv_page_title).text)
        teen.findViewById<View>(R.id.iv_page_back).performClick()
        assertTrue(teen.isFinishing)
        // A class that is not a fragment, here String, makes CommonActivity finish right after
        // setup.
        assertTrue(common(String::class.java).isFinishing)

        val rooms = common(ChangeRoomRightListFragment::class.java)
        val list = rooms.supportFragmentManager.fragments.single() as ChangeRoomRightListFragment
        // setData is followed by settle so the RecyclerView can lay out its rows before their
        // texts are read.
        list.setData(listOf(RoomsBean("Room A"), RoomsBean("Room B")))
        settle(100)
        assertTrue(list.requireView().texts().containsAll(listOf("Room A", "Room B")))

        val tabs = common(Tabs::class.java).supportFragmentManager.fragments.single() as Tabs
        // Two fragments are handed to the tab page, so the pager adapter should hold one page per
        // fragment and report a count of 2.
        tabs.genFragments(listOf(HomeTeenEmpty(), HomeTeenEmpty()), false)
        settle(100)
        assertEquals(2, tabs.requireView().findViewById<ViewPager>(R.id.vp).adapter!!.count)
        assertTrue(tabs.getString(R.string.home_teen_empty) in tabs.requireView().texts())

        val circle = Robolectric.buildActivity(TestActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.rv)
        // TestActivity's list must report 9 items. childCount > 0 shows that at least some rows
        // were actually laid out as views.
        assertEquals(9, circle.adapter!!.itemCount)
        assertTrue(circle.childCount > 0)

        val discover = Robolectric.buildActivity(DiscoverActivity::class.java).setup().get()
        assertTrue(discover.getString(R.string.discover) in discover.findViewById<View>(android.R.id.content).texts())

        val recommend = Robolectric.buildActivity(RecommendActivity::class.java).setup().get()
        assertEquals(recommend.getString(R.string.recommend), recommend.findViewById<TextView>(R.id.tv_page_title).text)
        recommend.onBackPressed()
        assertTrue(recommend.isFinishing)
    }
}
