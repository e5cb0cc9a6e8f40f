/*
 * Walks teen mode through its two password screens. TeenModeActivity's open button shows
 * TeenPasswordFragment, where the password must be typed twice and match before confirm becomes
 * clickable. Confirming stores it in KVPrefs, sets the mode flag, posts the switch on LiveEventBus
 * and finishes the page. TeenPwdDialog then turns the mode off only for the stored password and
 * shows an error for any other.
 */
package com.valtemex.melody.ui.teen

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import app.teen.TeenPasswordFragment
import app.ui.dialog.TeenPwdDialog
import com.tuo.customview.VerificationCodeView
import com.valtemex.melody.R
import com.valtemex.melody.settle
import com.valtemex.melody.ui.discover.DiscoverActivity
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TeenModeActivityTest {

    private fun View.code(id: Int) = findViewById<VerificationCodeView>(id)

    /**
     * Setting the inner EditText's text enters all the digits in one step.
     */
    private fun VerificationCodeView.type(digits: String) = editText.setText(digits)

    /**
     * Each press sends only the key-down event of the delete key, removing one digit.
     */
    private fun VerificationCodeView.delete(times: Int) = repeat(times) {
        editText.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
    }

    @Test
    fun matchingPasswordTurnsTeenModeOn_onlyTheStoredOneTurnsItOff() {
        val page = Robolectric.buildActivity(TeenModeActivity::class.java).setup().get()
        page.findViewById<View>(R.id.tv_open).performClick()
        settle(100)
        val form = page.supportFragmentManager.fragments.single { it is TeenPasswordFragment }.requireView()
        val confirm = form.findViewById<TextView>(R.id.tv_confirm)
        form.code(R.id.vcv).type("1234")
        // 1243 differs from the first entry in its last two digits, so confirm stays disabled and
        // a toast says the inputs differ.
        form.code(R.id.vcv2).type("1243")
        assertFalse(confirm.isClickable)
        assertEquals(page.getString(R.string.pwd_input_diff), ShadowToast.getTextOfLatestToast())
        // Removing the two wrong digits and typing 34 leaves 1234 in the second box, matching the
        // first.
        form.code(R.id.vcv2).delete(2)
        form.code(R.id.vcv2).type("34")
        assertTrue(confirm.isClickable)
        confirm.performClick()
        assertEquals("1234", KVPrefs.getString("KEY_TEEN_PWD", ""))
        assertTrue(KVPrefs.getBoolean("KEY_OPEN_TEEN_MODE", false))
        assertEquals(true, LiveEventBus.get().with("SWITCH_TEEN_MODE").value)
        assertTrue(page.isFinishing)

        val host = Robolectric.buildActivity(DiscoverActivity::class.java).setup().get()
        val dialog = TeenPwdDialog().apply { showNow(host.supportFragmentManager, "") }
        val box = dialog.requireView()
        // 4321 is not the stored 1234, so the error line shows while the mode flag and the dialog
        // both stay as they were.
        box.code(R.id.vcv).type("4321")
        box.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals(View.VISIBLE, box.findViewById<View>(R.id.tv_error).visibility)
        assertTrue(KVPrefs.getBoolean("KEY_OPEN_TEEN_MODE", false))
        assertTrue(dialog.isAdded)

        box.code(R.id.vcv).delete(4)
        box.code(R.id.vcv).type("1234")
        settle(600) // the confirm button takes one tap each half second
        box.findViewById<View>(R.id.tv_confirm).performClick()
        settle(100)
        // The default passed here is true, so a false result proves the flag was written as false,
        // not merely missing.
        assertFalse(KVPrefs.getBoolean("KEY_OPEN_TEEN_MODE", true))
        assertEquals(false, LiveEventBus.get().with("SWITCH_TEEN_MODE").value)
        assertFalse(dialog.isAdded)
    }
}
