package com.valtemex.melody.weiget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.android.exoplayer2.Player
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.DailyVoiceBean
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.media.voice.ExoAudioPlayer
import com.valtemex.melody.utils.media.voice.ExoListener
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.utils.tracking.TrackingHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Shows one daily voice entry (avatar and sentence) and toggles playback of its audio on click,
 * swapping the play/stop icon to match the player state.
 */
class DailyVoiceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var mDuration: Int = 0

    /**
     * Set from the bean in setDailyViewData and read on every play, so a click plays the URL bound
     * last; it stays empty until data is set.
     */
    private var audioUrl: String = ""

    lateinit var player : ExoAudioPlayer

    init {
        // Inflates into this view itself, so every findViewById below resolves against that
        // layout.
        inflate(context, R.layout.view_daily_voice, this)
    }

    fun setDailyViewData(bean: DailyVoiceBean) {
        findViewById<ImageView>(R.id.iv_avatar)?.let {
            it.loadAvatar( bean.avatar)
        }
        audioUrl = bean.audio
        findViewById<TextView>(R.id.tv_desc).text = bean.sentence

        setOnSingleClickListener {
            playOrPause()
        }
        // Click handling and release both read player, so this method must run before either.
        // Data set again (rebind, refresh) gets a new player, so the previous one is released.
        if (this::player.isInitialized) player.destroy()
        player = ExoAudioPlayer(context)
        // Resets the icon to play whenever the player reports a pause, so the icon stays in step
        // with pauses this view did not start itself.
        player.setExoListener(object : ExoListener(){
            override fun onPause() {
                super.onPause()
                findViewById<ImageView>(R.id.iv_play).setImageResource(R.mipmap.home_viocebar_icon_play)
            }
        })
    }

    private fun playOrPause() {
        // A playing player is stopped and the icon set to play; otherwise the icon switches to
        // stop and the audio is loaded.
        if (player.isPlaying()){
            findViewById<ImageView>(R.id.iv_play).setImageResource(R.mipmap.home_viocebar_icon_play)
            player.stop()
        }else{
            findViewById<ImageView>(R.id.iv_play).setImageResource(R.mipmap.home_viocebar_icon_stop)

            // Playback starts only once the player reports STATE_READY, not right after setData;
            // STATE_ENDED returns the icon to play.
            player.setData(audioUrl,object :Player.EventListener{
                override fun onPlaybackStateChanged(playbackState: Int) {
                    super.onPlaybackStateChanged(playbackState)
                    when(playbackState) {
                        Player.STATE_READY -> {
                            player.play()
                        }
                        Player.STATE_ENDED -> {
                            // The icon change is dispatched onto the main thread before touching
                            // the view.
                            GlobalScope.launch(Dispatchers.Main){
                                findViewById<ImageView>(R.id.iv_play).setImageResource(R.mipmap.home_viocebar_icon_play)
                            }

                        }
                    }

                }
            })

            // Only starting playback is tracked; stopping it sends no event.
            trackingClick()
        }
    }


    /**
     * Stops playback only; the player itself is destroyed in setDailyViewData when new data is
     * bound.
     */
    private fun releaseMediaPlayer(){
        player.stop()
    }

    /**
     * tracking点击播放
     */
    private fun trackingClick() {
        TrackingHelper
            .event(TrackingEvent.CLICK_DAILY_SENTENCE)
            .track()
    }

    override fun onDetachedFromWindow() {
        // If setDailyViewData never ran, player is uninitialized and the stop call throws; the
        // catch logs it so detaching still reaches super.
        try {
            releaseMediaPlayer()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDetachedFromWindow()
    }
}
