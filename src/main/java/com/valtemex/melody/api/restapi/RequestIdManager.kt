package com.valtemex.melody.api.restapi

import com.valtemex.melody.utils.log.TrendLog
import kotlin.random.Random

object RequestIdManager {
    private val mPrefCount = 6
    var count = 0
    var requestPref = ""

    /**
     * Ids look like "x7Kq2B-a0", then "x7Kq2B-a1"; the prefix is generated once and reused for
     * every later id.
     */
    fun getRequestId(): String {
        if (requestPref.isEmpty()) {
            requestPref = genRequestPref()
        }
        TrendLog.i("RequestId", "当前请求RequestId=${requestPref}-a${count}")
        val s = "${requestPref}-a${count}"
        count++
        return s
    }

    private fun genRequestPref(): String {
        var pref = ""
        val rang = 0 until mPrefCount
        for (i in rang) {
            // Each of the 6 characters is a lowercase letter, uppercase letter or digit, each with
            // equal odds.
            when (Random.nextInt(0, 3)) {
                0 -> pref += (Math.random() * 26 + 'a'.toInt()).toInt().toChar()
                1 -> pref += (Math.random() * 26 + 'A'.toInt()).toInt().toChar()
                else -> pref += (Math.random() * 10 + '0'.toInt()).toInt().toChar()
            }
        }
        return pref
    }
}
