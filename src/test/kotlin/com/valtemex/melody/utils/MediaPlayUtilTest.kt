/*
 * Checks the app's media helpers under Robolectric. MediaPlayUtil plays a voice file served by the
 * test backend and moves through playing, paused and idle, calling its start and pause callbacks
 * once each. SoundPoolHelper plays a sound at most once per half second. VibrateHelper vibrates
 * for 50 ms on a like.
 */
package com.valtemex.melody.utils

import android.content.Context
import android.os.Vibrator
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.backend.FileRoutes
import com.valtemex.melody.utils.sound.SoundId
import com.valtemex.melody.utils.sound.SoundPoolHelper
import com.valtemex.melody.utils.vibrate.VibrateHelper
import com.valtemex.melody.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSoundPool

@RunWith(RobolectricTestRunner::class)
class MediaPlayUtilTest {

    @get:Rule
    val backend = BackendRule()

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aServedVoicePlays_pausesAndStops() {
        // FileRoutes.put makes the asset's bytes available at the returned URL.
        val url = FileRoutes.put("tone.mp3", app.assets.open("sound/send_sound.mp3").readBytes())
        var started = 0
        var paused = 0
        MediaPlayUtil.play(url, onStart = { started++ }, onPause = { paused++ }, onCompletion = null)
        assertTrue(waitUntil { MediaPlayUtil.player.isPlaying })
        assertEquals(1, started)
        assertEquals(MediaState.STATE_PLAYING, MediaPlayUtil.status)

        MediaPlayUtil.pause()
        assertFalse(MediaPlayUtil.player.isPlaying)
        assertEquals(MediaState.STATE_PAUSE, MediaPlayUtil.status)
        assertEquals(1, paused)
        // a seek while paused stays paused
        MediaPlayUtil.seekTo(100)
        // Waiting 1000 ms and getting false shows playback did not restart after the seek, and
        // started stays at 1.
        assertFalse(waitUntil(1000) { MediaPlayUtil.player.isPlaying })
        assertEquals(MediaState.STATE_PAUSE to 1, MediaPlayUtil.status to started)

        MediaPlayUtil.resume()
        assertTrue(waitUntil { MediaPlayUtil.player.isPlaying })
        MediaPlayUtil.stop()
        assertFalse(MediaPlayUtil.player.isPlaying)
        assertEquals(MediaState.STATE_IDEL, MediaPlayUtil.status)
    }

    @Test
    fun aSoundPlaysOnceEveryHalfSecondAtMost() {
        val pool = shadowOf(SoundPoolHelper.get()).apply { clearPlayed() }
        // ShadowSoundPool keeps its played sounds in a private field, read here by reflection. The
        // same list object is checked after later plays, so its size grows as sounds are recorded.
        val played = ShadowSoundPool::class.java.getDeclaredField("playedSounds").apply { isAccessible = true }.get(pool) as List<*>
        // The app loads its sounds in the background when it starts.
        assertTrue(waitUntil { SoundPoolHelper.playOnce(SoundId.LIKE); played.isNotEmpty() })
        // A second play straight after the first is dropped, so the count stays at 1.
        SoundPoolHelper.playOnce(SoundId.LIKE)
        assertEquals(1, played.size)
        // Calling playOnce inside the wait keeps trying until the half-second gap has passed and a
        // second play is recorded.
        assertTrue(waitUntil { SoundPoolHelper.playOnce(SoundId.LIKE); played.size == 2 })
    }

    @Test
    fun aLikeVibratesFiftyMilliseconds() {
        VibrateHelper.doLikeVibrator()
        val vibrator = shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        assertTrue(vibrator.isVibrating)
        assertEquals(50, vibrator.milliseconds)
    }
}
