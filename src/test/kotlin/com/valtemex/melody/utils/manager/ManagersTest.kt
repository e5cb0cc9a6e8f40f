/*
 * Covers SpeakerManager's invited list, speaker list and room switching, and
 * ActivityStackManager's tracking of live activities with change listeners. The speaker test
 * relies on the invited list emptying INVITATION_TIMEOUT after entries are added, with the clock
 * moved by idle, and it ends on room 0. The stack test clears the stack first, so its counts and
 * events come only from the two activities it builds.
 */
package com.valtemex.melody.utils.manager

import android.app.Activity
import app.snack.MessageType
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.model.DetailRoomBean
import com.valtemex.melody.api.restapi.model.SpeakersBean
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.idle
import com.valtemex.melody.ui.home.MainActivity
import com.valtemex.melody.ui.snack.SnackBarUtil
import com.valtemex.melody.ui.user.settings.ContactActivity
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ManagersTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun invitationsExpireAfterThreeMinutes_speakersFollowTheRoom() {
        // The same list object is read after every manager call below.
        val invited = SpeakerManager.mInvitedUserList
        SpeakerManager.changeRoom(30001)
        invited.add(7L)
        invited.add(8L)
        idle(SpeakerManager.INVITATION_TIMEOUT - 1000)
        // Worked timing: one second before the timeout, both entries remain.
        assertEquals(listOf(7L, 8L), invited)
        idle(2000)
        // One second past the timeout, both entries are gone.
        assertEquals(emptyList<Long>(), invited)

        invited.add(9L)
        SpeakerManager.addSpeaker(UserInfo().apply { userId = 9 })
        // Making an invited user a speaker removes them from the invited list.
        assertEquals(emptyList<Long>(), invited)
        SpeakerManager.updateAllList(DetailRoomBean(listOf(SpeakersBean(1, "a", null, 1, 40), SpeakersBean(2, "b", null, 1, 20))))
        SpeakerManager.removeSpeaker(1)
        // Two speakers are loaded and removing user 1 leaves user 2.
        assertEquals(listOf(2L), SpeakerManager.speakers.map { it.userId })
        invited.add(5L)
        SpeakerManager.changeRoom(30001)
        // Changing to the room already held keeps both lists.
        assertEquals(listOf(2L) to listOf(5L), SpeakerManager.speakers.map { it.userId } to invited)
        SpeakerManager.changeRoom(30002)
        // Moving to a new room clears both lists.
        assertEquals(0 to 0, SpeakerManager.speakers.size to invited.size)
        invited.add(6L)
        invited.release()
        idle(SpeakerManager.INVITATION_TIMEOUT + 1000)
        // After release, the timeout no longer clears the list, so 6 remains.
        assertEquals(listOf(6L), invited)
        SpeakerManager.changeRoom(0)
    }

    @Test
    fun activityStack_followsThePages_findsHome_andIsEmptyOnceTheyClose() {
        backend.login(10001)
        // Cleared so that events and counts reflect only this test's activities.
        ActivityStackManager.getActivityStack()?.clear()
        val events = ArrayList<String>()
        val listener = object : ActivityStackManager.OnChangeListener {
            override fun onAdd(activity: Activity?) { events += "+" + activity?.javaClass?.simpleName }
            override fun onRemove(activity: Activity?) { events += "-" + activity?.javaClass?.simpleName }
        }
        ActivityStackManager.addOnChangeListener(listener)
        try {
            val home = Robolectric.buildActivity(MainActivity::class.java).setup()
            val contact = Robolectric.buildActivity(ContactActivity::class.java).setup()
            assertSame(contact.get(), ActivityStackManager.getTopActivity())
            assertSame(contact.get(), ActivityStackManager.currentActivity())
            assertSame(home.get(), ActivityStackManager.getHome())
            val contactName = listOf(ContactActivity::class.java.canonicalName!!)
            // With false, the lookup returned the activity not named in the list; with true, the
            // one named.
            assertSame(home.get(), ActivityStackManager.findActivity(contactName, false))
            assertSame(contact.get(), ActivityStackManager.findActivity(contactName, true))
            assertSame(home.get(), ActivityStackManager.findActivity(listOf(MainActivity::class.java.canonicalName!!), true))
            MainActivity.quitChannels(true)
            // quitChannels(true) finishes the home page.
            assertTrue(home.get().isFinishing)
            home.destroy()
            contact.destroy()
            // Adds and removes follow the order of creation and destruction.
            assertEquals(listOf("+MainActivity", "+ContactActivity", "-MainActivity", "-ContactActivity"), events)
            // Once both are destroyed, the stack is empty.
            assertEquals(0, ActivityStackManager.getActivityNums())
            assertNull(ActivityStackManager.currentActivity())
            assertNull(ActivityStackManager.getTopActivity())
            // Showing a snack bar with no activity left must not throw.
            SnackBarUtil.show(MessageType.TEXT, "no page to show it on", false, false)
        } finally {
            // Removed in finally, so that no later test's activities reach this listener.
            ActivityStackManager.removeOnChangeListener(listener)
        }
    }
}
