/*
 * Keeps the session state of the current account. This includes user info, login token, global and
 * setting configs, and device identifiers, held in memory and backed by KVPrefs. Most getters
 * parse the stored JSON on first use and cache the result, while setters update the cache and
 * write it back. setCurrentUserInfo is the only method that notifies the registered
 * AccountChangeListeners, and logout clears the token, user cache and login flags without
 * notifying them. initialization creates the stored UUID that getDeviceId falls back to.
 */
package com.valtemex.melody.account

import android.util.Log
import app.constants.CommonConst
import app.common.base.profile.coroutine.OpenInstallUploader
import com.google.gson.Gson
import com.valtemex.melody.MainApplication
import com.valtemex.melody.account.group.GroupManager
import com.valtemex.melody.api.restapi.model.GlobalSetting
import com.valtemex.melody.api.restapi.model.SettingConfig
import com.valtemex.melody.im.em.EmHelper
import com.valtemex.melody.ui.home.MainActivity
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.log.TrendLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID

object AccountManager {
    /**
     * Called in registration order, on the thread that calls setCurrentUserInfo.
     */
    private val listeners = ArrayList<AccountChangeListener>()
    private var mGlobalSetting: GlobalSetting? = null
    private var mCurrentUserInfo: UserInfo? = null

    private var mToken: String? = null

    /**
     * Held only in memory, so it is empty again after a process restart until putUmDeviceToken is
     * called.
     */
    private var mUmDeviceToken :String?= null

    private var mSettingConfig :SettingConfig? = null

    @JvmStatic
    fun putUmDeviceToken(deviceToken :String){
        mUmDeviceToken = deviceToken
    }
    fun addListener(listener: AccountChangeListener) {
        listeners.add(listener)
    }

    fun getCurrentUserInfo(): UserInfo {
        // If parsing yields null, an empty user is returned but not cached, so later calls read
        // the prefs again. Parse exceptions are not caught here, unlike in hasInfo.
        if (mCurrentUserInfo == null) {
            val str = KVPrefs.getString(CommonConst.Pref.USER_INFO, null)
            mCurrentUserInfo = Gson().fromJson(str, UserInfo::class.java)
        }
        return mCurrentUserInfo ?: UserInfo.genEmptyUser()
    }

    /** getCurrentUserInfo(), read as a property. */
    val currentUserInfo: UserInfo
        @JvmName("currentUserInfo") get() = getCurrentUserInfo()

    /**
     * Reads the stored UMENG_DEVICE_TOKEN pref, not mUmDeviceToken. When that pref is empty, it
     * falls back to the stored UUID.
     */
    fun getDeviceId() =
        KVPrefs.getString(CommonConst.Pref.UMENG_DEVICE_TOKEN, "").takeIf { it.isNotEmpty() }
            ?: KVPrefs.getString(CommonConst.Pref.UUID, "")

    fun getGlobalSetting(): GlobalSetting? {
        // A parse failure is swallowed and returns null without caching. setGlobalSetting updates
        // only the cache, never the prefs.
        if (mGlobalSetting == null) {
            return runCatching {
                val gsStr = KVPrefs.getString(CommonConst.Pref.GLOBAL_SETTING, "")
                return@runCatching Gson()
                    .fromJson(gsStr, GlobalSetting::class.java).also { mGlobalSetting = it }
            }.getOrNull()
        }
        return mGlobalSetting
    }

    fun getGroup() = KVPrefs.getInt(CommonConst.Pref.GROUP, -1)

    /**
     * 获取缓存的手机号
     */
    fun getPhone(): String {
        // Reads only the already loaded field. It returns "" until getCurrentUserInfo or hasInfo
        // has loaded the user.
        return mCurrentUserInfo?.maskedPhone ?: ""
    }

    fun getSettingConfig():SettingConfig?{
        if (mSettingConfig == null) {
            // Any exception from loading the user is swallowed. A null userSetting leaves the
            // cache empty, so the next call tries again.
            runCatching {
                mSettingConfig = getCurrentUserInfo().userSetting
            }
        }
        // Once non-null, the cached value is returned without re-reading the user info, until the
        // user info is set again or the user logs out.
        return mSettingConfig
    }


    fun getToken(): String {
        // Once setToken has run, even with "", the in-memory value wins and the prefs are no
        // longer read.
        return mToken ?: KVPrefs.getString(CommonConst.Pref.LOGIN_TOKEN, "")
    }

    /** getToken(), read as a property. */
    val token: String
        @JvmName("token") get() = getToken()

    fun getUmDeviceToken():String{
        return mUmDeviceToken ?: ""
    }

    /**
     * 不存在时生成UUID
     */
    private fun genUUIDIfNotExist() {
        val uuid = KVPrefs.getString(CommonConst.Pref.UUID, "")
        // The UUID is generated only once and then kept across launches.
        if (uuid.isEmpty()) {
            KVPrefs.putString(CommonConst.Pref.UUID, UUID.randomUUID().toString())
        }
    }

    /**
     * 是否有用户数据
     */
    fun hasInfo(): Boolean {
        // Unlike getCurrentUserInfo, a parse error gives false here instead of throwing or falling
        // back to an empty user.
        runCatching {
            if (mCurrentUserInfo == null) {
                mCurrentUserInfo = Gson().fromJson(
                    KVPrefs.getString(CommonConst.Pref.USER_INFO, null),
                    UserInfo::class.java
                )
            }
        }
        return mCurrentUserInfo != null
    }

