/*
 * Checks the profile edit page against the test backend. The sex shown comes from the server's
 * stored gender. A change made through the sex picker and its confirm dialog is written back to
 * the server. The avatar button opens AvatarEditActivity, whose list loads from the backend.
 */
package com.valtemex.melody.ui.user.edit

import android.view.View
import android.widget.TextView
import com.valtemex.melody.R
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.backend.BackendServer
import com.valtemex.melody.dialog.sex.SexSelectDialogFragment
import com.valtemex.melody.ui.common.dialog.ConfirmDialogFragment
import com.valtemex.melody.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EditActivityTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun sexChangeReachesTheServer_avatarListLoads() {
        backend.login(10001)
        // Gender 0 is shown as woman and 1 as man, as the waits below check.
        BackendServer.state.user(10001).info.gender = 0
        val page = Robolectric.buildActivity(EditActivity::class.java).setup().get()
        val sex = page.findViewById<TextView>(R.id.tv_right_sex)
        assertTrue(waitUntil { sex.text == page.getString(R.string.sex_woman) })

        page.findViewById<View>(R.id.v_sex).performClick()
        page.supportFragmentManager.fragments.filterIsInstance<SexSelectDialogFragment>().single()
            .requireView().findViewById<View>(R.id.tv_man).performClick()
        page.supportFragmentManager.fragments.filterIsInstance<ConfirmDialogFragment>().single()
            .requireView().findViewById<View>(R.id.tv_confirm).performClick()
        // The label changes only after the confirm dialog's tap, and the server's stored gender
        // must then read 1.
        assertTrue(waitUntil { sex.text == page.getString(R.string.sex_man) })
        assertEquals(1, BackendServer.state.user(10001).info.gender)

        page.findViewById<View>(R.id.v_avatar).performClick()
        // Robolectric only records the started intent, so AvatarEditActivity is built from it by
        // hand.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val avatars = Robolectric.buildActivity(AvatarEditActivity::class.java, next).setup().get()
        assertTrue(waitUntil { avatars.getAvatarAdapter().data.size == 2 })
        // Two avatars come back, and only the first is marked selected.
        assertEquals(listOf(true, false), avatars.getAvatarAdapter().data.map { it.isSelected })
    }
}
