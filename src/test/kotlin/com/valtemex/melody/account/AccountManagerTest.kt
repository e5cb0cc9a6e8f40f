/*
 * Checks what AccountManager keeps across calls. The device id and group are written once per
 * install. A logged-in session's profile, extra info, settings, IM login and local recent-chat
 * rows are all cleared by logout. The session test loads the profile with both requests before
 * reading any account field.
 */
package com.valtemex.melody.account

import app.profile.coroutine.SelfProfileExtRequest
import app.profile.coroutine.UserProfileRequest
import com.hyphenate.chat.EMClient
import com.valtemex.melody.MainApplication
import com.valtemex.melody.account.group.GroupManager
import com.valtemex.melody.api.restapi.model.SettingConfig
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.im.em.EmHelper
import com.valtemex.melody.resetEm
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.db.ai.RecentChatAiBean
import com.valtemex.melody.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountManagerTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun deviceIdAndGroupStayPerInstall() {
        AccountManager.initialization()
        val uuid = KVPrefs.getString("uuid", "")
        val group = GroupManager.group
        // The group must fall in 0..9 and the uuid must not be empty after the first
        // initialization.
        assertTrue(uuid.isNotEmpty() && group in 0..9)
        assertEquals(uuid, AccountManager.getDeviceId())
        // A second initialization must leave both the uuid and the group unchanged.
        AccountManager.initialization()
        assertEquals(uuid to group, KVPrefs.getString("uuid", "") to GroupManager.group)
        // Once this pref is set, getDeviceId returns it in place of the uuid.
        KVPrefs.putString("umeng_device_token", "um-device-1")
        assertEquals("um-device-1", AccountManager.getDeviceId())
    }

    @Test
    fun sessionIsKeptUntilLogoutClearsPrefsDatabaseAndImSession() {
        val token = backend.login(10002)
        assertEquals(token, KVPrefs.getString("login_token", ""))
        // These two requests fill AccountManager's profile and extra info from the server; hasInfo
        // and the field reads below depend on them.
        runBlocking {
            UserProfileRequest(null)
            SelfProfileExtRequest()
        }
        assertTrue(AccountManager.hasInfo() && AccountManager.isSelf(10002))
        assertEquals("Leo", AccountManager.currentUserInfo.nickname)
        assertTrue(AccountExtManager.getCurrentExtInfo().coinAgent)
        // the user's settings follow their changes
        assertEquals(true, AccountManager.getSettingConfig()?.uploadlog)
        AccountManager.updateSettingConfig(SettingConfig(false))
        assertEquals(false, AccountManager.getSettingConfig()?.uploadlog)
        KVPrefs.putBoolean("isLogin", true)
        val info = AccountManager.currentUserInfo.ext
        // resetEm clears any IM state an earlier test left behind, so this login runs from a
        // logged-out start.
        resetEm()
        EmHelper.getInstance().login(info.hxUid, info.hxPassword)
        assertTrue(waitUntil { EMClient.getInstance().isLoggedInBefore() })
        val recent = MainApplication.getInstance().getDatabase().recentChatAiDao()
        // Inserts one row so the test can see logout empty the table; the wait at the end allows
        // for the deletion finishing off the main thread.
        recent.insert(RecentChatAiBean().apply { userId = 20001 })

        AccountManager.logout()
        assertEquals("", AccountManager.token)
        assertFalse(AccountManager.isLogin() || AccountManager.hasInfo())
        assertEquals(0L, AccountManager.currentUserInfo.userId)
        assertEquals(null, AccountManager.getSettingConfig())
        assertFalse(EMClient.getInstance().isLoggedInBefore())
        assertTrue(waitUntil { recent.queryAll().isEmpty() })
    }
}
