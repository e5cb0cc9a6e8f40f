package app.ui.aichat

import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.im.em.EmHelper
import com.valtemex.melody.utils.KVPrefs

/**
 * Logs into the chat service, switching accounts when the stored chat id
 * differs from the user's.
 */
class EmLoginCoroutine(private val info: UserInfo) {
    fun login() {
        try {
            // Nothing stored yet: save credentials and log in; a missing hxUid is stored as empty.
            if (KVPrefs.getString("em_chat_id", "").isNullOrEmpty()) {
                KVPrefs.putString("em_chat_id", info.ext?.hxUid
                    ?: "")
                KVPrefs.putString("em_chat_pwd", info.ext?.hxPassword)
                EmHelper.getInstance().login(info.ext?.hxUid, info.ext?.hxPassword)
            } else {
                // A matching stored id means no login is redone.
                if (KVPrefs.getString("em_chat_id", "") != info.ext?.hxUid) {
                    // The old session ends before its stored credentials are overwritten.
                    EmHelper.getInstance().logout()
                    KVPrefs.putString("em_chat_id", info.ext.hxUid)
                    KVPrefs.putString("em_chat_pwd", info.ext.hxPassword)
                    EmHelper.getInstance().login(info.ext.hxUid, info.ext.hxPassword)
                }
            }
        } catch (e: Exception) {
            // Failures are only printed; stored credentials may already hold the new account.
            e.printStackTrace()
        }
    }
}
