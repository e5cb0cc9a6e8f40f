/*
 * Shows a voice clip control that plays or stops audio from a URL on click and keeps a Lottie
 * animation and a play/pause icon in step with it. initMediaPlayer must run first, since it
 * creates the player and binds the click handler. Each click then either stops playback or hands
 * the URL to the player, which starts once it reports ready. End-of-playback and pause callbacks
 * reset the animation and icon, and detaching from the window stops and destroys the player.
 */
package com.valtemex.melody.ui.user.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.exoplayer2.Player
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.media.voice.ExoAudioPlayer
import com.valtemex.melody.utils.media.voice.ExoListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 用户信息的语音播放
 */
class MatureUserVoiceView constructor(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs){

    /**
     * Assigned only in initMediaPlayer; reading it before that call throws.
     */
    lateinit var player: ExoAudioPlayer

    init {
        inflate(getContext(), R.layout.view_mature_user_voice, this)
    }

    /**
     * 点击播放
     */
    private fun playOrPause(url: String) {
        // Playback is stopped rather than paused, so the next click passes the URL to setData
        // again.
        if (player.isPlaying) {
            // 暂停
            findViewById<LottieAnimationView>(R.id.lav).pauseAnimation()
            findViewById<ImageView>(R.id.iv_play_status).setImageResource(R.mipmap.ic_play_20)
            player.stop()
        } else {
            findViewById<LottieAnimationView>(R.id.lav).playAnimation()
            findViewById<ImageView>(R.id.iv_play_status).setImageResource(R.mipmap.ic_voice_pause)
            // Playback does not begin here; the listener below calls play() once the state reaches
            // READY.
            player.setData(url, object : Player.EventListener {
                // 播放结束
                override fun onPlaybackStateChanged(playbackState: Int) {
                    when (playbackState) {
                        Player.STATE_ENDED -> {
                            // The reset is posted to the main thread because views must only be
                            // touched there.
                            GlobalScope.launch(Dispatchers.Main) {
                                findViewById<LottieAnimationView>(R.id.lav).pauseAnimation()
                                findViewById<ImageView>(R.id.iv_play_status).setImageResource(R.mipmap.ic_play_20)
                            }
                        }
                        Player.STATE_READY -> {//播放中
                            player.play()
                        }
                    }
                }
            })
        }
    }

    private fun releaseMediaPlayer() {
        player.stop()
        player.destroy()
    }

    fun initMediaPlayer(url: String) {
        // The click handler is bound here, not in init, so the view ignores clicks until a URL is
        // supplied.
        setOnSingleClickListener { playOrPause(url) }
        player = ExoAudioPlayer(context)
        player.setExoListener(object : ExoListener(){
            override fun onPause() {
                super.onPause()
                findViewById<LottieAnimationView>(R.id.lav).pauseAnimation()
                findViewById<ImageView>(R.id.iv_play_status).setImageResource(R.mipmap.ic_play_20)
            }
        })
    }

    override fun onDetachedFromWindow() {
        try {
            // Guarded because the player is unset if initMediaPlayer was never called.
            releaseMediaPlayer()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDetachedFromWindow()
    }
}
