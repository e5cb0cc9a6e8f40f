// Stand-in for the app's JNI wrapper around libfvad (WebRTC voice-activity detector): an energy-based detector in plain Kotlin.
package com.example

import kotlin.math.log10
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

class FvadWrapper {
    private var mode = 0
    private var sampleRate = 16000
    private var noiseFloorDb = 30.0
    private var released = false

    /** 0 (least aggressive) .. 3 (most aggressive); -1 for another value, as libfvad answers. */
    fun setMode(mode: Int): Int {
        if (mode !in 0..3) return -1
        this.mode = mode
        return 0
    }

    /** 8000, 16000, 32000 or 48000 Hz; -1 for another rate. */
    fun setSampleRate(sampleRate: Int): Int {
        if (sampleRate !in intArrayOf(8000, 16000, 32000, 48000)) return -1
        this.sampleRate = sampleRate
        return 0
    }

    /**
     * One frame of 10, 20 or 30 ms of 16-bit mono samples: 1 speech, 0 no speech, -1 an invalid frame.
     * A frame counts as speech when its level stands out above the tracked background level by a
     * margin that grows with the mode.
     */
    fun process(frame: ShortArray): Int {
        if (released) return -1
        val ms = frame.size * 1000 / sampleRate
        if (frame.size * 1000 % sampleRate != 0 || ms !in intArrayOf(10, 20, 30)) return -1
        var sum = 0.0
        for (s in frame) sum += s.toDouble() * s
        val db = 20 * log10(max(sqrt(sum / frame.size), 1.0))
        val speech = db > max(noiseFloorDb + 9 + 3 * mode, 40.0 + 3 * mode)
        // The background level follows quiet frames quickly and loud ones slowly.
        noiseFloorDb += if (db < noiseFloorDb) (db - noiseFloorDb) * 0.5 else min(db - noiseFloorDb, 30.0) * 0.01
        return if (speech) 1 else 0
    }

    fun release() {
        released = true
    }
}
