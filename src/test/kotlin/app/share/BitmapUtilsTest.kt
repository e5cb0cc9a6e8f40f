/*
 * Checks that BitmapUtils.captureLongPicInScrollView draws the whole content of a ScrollView
 * rather than only its visible part, and that captureNormalLayout gives null for a view that was
 * never laid out.
 */
package app.share

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import com.valtemex.melody.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BitmapUtilsTest {

    @Test
    fun aLongScreenshotCoversTheWholeScrolledContent() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val content = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        repeat(5) { content.addView(View(activity), LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200)) }
        val scroll = ScrollView(activity).apply { addView(content) }
        activity.setContentView(scroll, ViewGroup.LayoutParams(300, 400))
        // Waits for layout so the scroll view has its 400-pixel height before the capture.
        assertTrue(waitUntil { scroll.height == 400 })

        val shot = BitmapUtils.captureLongPicInScrollView(scroll)
        // Five rows of 200 pixels make 1000 pixels of content in a 300 by 400 window, so a capture
        // of only the visible part would come out 300 by 400.
        assertEquals(300 to 1000, shot.width to shot.height)
        // a view with no size has no drawing cache: no capture
        assertNull(BitmapUtils.captureNormalLayout(View(activity)))
    }
}
