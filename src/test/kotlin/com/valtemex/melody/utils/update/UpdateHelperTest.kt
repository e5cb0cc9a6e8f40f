/*
 * Runs UpdateHelper.checkUpdate twice against the same UpdateRoutes.latest. With updateStatus 0 it
 * must end in the "check passed" toast. With 1 it must show an AlertDialog whose title and message
 * are the version and its notes. Pressing that dialog's positive button must download the apk
 * served by FileRoutes into cacheDir/xupdate.
 */
package com.valtemex.melody.utils.update

import android.app.AlertDialog
import com.valtemex.melody.R
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.backend.FileRoutes
import com.valtemex.melody.backend.UpdateRoutes
import com.valtemex.melody.ui.TestActivity
import com.valtemex.melody.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpdateHelperTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun upToDateShowsTheToast_aNewerReleaseIsPromptedAndDownloaded() {
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        // The same object is changed in place, so the second check below sees the status that
        // overwrites this one.
        UpdateRoutes.latest.addProperty("updateStatus", 0)
        UpdateHelper.checkUpdate(activity)
        // Polled because the check returns before its answer arrives.
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.check_update_passed) })

        UpdateRoutes.latest.addProperty("updateStatus", 1)
        UpdateHelper.checkUpdate(activity)
        assertTrue(waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("1.1.0" to "Faster replies and bug fixes", shadowOf(prompt).title to shadowOf(prompt).message)
        val apk = byteArrayOf(0x50, 0x4b, 3, 4)
        // Registered before the click, so the download that the click starts finds the file.
        FileRoutes.put("melody-1.1.0.apk", apk)
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val file = File(activity.cacheDir, "xupdate/melody-1.1.0.apk")
        // exists() comes first, since readBytes would throw on a missing file; the bytes must then
        // match exactly.
        assertTrue(waitUntil { file.exists() && file.readBytes().contentEquals(apk) })
    }
}
