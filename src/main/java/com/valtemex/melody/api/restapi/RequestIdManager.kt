/*
 * Hands out request IDs of the form prefix-aN: the six-character random prefix is made once, on
 * first use, and N counts up by one per call.
 */
package com.valtemex.melody.api.restapi

import com.valtemex.melody.utils.log.TrendLog
import kotlin.random.Random

object RequestIdManager {
    private val prefixLength = 6
    var count = 0
    var requestPrefix = ""

    fun getRequestId(): String {
        if (requestPrefix.isEmpty()) {
            requestPrefix = genRequestPrefix()
        }
        TrendLog.i("RequestId", "当前请求RequestId=${requestPrefix}-a${count}")
        // The ID is built before the increment, so the first call yields prefix-a0.
        val s = "${requestPrefix}-a${count}"
        count++
        return s
    }

    private fun genRequestPrefix(): String {
        var prefix = ""
        val range = 0 until prefixLength
        for (i in range) {
            // Lowercase, uppercase and digit are each chosen with equal odds; for example, branch
            // 1 adds a character from 'A' to 'Z'.
            when (Random.nextInt(0, 3)) {
                0 -> prefix += (Math.random() * 26 + 'a'.toInt()).toInt().toChar()
                1 -> prefix += (Math.random() * 26 + 'A'.toInt()).toInt().toChar()
                else -> prefix += (Math.random() * 10 + '0'.toInt()).toInt().toChar()
            }
        }
        return prefix
    }
}
