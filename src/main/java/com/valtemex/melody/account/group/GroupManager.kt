/*
 * Gives each install a lasting random group number stored in KVPrefs, where -1 means none has been
 * picked yet.
 */
package com.valtemex.melody.account.group

import app.constants.CommonConst
import com.valtemex.melody.utils.KVPrefs
import kotlin.random.Random

object GroupManager {

    private val GROUP_FROM = 0

    private val GROUP_UNITL = 10

    fun genRandomGroupIfNotExist() {
        if (KVPrefs.getInt(CommonConst.Pref.GROUP, -1) == -1) {
            // The upper bound is exclusive, so groups run from 0 to 9.
            KVPrefs.putInt(CommonConst.Pref.GROUP, Random.nextInt(GROUP_FROM, GROUP_UNITL))
        }
    }

    val group: Int get() {
        return KVPrefs.getInt(CommonConst.Pref.GROUP, -1)
    }
}
