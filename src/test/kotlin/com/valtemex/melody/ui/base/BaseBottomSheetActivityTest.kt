/*
 * Builds a minimal BaseBottomSheetActivity subclass under Robolectric and checks two things: its
 * layout is placed inside the material bottom sheet container, and hiding the sheet through its
 * behavior finishes the activity.
 */
package com.valtemex.melody.ui.base

import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.valtemex.melody.R
import com.valtemex.melody.settle
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseBottomSheetActivityTest {

    /** The app has no sheet page of its own: a plain one with the sex picker's layout as content. */
    class SheetPage : BaseBottomSheetActivity() {
        override fun setLayoutResId() = R.layout.dialog_sex_select
    }

    @Test
    fun showsItsContentInTheSheet_swipingTheSheetAwayClosesThePage() {
        val page = Robolectric.buildActivity(SheetPage::class.java).setup().get()
        val sheet = page.findViewById<ViewGroup>(R.id.design_bottom_sheet)
        assertNotNull(sheet.findViewById(R.id.tv_man))
        // Setting the behavior's state to hidden takes the sheet down as a swipe would, and
        // settle(300) gives the hide time to finish before isFinishing is read.
        page.mBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        settle(300)
        assertTrue(page.isFinishing)
    }
}
