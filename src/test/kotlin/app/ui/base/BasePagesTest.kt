/*
 * Runs one teen mode activity under Robolectric and shows a series of dialogs on its fragment
 * manager. After each dialog it checks the window attributes, the bound views and the click
 * callbacks. Screen width and height are read once from the host and reused as the reference sizes
 * for the bottom sheet, the web dialog and the centered confirm dialog. Every dialog is shown with
 * showNow, so its view exists before the assertions read it.
 */
package app.ui.base

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import app.constants.IntentConst
import app.login.privacy.LoginRePrivacyDialog
import app.teen.TeenModeFragment
import app.ui.aichat.AiListWebDialog
import com.valtemex.melody.R
import com.valtemex.melody.dialog.sex.SexSelectDialogFragment
import com.valtemex.melody.settle
import com.valtemex.melody.ui.common.dialog.ConfirmDialogFragment
import com.valtemex.melody.ui.teen.TeenModeActivity
import com.valtemex.melody.utils.DisplayUtil
import common.ui.util.density.DensityUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BasePagesTest {

    /**
     * BaseActivity and BaseFragment (the teen mode page), BaseDialogFragment, BaseBottomDialogFragment(New), CenterDialog:
     * each shows its layout, its window takes the style its hooks give, and onInit binds its views.
     */
    @Test
    fun basePagesShowTheirLayoutAndRunTheirHooks() {
        val page = Robolectric.buildActivity(TeenModeActivity::class.java).setup().get()
        assertEquals(page.getString(R.string.teen_mode_close), page.findViewById<TextView>(R.id.tv_page_title).text)
        // The fragment is looked up by the content container id, so this cast fails if the
        // activity puts any other fragment there.
        val mode = page.supportFragmentManager.findFragmentById(R.id.content) as TeenModeFragment
        assertTrue(mode.requireView().findViewById<View>(R.id.tv_open).hasOnClickListeners())
        val fm = page.supportFragmentManager
        val width = DisplayUtil.getScreenWidth(page)
        val height = DisplayUtil.getScreenHeight(page)

        var confirmed = false
        val privacy = LoginRePrivacyDialog(onConfirmClick = { confirmed = true })
        // showNow commits synchronously, so requireView works on the very next line; an empty tag
        // is enough because nothing looks the dialog up again.
        privacy.showNow(fm, "")
        assertFalse(privacy.isCancelable) // initWindow
        privacy.requireView().findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(confirmed)

        var sex = -1
        val sexDialog = SexSelectDialogFragment().apply { onSexSelect = { sex = it } }
        sexDialog.showNow(fm, "")
        sexDialog.dialog!!.window!!.attributes.let {
            assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, it.height)
            assertEquals(width, it.width)
            assertEquals(Gravity.BOTTOM, it.gravity)
        }
        sexDialog.requireView().findViewById<View>(R.id.tv_woman).performClick()
        // Tapping the woman option must report 0 through onSexSelect; -1 shows that no callback
        // ran.
        assertEquals(0, sex)

        val web = AiListWebDialog().apply { arguments = Bundle().apply { putString(IntentConst.KEY_WEB_URL, "https://example.org/ai") } }
        web.showNow(fm, "")
        // The expected height is the screen height less 150 dp. For example, a 2400 px screen at 3
        // px per dp gives 2400 - 450 = 1950.
        assertEquals(height - DensityUtils.dp2px(150), web.dialog!!.window!!.attributes.height)
        assertEquals("https://example.org/ai", shadowOf(web.requireView().findViewById<WebView>(R.id.wv)).lastLoadedUrl)

        var result: Boolean? = null
        var hidden = false
        val confirm = ConfirmDialogFragment().apply {
            setTitle("Leave?")
            setOnResultListener { result = it }
            onHide = { hidden = true }
        }
        confirm.showNow(fm, "")
        confirm.dialog!!.window!!.attributes.let {
            // The expected width is the screen width less 104 dp. For example, a 1080 px screen at
            // 2 px per dp gives 1080 - 208 = 872.
            assertEquals(width - DensityUtils.dp2px(104), it.width)
            assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, it.height)
            assertEquals(Gravity.CENTER, it.gravity)
        }
        assertEquals("Leave?", confirm.requireView().findViewById<TextView>(R.id.tv_title).text)
        confirm.requireView().findViewById<View>(R.id.tv_confirm).performClick()
        // Gives the main looper and background work 100 ms to run whatever the click queued, so
        // the result, the hide callback and the removal have all happened before they are checked.
        settle(100)
        assertEquals(true, result)
        assertTrue(hidden)
        assertFalse(confirm.isAdded)
    }
}