    fun initialization() {
        // The UUID is created before the group.
        genUUIDIfNotExist()
        GroupManager.genRandomGroupIfNotExist()
    }

    fun isListener(role: Int?): Boolean {
        // Only an exact match counts. A null role gives false, and the same holds for isOwner.
        return role == 10
    }

    /**
     * 是否登录
     */
    fun isLogin() = KVPrefs.getBoolean(CommonConst.Pref.IS_LOGIN, false)

    fun isOwner(role: Int?): Boolean {
        return role == 40
    }

    fun isPublisher(): Boolean {
        // Uses only the loaded field, so it gives false if the user was never loaded.
        return mCurrentUserInfo?.isPublisher() ?: false
    }

    /**
     * 是否审核界面 登录
     */
    fun isReviewLogin() =
        KVPrefs.getBoolean(CommonConst.Pref.IS_REVIEW_LOGIN, false)

    fun isSelf(userId: Long): Boolean {
        return mCurrentUserInfo != null && mCurrentUserInfo?.userId == userId
    }


    /**
     * 退出登录
     */
    fun logout() {
        // An empty token is written to the prefs, and the refresh time is left unchanged.
        setToken("")
        mCurrentUserInfo = null
        // Clearing these caches makes the next getters read the prefs, which now hold an empty
        // user.
        mSettingConfig = null
        KVPrefs.putStringImme(CommonConst.Pref.USER_INFO, "")
        TrendLog.i("login_ano", "logout: 清除了对应的token数据")
        KVPrefs.putBooleanImme(CommonConst.Pref.IS_LOGIN, false)
        KVPrefs.putBooleanImme(CommonConst.Pref.IS_REVIEW_LOGIN, false)
        KVPrefs.putStringImme(CommonConst.Pref.EM_CHAT_ID, "")
        KVPrefs.putLong(CommonConst.Pref.KEY_ALERT_TEEN_MODE_TIME, 0L)
        KVPrefs.putBoolean(CommonConst.Pref.KEY_TRUE_LOGIN, false)

        // Runs in a background thread that is not awaited, so logout returns before the tables are
        // cleared.
        Thread {
            /**
             * 清空本地数据库的所有表
             * */
            MainApplication.getInstance().getDatabase().clearAllTables()
        }.start()
        // Any failure in the IM logout is ignored, so it cannot stop the logout.
        runCatching {
            EmHelper.getInstance().logout()
        }
    }

    /**
     * 退出登录并退出频道
     */
    fun logoutAndQuitChannels() {
        // The local session is cleared before the channels are quit.
        logout()
        MainActivity.quitChannels(false)
    }

    fun removeListener(listener: AccountChangeListener) {
        listeners.remove(listener)
    }

    /**
     * 设置全局的个人用户数据
     */
    fun setCurrentUserInfo(userInfo: UserInfo) {
        Log.i("TAG", "setCurrentUserInfo :${userInfo.nickname}")
        mCurrentUserInfo = userInfo
        // Resetting the setting cache makes getSettingConfig read the userSetting of the new user.
        mSettingConfig = null
        KVPrefs.putString(CommonConst.Pref.USER_INFO, Gson().toJson(userInfo))
        // Listeners are called synchronously, after the user has been cached and written.
        listeners.forEach {
            it.onAccountChange(userInfo)
        }
    }

    fun setGlobalSetting(it: GlobalSetting) {
        mGlobalSetting = it
    }

    fun setToken(token: String) {
        TrendLog.e("login_ano", "setToken: 设置token")
        mToken = token
        KVPrefs.putString(CommonConst.Pref.LOGIN_TOKEN, token)
        // The refresh time is recorded only for a non-empty token.
        if (token.length > 0) {
            KVPrefs.putLong(CommonConst.Pref.REFRESH_LOGIN_TOKEN_TIME, System.currentTimeMillis())
        }
        Log.i("TAG", "Token refresh")
    }

    /**
     * 上传渠道信息，成功后不再重复上传
     */
    fun updateOpenInstallChannel() {
        val alreadyUpload =
            KVPrefs.getBoolean(CommonConst.Pref.KEY_OPENINSTALL_UPLOADED, false)

        // A failed or null result leaves the flag false, so the next call uploads again.
        if (!alreadyUpload) {

            CoroutineScope(Dispatchers.Main).launch {

                val result = OpenInstallUploader().upload()
                if(result?.isSuccess() == true)
                    KVPrefs.putBoolean(CommonConst.Pref.KEY_OPENINSTALL_UPLOADED, true)
            }
        }
    }
    fun updateSettingConfig(settingConfig: SettingConfig) {
        // Does nothing when no user is stored. Otherwise it changes the cached user in place, then
        // saves it through setCurrentUserInfo, which also resets the setting cache and notifies
        // listeners.
        if (hasInfo()) {
            getCurrentUserInfo().userSetting = settingConfig
            setCurrentUserInfo(getCurrentUserInfo())
            if (settingConfig.uploadlog == true) {
            }
        }
    }


}
