/*
 * Plays one audio URL at a time through a single shared ExoAudioPlayer and keeps its own status
 * beside the player's. play stores the URL and callbacks, hands stateListener to setData, and
 * marks status PLAYING. The listener then calls mOnStart and starts playback when the player
 * becomes ready, and calls mOnCompletion when the track ends. pause, resume and stop change status
 * only if the player call returns without throwing, since errors are printed and swallowed.
 */
package com.valtemex.melody.utils

import android.annotation.SuppressLint

import com.google.android.exoplayer2.Player
import com.valtemex.melody.MainApplication
import com.valtemex.melody.utils.media.voice.ExoAudioPlayer
import com.valtemex.melody.utils.media.voice.ExoListener

object MediaPlayUtil {

    /**
     * Read by the READY handler: playback starts on readiness only while this is PLAYING, so pause
     * and the listener's pause callback both set it to PAUSE.
     */
    var status: MediaState = MediaState.STATE_IDEL

    @SuppressLint("StaticFieldLeak")
    val player = ExoAudioPlayer(MainApplication.getInstance()).apply {
        // Pauses that come from the player itself also update status and reach the onPause last
        // passed to play.
        setExoListener(object : ExoListener() {
            override fun onPause() {
                status = MediaState.STATE_PAUSE
                mOnPause()
            }
        })
    }

    var mCurrentPlayUrl = ""

    var mOnStart: () -> Unit = {}

    var mOnPause: () -> Unit = {}

    var mOnCompletion: (() -> Unit)? = {}

    fun pause() {
        try {
            player.pause()
            status = MediaState.STATE_PAUSE
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    fun play(
        url: String,
        onStart: () -> Unit = {},
        onPause: () -> Unit = {},
        onCompletion: (() -> Unit)?
    ) {
        if (player.isPlaying) {
            player.stop()
        }
        mCurrentPlayUrl = url
        this.mOnStart = onStart
        this.mOnPause = onPause
        this.mOnCompletion = onCompletion
        try {
            player.setData(url, stateListener)
            status = MediaState.STATE_PLAYING
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    fun replay() {
        play(mCurrentPlayUrl, mOnStart, mOnPause, mOnCompletion)
    }

    fun resume() {
        try {
            player.play()
            status = MediaState.STATE_PLAYING
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    fun seekTo(progress: Long) {
        player.seekTo(progress)
    }

    fun stop() {
        try {
            player.stop()
            status = MediaState.STATE_IDEL
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    val stateListener: Player.EventListener = object : Player.EventListener {
        override fun onPlaybackStateChanged(state: Int) {
            super.onPlaybackStateChanged(state)
            when (state) {
                // Runs on every transition to READY while status is PLAYING, so mOnStart fires
                // again after seeks or rebuffering; a seek while paused leaves the player paused.
                Player.STATE_READY -> if (status == MediaState.STATE_PLAYING) {
                    mOnStart()
                    player.play()
                }
                // status is left as it is here, so it still reads PLAYING after a track ends.
                Player.STATE_ENDED -> {
                    mOnCompletion?.invoke()
                }
            }
        }
    }

}
