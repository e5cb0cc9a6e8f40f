/*
 * Hosts the voice recorder in a CommonActivity by fragment class name and sends touches to its
 * press area, checking the lengths it passes to onFinishRecord. A hold of about 1.3 s reports one
 * whole-second length. A quick tap shows the too-short message and reports nothing, and sliding
 * far up before release cancels. Removing the fragment mid-press stops the recording without
 * reporting. Each round waits for isRecording to clear before pressing again.
 */
package app.ui.voice

import android.Manifest
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.constants.IntentConst
import com.valtemex.melody.R
import com.valtemex.melody.settle
import com.valtemex.melody.ui.common.CommonActivity
import com.valtemex.melody.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VoiceRecorderFragmentTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each call builds a single event at x 10 and the given y, with its down time equal to its
     * event time.
     */
    private fun VoiceRecorderFragment.touch(action: Int, y: Float = 10f) {
        val now = SystemClock.uptimeMillis()
        requireView().findViewById<View>(R.id.ll_press).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10f, y, 0))
    }

    /**
     * Searches the view tree recursively for a TextView with exactly this text, so a message
     * anywhere under the view counts.
     */
    private fun View.shows(text: String): Boolean =
        (this is TextView && this.text.toString() == text) || (this is ViewGroup && (0 until childCount).any { getChildAt(it).shows(text) })

    @Test
    fun holdingToTalkReportsTheLength_aTooShortOrCancelledRecordingIsNot() {
        // The record permission is granted first, so a press starts recording without asking.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val intent = Intent(app, CommonActivity::class.java).putExtra(IntentConst.KEY_FRAGMENT_CLASS, VoiceRecorderFragment::class.java.name)
        val activity = Robolectric.buildActivity(CommonActivity::class.java, intent).setup().get()
        val recorder = activity.supportFragmentManager.fragments.filterIsInstance<VoiceRecorderFragment>().single()
        val lengths = ArrayList<Long>()
        recorder.onFinishRecord = { lengths.add(it) }

        val pressed = System.currentTimeMillis()
        recorder.touch(MotionEvent.ACTION_DOWN)
        assertTrue(recorder.isRecording)
        settle(1300)
        recorder.touch(MotionEvent.ACTION_UP)
        // Whole seconds held, counted while the finger was down.
        val length = lengths.single()
        // For example, a 1300 ms hold can report 1000. The upper bound keeps the length within the
        // wall time since the press.
        assertTrue(length >= 1000 && length % 1000 == 0L && length <= System.currentTimeMillis() - pressed)

        assertTrue(waitUntil { !recorder.isRecording })
        recorder.touch(MotionEvent.ACTION_DOWN)
        recorder.touch(MotionEvent.ACTION_UP)
        val content = activity.findViewById<View>(android.R.id.content)
        assertTrue(waitUntil { content.shows(activity.getString(R.string.record_time_too_short)) })
        assertEquals(listOf(length), lengths)

        assertTrue(waitUntil { !recorder.isRecording })
        recorder.touch(MotionEvent.ACTION_DOWN)
        settle(1300)
        // A y of -2000 puts the finger far above the button; the description must appear, and the
        // release that follows must add no length.
        recorder.touch(MotionEvent.ACTION_MOVE, -2000f)
        assertTrue(recorder.requireView().findViewById<View>(R.id.tv_desc).visibility == View.VISIBLE)
        recorder.touch(MotionEvent.ACTION_UP)
        assertEquals(listOf(length), lengths)

        // the page goes mid-press (no cancel reaches the button): the recording ends with it, unsent
        assertTrue(waitUntil { !recorder.isRecording })
        recorder.touch(MotionEvent.ACTION_DOWN)
        // Removed with no cancel event, the 1300 ms settle covers a hold long enough to report,
        // yet the list must stay at the first length.
        activity.supportFragmentManager.beginTransaction().remove(recorder).commitNow()
        settle(1300)
        assertFalse(recorder.isRecording)
        assertEquals(listOf(length), lengths)
    }
}
