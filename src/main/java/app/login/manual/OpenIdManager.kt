/*
 * Keeps one random UUID string in key-value preferences under KEY_OPEN_ID as the app's open id.
 * generateUUidIfNotExist and getACertainUUID create and save an id on first use. getCurrentOpenID
 * only reads. clearOpenId stores an empty string, so the next generateUUidIfNotExist call makes a
 * fresh id. generateANewOpenId returns a new UUID without saving it.
 */
package app.login.manual

import app.constants.CommonConst
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.log.TrendLog
import java.util.UUID

/**
 * 这个类用于给app起一个openid
 */
object OpenIdManager {

    private fun generateUUIDWhatEver(): String {
        val uuid = UUID.randomUUID()
        TrendLog.e("login_ano", "generateUUIDWhatEver: 生成一个uuid=${uuid}")
        return uuid.toString()
    }

    fun clearOpenId() {
        KVPrefs.putString(CommonConst.Pref.KEY_OPEN_ID, "")
    }

    fun generateANewOpenId(): String {
        return generateUUIDWhatEver()
    }

    fun generateUUidIfNotExist(): String {
        val currentOpenId = KVPrefs.getString(CommonConst.Pref.KEY_OPEN_ID, "")
        TrendLog.e("login_ano", "generateUUid: 当前的openid:${currentOpenId}")
        // A null or empty value both count as no id, which matches the empty string clearOpenId
        // writes.
        if (currentOpenId.isNullOrEmpty()) {
            val generateUUIDWhatEver = generateUUIDWhatEver()
            KVPrefs.putString(CommonConst.Pref.KEY_OPEN_ID, generateUUIDWhatEver)
            return generateUUIDWhatEver
        } else {
            return currentOpenId
        }
    }

    fun getACertainUUID(): String {
        return generateUUidIfNotExist()
    }

    fun getCurrentOpenID(): String? {
        val currentOpenId = KVPrefs.getString(CommonConst.Pref.KEY_OPEN_ID, "")
        return if (currentOpenId.isNullOrEmpty()) null else currentOpenId
    }
}
