/*
 * Records 16 kHz mono 16-bit microphone audio on a worker thread, passing each 320-sample frame to
 * the FvadWrapper, logging its result and keeping the samples in memory. startRecording opens the
 * recorder and starts the worker. stopRecording clears the volatile flag that the worker checks
 * between frames. The worker then releases both resources and writes the samples to voice.amr in
 * the external cache directory.
 */
package app.audio

import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.util.Log
import androidx.core.content.ContextCompat
import com.example.FvadWrapper
import com.valtemex.melody.MainApplication

class VoiceRecorder2 {
    private val SAMPLE_RATE = 16000
    /**
     * 320 samples at 16000 Hz is 20 ms of audio per frame.
     */
    private val FRAME_SIZE = 320
    /**
     * 16000 / 320 gives 50 frames per second.
     */
    private var NUM_FRAMES_PER_SECOND = SAMPLE_RATE / FRAME_SIZE
    private var audioRecorder: AudioRecord? = null
    @Volatile
    private var isRecording: Boolean = false
    private var fvad: FvadWrapper? = FvadWrapper()

    init {
        fvad?.setMode(0)
        fvad?.setSampleRate(SAMPLE_RATE)
    }

    fun startRecording() {
        val bufferSize = AudioRecord.getMinBufferSize(
            SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT
        )
        if (ContextCompat.checkSelfPermission(
                MainApplication.getInstance(), android.Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            audioRecorder = AudioRecord(
                MediaRecorder.AudioSource.MIC,
                SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize
            )
            audioRecorder?.startRecording()
            isRecording = true
        } else {
            // Without the permission, no recorder or thread is created and isRecording stays
            // false.
            return
        }

        Thread {
            // 16000 * 1000 = 16,000,000 samples, which is room for 1000 seconds at 16 kHz.
            val bufferArray = ShortArray(SAMPLE_RATE * 1000)
            val frame = ShortArray(FRAME_SIZE)
            var audioDataOffset = 0

            while (isRecording) {
                val readSize = audioRecorder?.read(frame, 0, FRAME_SIZE) ?: 0
                // On these read errors the worker releases both resources and exits without
                // writing a file.
                if (readSize == AudioRecord.ERROR_INVALID_OPERATION || readSize == AudioRecord.ERROR_BAD_VALUE) {
                    audioRecorder?.release()
                    fvad?.release()
                    return@Thread
                }
                // Yields -1 when fvad is null.
                val isSpeech = fvad?.process(frame) ?: -1

                // 将音频数据添加到缓冲区
                System.arraycopy(frame, 0, bufferArray, audioDataOffset, readSize)
                audioDataOffset += readSize

                Log.d("recorder_debug", "检测结果: ${isSpeech}")
            }
            // Released here, after the last read and process; release() also stops the recorder.
            audioRecorder?.release()
            fvad?.release()
            // No file is written when the external cache directory is unavailable.
            val cacheDirPath = MainApplication.getInstance().externalCacheDir?.absolutePath
            if (cacheDirPath != null) {
                AmrWriter.write(bufferArray, audioDataOffset, "$cacheDirPath/voice.amr")
            }
        }.start()


    }

    /**
     * Stops the recording activity
     */
    fun stopRecording() {
        // Ends the read loop; the worker thread, which may be reading or detecting right now,
        // then releases the recorder and detector and writes the collected audio.
        isRecording = false
    }
}
