/*
 * Holds one shared Vibrator for short feedback pulses. initVibrator must run first, or
 * doLikeVibrator reads an unset lateinit field and throws.
 */
package com.valtemex.melody.utils.vibrate

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

object VibrateHelper { //收藏震动

    lateinit var mVibrator: Vibrator

    private val mLikeEffect: VibrationEffect? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        VibrationEffect.createOneShot(50, 100)
    else null

    /**
     * 震动反馈
     */
    fun doLikeVibrator(duration: Long = 50) {
        // On API 26 and later the fixed 50 ms effect at amplitude 100 (of 255) plays and duration
        // is ignored. Older devices vibrate for duration milliseconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mVibrator.vibrate(mLikeEffect)
        } else {
            mVibrator.vibrate(duration)
        }
    }

    fun initVibrator(context: Context) {
        mVibrator = context.getSystemService(
            Context.VIBRATOR_SERVICE)  as Vibrator
    }
}
