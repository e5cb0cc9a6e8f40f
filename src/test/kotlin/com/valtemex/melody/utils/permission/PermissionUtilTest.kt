/*
 * Tests PermissionUtil's request paths against Robolectric's permission flow. A request starts the
 * system permission activity for a result; the answer helper reads the requested names from that
 * intent, grants them if asked to, and returns a result intent with one result per name. The mic
 * request shows the app's explanation dialog first and tracks both the explanation choice and the
 * system choice as MobclickAgent events, while a fragment's delayed request must ask nothing once
 * the fragment is gone.
 */
package com.valtemex.melody.utils.permission

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import app.ui.dialog.AlertDialogFragment
import androidx.fragment.app.Fragment
import com.umeng.analytics.MobclickAgent
import com.valtemex.melody.R
import com.valtemex.melody.idle
import com.valtemex.melody.uncaught
import com.valtemex.melody.ui.TestActivity
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.utils.tracking.TrackingKey
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionUtilTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The system asks for the permissions last requested and the user answers [granted]. */
    private fun answer(activity: Activity, granted: Boolean) {
        // Runs posted work, so that the request activity has been started.
        shadowOf(activity.mainLooper).idle()
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        // Granting in the shadow app makes later permission checks see the grant.
        if (granted) shadowOf(app).grantPermissions(*names)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { result }))
        // Lets the result reach the request's callback.
        shadowOf(activity.mainLooper).idle()
    }

    @Test
    fun eachRequestAnswersItsCallback_theMicOneExplainsFirstAndTracksBothChoices() {
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        val answers = ArrayList<Boolean>()
        PermissionUtil.requestFilePermission(activity) { answers += it }
        answer(activity, granted = false)
        // A denied file request reports false.
        assertEquals(listOf(false), answers)

        PermissionUtil.requestMicPermission(activity, "login") { answers += it }
        // The mic request shows the explanation dialog before any system prompt.
        val explanation = activity.supportFragmentManager.fragments.filterIsInstance<AlertDialogFragment>().single()
        explanation.requireView().findViewById<View>(R.id.tv_confirm).performClick()
        answer(activity, granted = true)
        assertEquals(listOf(false, true), answers)
        // The last two events are the explanation click and the system click, both with source
        // login and action 1.
        val tracked = MobclickAgent.events.takeLast(2).map { listOf(it.eventId, it.params[TrackingKey.SOURCE], it.params[TrackingKey.ACTION]) }
        assertEquals(listOf(listOf(TrackingEvent.CLICK_MIC_CUSTOM_PERMISSION, "login", 1), listOf(TrackingEvent.CLICK_MIC_SYSTEM_PERMISSION, "login", 1)), tracked)

        // once allowed, the answer comes at once
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        PermissionUtil.requestFilePermission(activity) { answers += it }
        // With the permission already held, the callback runs at once without any request
        // activity.
        assertEquals(listOf(false, true, true), answers)
    }

    @Test
    fun aFragmentsMicRequest_whoseFragmentGoesDuringTheDelay_asksNothing() {
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        // commitNow attaches the fragment immediately.
        val fragment = Fragment().also { activity.supportFragmentManager.beginTransaction().add(it, "f").commitNow() }
        val answers = ArrayList<Boolean>()
        // uncaught collects exceptions thrown while the block runs, so the list must stay empty.
        assertEquals(emptyList<Throwable>(), uncaught {
            PermissionUtil.requestMicPermission(fragment, 500) { answers += it }
            // The fragment is removed before the 500 ms delay runs out.
            activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
            // Moves past the delay, so the request would have fired by now.
            idle(600)
        })
        // The callback is never called.
        assertEquals(emptyList<Boolean>(), answers)
    }
}
