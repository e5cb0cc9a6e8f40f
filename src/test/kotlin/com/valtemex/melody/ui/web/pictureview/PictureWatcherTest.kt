/*
 * Exercises the picture viewers against the test backend and checks what ends up in the device
 * gallery. The multi-picture viewer opens at the requested index through Routers, swipes to
 * another page and saves the shown picture. A download that fails after the viewer is destroyed
 * must raise nothing uncaught. PictureWatcher saves AI images only for VIP users and otherwise
 * shows EmptyChanceDialog. PureBgWatcherActivity saves the bitmap it has loaded. Saved images are
 * read back from MediaStore and compared byte for byte with what the server serves.
 */
package com.valtemex.melody.ui.web.pictureview

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.constants.IntentConst
import com.liulishuo.filedownloader.FileDownloader
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.backend.BackendServer
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.bindFileDownloader
import com.valtemex.melody.settle
import com.valtemex.melody.uncaught
import com.valtemex.melody.waitUntil
import lib.shared.app.ui.dialog.pay.EmptyChanceDialog
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class PictureWatcherTest {

    @get:Rule
    val backend = BackendRule()

    private val app = RuntimeEnvironment.getApplication()

    /**
     * The user allows file access. FileDownloader's ":filedownloader" service runs in this process, bound as Android
     * binds it; it takes the message flow both processes share here, so the app's side gets it back.
     */
    private fun allowSaving() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        bindFileDownloader()
    }

    /** The pictures in the gallery (MediaStore): type and bytes. */
    private fun gallery(): List<Pair<String, ByteArray>> {
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        return app.contentResolver.query(images, arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE), null, null, null)!!.use {
            // The cursor is walked row by row. Each row's id becomes a content URI whose full
            // bytes are read, so the list holds one entry per saved image in query order, and is
            // empty when there are none.
            generateSequence { if (it.moveToNext()) it.getString(1) to ContentUris.withAppendedId(images, it.getLong(0)) else null }
                .map { (type, uri) -> type to app.contentResolver.openInputStream(uri)!!.use { s -> s.readBytes() } }.toList()
        }
    }

    @Test
    fun picturesOpenAtTheirPosition_swipe_andTheShownOneIsSavedToTheGallery() {
        allowSaving()
        val urls = listOf("avatar-red.png", "avatar-blue.png").map { "${BackendServer.baseUrl}/files/$it" }
        // Routers is given a bare activity to start from. The recorded intent is then built into
        // the watcher, which must open at index 1, the second URL.
        Routers.toPicturesWatcher(Robolectric.buildActivity(Activity::class.java).setup().get(), PictureWatchList(urls), 1)
        val watcher = Robolectric.buildActivity(MultiPictureWatcherActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val pager = watcher.findViewById<ViewPager>(R.id.vp_multi_pic)
        assertTrue(waitUntil { pager.currentItem == 1 })

        pager.beginFakeDrag()
        // Dragging right by 80% of the pager's width moves back one page, from index 1 to 0.
        pager.fakeDragBy(pager.width * 0.8f)
        pager.endFakeDrag()
        assertTrue(waitUntil { pager.currentItem == 0 })

        val page = (pager.adapter as FragmentPagerAdapter).getItem(0)
        page.requireView().findViewById<View>(R.id.iv_icon_download).performClick()
        // Saving completes asynchronously, so the gallery is given up to 10000 ms to show the
        // file.
        assertTrue(waitUntil(10000) { gallery().isNotEmpty() })
        val (type, bytes) = gallery().single()
        assertEquals("image/png", type)
        // The saved bytes must equal the file served at the first URL, the one shown after the
        // swipe.
        assertArrayEquals(URL(urls[0]).readBytes(), bytes)
    }

    @Test
    fun aDownloadThatFailsAfterThePictureWasLeft_endsQuietly() {
        allowSaving()
        // The test expects this URL's download to fail.
        val url = "${BackendServer.baseUrl}/files/missing.png"
        Routers.toPicturesWatcher(Robolectric.buildActivity(Activity::class.java).setup().get(), PictureWatchList(listOf(url)), 0)
        val watcher = Robolectric.buildActivity(MultiPictureWatcherActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val page = (watcher.get().findViewById<ViewPager>(R.id.vp_multi_pic).adapter as FragmentPagerAdapter).getItem(0)
        // The click, destroying the watcher and the 3000 ms wait all run inside uncaught, whose
        // list of throwables must come back empty.
        assertEquals(emptyList<Throwable>(), uncaught {
            page.requireView().findViewById<View>(R.id.iv_icon_download).performClick()
            watcher.pause().stop().destroy()
            settle(3000)
        })
    }

    @Test
    fun anAiImageIsSavedForVipOnly_othersAreOfferedTheChanceDialog() {
        allowSaving()
        // A non-VIP user is set first. The same watcher is reused after switching the user to VIP.
        AccountManager.setCurrentUserInfo(UserInfo.genEmptyUser().apply { isActiveVip = false })
        val url = "${BackendServer.baseUrl}/files/banner-green.png"
        val intent = Intent(app, PictureWatcher::class.java).putExtra(IntentConst.KEY_PIC_WATCHER_URL, url).putExtra("isAiImage", true)
        val watcher = Robolectric.buildActivity(PictureWatcher::class.java, intent).setup().get()
        watcher.findViewById<View>(R.id.iv_icon_download).performClick()
        assertTrue(waitUntil { watcher.supportFragmentManager.fragments.any { it is EmptyChanceDialog } })
        // waitUntil returning false after 1000 ms shows nothing was saved in that time.
        assertFalse(waitUntil(1000) { gallery().isNotEmpty() })

        AccountManager.setCurrentUserInfo(UserInfo.genEmptyUser().apply { isActiveVip = true })
        watcher.findViewById<View>(R.id.iv_icon_download).performClick()
        assertTrue(waitUntil(10000) { gallery().isNotEmpty() })
        assertArrayEquals(URL(url).readBytes(), gallery().single().second)
    }

    @Test
    fun theBackgroundViewerSavesTheLoadedPicture() {
        // This test does not call allowSaving; the picture must still reach the gallery once the
        // bitmap has loaded.
        val intent = Intent(app, PureBgWatcherActivity::class.java).putExtra(IntentConst.KEY_PIC_WATCHER_URL, "${BackendServer.baseUrl}/files/banner-green.png")
        val watcher = Robolectric.buildActivity(PureBgWatcherActivity::class.java, intent).setup().get()
        assertTrue(waitUntil { watcher.mBitmap != null })
        watcher.findViewById<View>(R.id.iv_icon_download).performClick()
        // The gallery is read straight after the click, with no wait.
        assertEquals(1, gallery().size)
    }
}
