/*
 * Thin wrappers over android.util.Log at the info, debug and error levels.
 */
package com.valtemex.melody.utils.log

import android.util.Log

/**
 * The app's log, written to logcat.
 */
object TrendLog {
    @JvmStatic
    fun i(tag: String?, msg: String?) {
        // A null message is logged as an empty string.
        Log.i(tag, msg.orEmpty())
    }

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        Log.d(tag, msg.orEmpty())
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        Log.e(tag, msg.orEmpty())
    }
}
