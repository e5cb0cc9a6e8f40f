package app.audio

import android.Manifest
import android.media.MediaFormat
import com.valtemex.melody.settle
import com.valtemex.melody.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaCodec
import java.io.File
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class VoiceRecorder2Test {

    /** The microphone hears a tone, 20 ms a read; [onRead] runs in each read with the count of reads so far. */
    private fun hearTone(onRead: (Int) -> Unit = {}) {
        var reads = 0
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
                Thread.sleep(20)
                for (i in 0 until sizeInShorts) audioData[offsetInShorts + i] = (8000 * sin(i / 4.0)).toInt().toShort()
                onRead(++reads)
                return sizeInShorts
            }
        })
    }

    @Test
    fun aRecordingIsWrittenAsAnAmrWbFile() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The microphone hears a tone, 20 ms a read; the platform's AMR-WB encoder makes a 61-byte frame of each 20 ms.
        hearTone()
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AMR_WB, ShadowMediaCodec.CodecConfig(640, 61) { input, output ->
            if (input.hasRemaining()) output.put(0x44).put(ByteArray(60))
            input.position(input.limit())
        })

        val recorder = VoiceRecorder2()
        recorder.startRecording()
        Thread.sleep(300)
        recorder.stopRecording()

        val file = File(app.externalCacheDir, "voice.amr")
        assertTrue(waitUntil { file.length() > 9 })
        settle(300) // the rest of the frames
        val bytes = file.readBytes()
        assertEquals("#!AMR-WB\n", String(bytes, 0, 9))
        assertEquals(0, (bytes.size - 9) % 61)

        // stop is pressed while the worker reads: the detector still judges that frame, and is released after it
        ShadowLog.clear()
        file.delete()
        val second = VoiceRecorder2()
        hearTone { if (it == 3) second.stopRecording() }
        second.startRecording()
        assertTrue(waitUntil { file.length() > 9 })
        assertEquals(3, ShadowLog.getLogsForTag("recorder_debug").count { !it.msg.endsWith(": -1") })
        ShadowAudioRecord.clearSource()
        ShadowMediaCodec.clearCodecs()
    }
}
