/*
 * Matches the chat credentials stored in KVPrefs to the user's ext ids and logs in through
 * EmHelper, logging out first when another id is stored.
 */
package app.ui.aichat

import app.constants.CommonConst
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.im.em.EmHelper
import com.valtemex.melody.utils.KVPrefs

/**
 * Logs into the chat service, switching accounts when the stored chat id
 * differs from the user's.
 */
class EmAccountLogin(private val info: UserInfo) {
    fun login() {
        try {
            // With no stored id, the user's credentials are saved and used to log in, with no
            // logout.
            if (KVPrefs.getString(CommonConst.Pref.EM_CHAT_ID, "").isNullOrEmpty()) {
                KVPrefs.putString(CommonConst.Pref.EM_CHAT_ID, info.ext?.hxUid
                    ?: "")
                KVPrefs.putString(CommonConst.Pref.EM_CHAT_PWD, info.ext?.hxPassword)
                EmHelper.getInstance().login(info.ext?.hxUid, info.ext?.hxPassword)
            } else {
                // A stored id that matches the user's makes login() do nothing.
                if (KVPrefs.getString(CommonConst.Pref.EM_CHAT_ID, "") != info.ext?.hxUid) {
                    EmHelper.getInstance().logout()
                    KVPrefs.putString(CommonConst.Pref.EM_CHAT_ID, info.ext.hxUid)
                    KVPrefs.putString(CommonConst.Pref.EM_CHAT_PWD, info.ext.hxPassword)
                    EmHelper.getInstance().login(info.ext.hxUid, info.ext.hxPassword)
                }
            }
        } catch (e: Exception) {
            // Exceptions are printed and swallowed, so callers never see a failure.
            e.printStackTrace()
        }
    }
}
