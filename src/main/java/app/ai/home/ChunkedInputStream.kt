package app.ai.home

import java.io.InputStream
import java.io.InterruptedIOException
import java.util.concurrent.locks.LockSupport
import kotlin.jvm.internal.Ref

/**
 * Single-slot handoff: a producer stores bytes in chunk, and each array read consumes them and
 * clears the slot for the next chunk. Both sides touch chunk.element only while holding chunk's
 * monitor, so the reader sees the bytes the producer stored.
 */
class ChunkedInputStream(
    val text: String,
    val chunk: Ref.ObjectRef<ByteArray?>,
) : InputStream() {

    /** Current offset within the text being read */
    var pos = 0

    private val byteLength = text.toByteArray().size

    override fun read(): Int {
        val one = ByteArray(1)
        if (read(one, 0, 1) > 0) {
            return one[0].toInt() and 0xFF
        }
        return -1
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        // If at end, return EOF
        if (this.pos >= byteLength) return -1
        // Wait until a producer sets the chunk; an interrupt means no more chunks will come
        while (synchronized(this.chunk) { this.chunk.element } == null) {
            if (Thread.interrupted()) throw InterruptedIOException()
            LockSupport.park()
        }

        val chunk = synchronized(this.chunk) { this.chunk.element!! }
        val ret: Int = minOf(len, chunk.size)
        chunk.copyInto(b, off, 0, ret)
        // pos advances by the bytes consumed and is checked against the text's byte length to
        // decide end of stream.
        this.pos += ret
        // Clear the chunk so that the producer can set another (bytes that did not fit stay)
        synchronized(this.chunk) {
            this.chunk.element = if (ret < chunk.size) chunk.copyOfRange(ret, chunk.size) else null
        }
        return ret
    }
}
