/*
 * Loads one served picture into four ImageViews through the app's image helpers and checks that
 * each Glide request completes. The four loads are a circle-cropped avatar, an avatar with a
 * border, a rounded-corner image, and a resized image whose URL gains an OSS resize query. A stub
 * backend route records that query. A final check shows that formatting a URL for a size and then
 * reverting it returns the original.
 */
package com.valtemex.melody.utils

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.request.Request
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.backend.BackendServer
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.loadRoundCornerImage
import com.valtemex.melody.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ImageUtilsTest {

    @get:Rule
    val backend = BackendRule()

    /** Waits for the view's Glide request; the bitmap it shows once done. */
    private fun ImageView.loaded(): BitmapDrawable {
        // The drawable is read only once the Glide request stored in the view's tag reports
        // complete, with up to 10000 ms allowed.
        assertTrue(waitUntil(10000) { (getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) as? Request)?.isComplete == true })
        return drawable as BitmapDrawable
    }

    @Test
    fun avatarsBordersRoundCornersAndResizedPicturesLoad() {
        val files = "${BackendServer.baseUrl}/files"
        val banner = URL("$files/banner-green.png").readBytes()
        val asked = ArrayList<String>()
        // Any path under /oss-image answers with the banner's bytes and records its query string,
        // so the resize parameters asked for by loadImage can be checked.
        BackendServer.get("/oss-image/*", open = true) { req -> banner.also { asked.add(req.exchange.requestURI.query) } }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val row = LinearLayout(activity).also { activity.setContentView(it) }
        // Each view is 40 by 40 pixels, placed in a row that is set as the activity's content.
        val (avatar, bordered, rounded, resized) = List(4) { ImageView(activity).also { row.addView(it, LinearLayout.LayoutParams(40, 40)) } }

        avatar.loadAvatar("$files/banner-green.png")
        ImageUtils.loadAvatarWithBorder("$files/banner-green.png", bordered, 2f, Color.WHITE)
        rounded.loadRoundCornerImage("$files/banner-green.png", 8)
        resized.loadImage("${BackendServer.baseUrl}/oss-image/banner.png", 30, 20)

        // The avatar is cropped to a circle, so it comes out square.
        avatar.loaded().bitmap.let { assertEquals(it.width, it.height) }
        bordered.loaded().bitmap.let { assertEquals(it.width, it.height) }
        rounded.loaded()
        resized.loaded()
        // Width 30 and height 20 appear as w_30 and h_20 with m_fill, and only the resized load
        // reached the OSS route.
        assertEquals(listOf("x-oss-process=image/resize,m_fill,h_20,w_30"), asked)
        assertEquals("$files/a.png", ImageUtils.revertFormatUrlToOrigin(ImageUtils.reformatUrl("$files/a.png", 20, 30)))
    }
}
