/*
 * Sets a user and an invitation code, fires one tracking event with one parameter of its own, and
 * reads back the last event MobclickAgent recorded. The event must carry its own parameter plus
 * the common ones, taken from the user's gender and role, the stored code and DeviceUtils.
 */
package com.valtemex.melody.utils.tracking

import com.sensorsdata.analytics.android.sdk.util.DeviceUtils
import com.umeng.analytics.MobclickAgent
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.utils.KVPrefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrackingHelperTest {

    @Test
    fun eventReachesUmengWithItsOwnAndTheCommonParams() {
        // Gender 2 and role 1 set here are the values expected under GENDER and ROLE below.
        AccountManager.setCurrentUserInfo(UserInfo.genEmptyUser().apply { gender = 2; role = 1 })
        KVPrefs.putString("invitation_code", "INV42")
        TrackingHelper.event(TrackingEvent.CLICK_LOGIN_PAGE).addParams(TrackingKey.SOURCE, "login").track()

        val event = MobclickAgent.events.last()
        assertEquals(TrackingEvent.CLICK_LOGIN_PAGE, event.eventId)
        val expected = mapOf(
            TrackingKey.SOURCE to "login", TrackingKey.VERSION to 2, TrackingKey.MODEL to DeviceUtils.getModel(),
            TrackingKey.OS to DeviceUtils.getOS(), TrackingKey.INVITION_ID to "INV42", TrackingKey.DAILY_LAUNCH_SOURCE to "normal",
            TrackingKey.FIRST_ENTER to 1, TrackingKey.GENDER to 2, TrackingKey.ROLE to 1, TrackingKey.IS_LOGIN to 1,
        )
        // filterKeys lets the event carry extra keys without failing the test, while a missing or
        // different value for any expected key still fails it.
        assertEquals(expected, event.params.filterKeys { it in expected })
    }
}
