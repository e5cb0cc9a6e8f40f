/*
 * Robolectric tests that drive EditActivity's profile photo row through PhotoChooseDialog, check
 * which intent each choice starts, and check that the dialog survives the activity being
 * recreated. They also check that PicOperationDialog hides a row and passes the watch tap to its
 * callback. BackendRule puts the backend state back to its seed before each test. The first test
 * logs in seeded user 10001 and grants storage and camera permissions before the activity is
 * built.
 */
package f.l0.a.h.m.photo

import android.Manifest
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.valtemex.melody.R
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.ui.user.edit.EditActivity
import com.valtemex.melody.waitUntil
import f.l0.a.h.m.picoperation.PicOperationDialog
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
class PhotoChooseDialogTest {

    @get:Rule
    val backend = BackendRule()

    private val app = RuntimeEnvironment.getApplication()

    /** Taps the profile photo row, then [choice] in the dialog that opens; returns the intent started. */
    private fun EditActivity.choose(choice: Int): Intent {
        Thread.sleep(600) // taps half a second apart at least (the single-click guard)
        findViewById<View>(R.id.v_photo).performClick()
        // single() fails when the tap opened no dialog or more than one, so each tap must add
        // exactly one PhotoChooseDialog.
        val dialog = supportFragmentManager.fragments.filterIsInstance<PhotoChooseDialog>().single()
        dialog.requireView().findViewById<View>(choice).performClick()
        // The dialog must be gone before the started intent is read; the check fails if waitUntil
        // gives up.
        assertTrue(waitUntil { supportFragmentManager.fragments.none { it is PhotoChooseDialog } })
        return shadowOf(this).nextStartedActivityForResult.intent
    }

    @Test
    fun thePhotoDialogOpensTheAlbumOrTheCamera() {
        backend.login(10001)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val edit = Robolectric.buildActivity(EditActivity::class.java).setup().get()
        assertEquals(Intent.ACTION_PICK, edit.choose(R.id.tv_album).action)
        // This second call to choose sleeps again first, so its tap is far enough from the album
        // tap for the guard to let it through.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, edit.choose(R.id.tv_camera).action)

        // the page is rebuilt (rotation) while the dialog shows: the dialog is rebuilt with it
        val page = Robolectric.buildActivity(EditActivity::class.java).setup()
        // The earlier taps in this test came from the other activity, so this pause keeps the new
        // tap clear of the click guard too.
        Thread.sleep(600)
        page.get().findViewById<View>(R.id.v_photo).performClick()
        page.recreate()
        // After recreate, the fragment manager restores the dialog, and exactly one copy must be
        // there, not zero or two.
        assertEquals(1, page.get().supportFragmentManager.fragments.filterIsInstance<PhotoChooseDialog>().size)
    }

    @Test
    fun thePictureMenuShowsOnlyItsEnabledRows() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var watched = 0
        val menu = PicOperationDialog().apply { onWatchButtonClick = { watched++ } }
        // showNow commits the dialog at once, so requireView on the next line already finds its
        // views.
        menu.showNow(host.supportFragmentManager, "")
        // With only onWatchButtonClick set, the change row is expected to be hidden.
        assertEquals(View.GONE, menu.requireView().findViewById<View>(R.id.tv_change_pic).visibility)
        menu.requireView().findViewById<View>(R.id.tv_watch_pic).performClick()
        assertEquals(1, watched)
    }
}
