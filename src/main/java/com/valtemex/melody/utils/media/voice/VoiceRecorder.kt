package com.valtemex.melody.utils.media.voice

import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import com.valtemex.melody.MainApplication
import java.io.File
import kotlin.math.log10

/**
 * The hold-to-talk recorder: records the microphone as AMR-WB into the app's cache dir (voice_record.amr, replaced
 * by each recording) and, while recording, reports the input level in dB (20·log10 of the peak amplitude, 0 for
 * silence) every 100 ms to the level listener.
 */
object VoiceRecorder {

    private const val LEVEL_INTERVAL_MS = 100L

    private var recorder: MediaRecorder? = null
    private var onDb: (Int) -> Unit = {}
    private val handler = Handler(Looper.getMainLooper())

    private val levelTask = object : Runnable {
        override fun run() {
            val amplitude = recorder?.maxAmplitude ?: return
            onDb(if (amplitude > 1) (20 * log10(amplitude.toDouble())).toInt() else 0)
            handler.postDelayed(this, LEVEL_INTERVAL_MS)
        }
    }

    fun setOnDbListener(listener: (Int) -> Unit) {
        onDb = listener
    }

    /** Starts a new recording; false when the microphone could not be opened. */
    fun startRecord(): Boolean {
        stopRecord()
        val output = File(MainApplication.getInstance().cacheDir, "voice_record.amr")
        val mediaRecorder = MediaRecorder()
        return try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB)
            mediaRecorder.setOutputFile(output.absolutePath)
            mediaRecorder.prepare()
            mediaRecorder.start()
            recorder = mediaRecorder
            handler.postDelayed(levelTask, LEVEL_INTERVAL_MS)
            true
        } catch (e: Exception) {
            mediaRecorder.release()
            false
        }
    }

    fun stopRecord() {
        handler.removeCallbacks(levelTask)
        val mediaRecorder = recorder ?: return
        recorder = null
        // stop() throws when nothing was captured yet (a release right after the press).
        runCatching { mediaRecorder.stop() }
        mediaRecorder.release()
    }
}
