package app.audio

import android.media.MediaCodec
import android.media.MediaFormat
import java.io.FileOutputStream
import java.nio.ByteOrder
import kotlin.math.min

/**
 * Writes 16 kHz mono 16-bit PCM as an AMR-WB file (RFC 4867 storage format: the "#!AMR-WB\n" magic, then one
 * encoded frame per 20 ms). There is no AMR encoder in Java to be had, so the platform's AMR-WB encoder does the
 * encoding through MediaCodec (the same encoder MediaRecorder uses for OutputFormat.AMR_WB); its output frames
 * already carry their frame header byte and are written as they come.
 */
object AmrWriter {

    private const val SAMPLE_RATE = 16000
    private const val BIT_RATE = 23850
    private const val TIMEOUT_US = 10_000L

    fun write(pcm: ShortArray, length: Int, path: String) {
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_WB, SAMPLE_RATE, 1)
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE)
        val codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AMR_WB)
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        codec.start()
        try {
            FileOutputStream(path).use { out ->
                out.write("#!AMR-WB\n".toByteArray(Charsets.US_ASCII))
                val info = MediaCodec.BufferInfo()
                var offset = 0
                var inputDone = false
                while (true) {
                    if (!inputDone) {
                        val index = codec.dequeueInputBuffer(TIMEOUT_US)
                        if (index >= 0) {
                            val buffer = codec.getInputBuffer(index)!!
                            buffer.clear()
                            val count = min(length - offset, buffer.remaining() / 2)
                            buffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(pcm, offset, count)
                            val timeUs = offset * 1_000_000L / SAMPLE_RATE
                            offset += count
                            inputDone = offset >= length
                            val flags = if (inputDone) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0
                            codec.queueInputBuffer(index, 0, count * 2, timeUs, flags)
                        }
                    }
                    val index = codec.dequeueOutputBuffer(info, TIMEOUT_US)
                    if (index >= 0) {
                        if (info.size > 0 && info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0) {
                            val buffer = codec.getOutputBuffer(index)!!
                            val frame = ByteArray(info.size)
                            buffer.position(info.offset)
                            buffer.get(frame)
                            out.write(frame)
                        }
                        codec.releaseOutputBuffer(index, false)
                        if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
                    }
                }
            }
        } finally {
            codec.stop()
            codec.release()
        }
    }
}
