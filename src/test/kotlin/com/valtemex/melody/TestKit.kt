package com.valtemex.melody

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper (its clock too) while background work (network, IO) goes on, until [done] holds or
 * [timeoutMs] passes; returns whether it held.
 */
fun waitUntil(timeoutMs: Long = 5000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return true
        Thread.sleep(20)
    }
    return done()
}

/** Lets the main looper and background work run for [ms] milliseconds. */
fun settle(ms: Long = 500) {
    waitUntil(ms) { false }
}
