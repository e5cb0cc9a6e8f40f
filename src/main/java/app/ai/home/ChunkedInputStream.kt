package app.ai.home

import java.io.InputStream
import java.io.InterruptedIOException
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.LockSupport

/**
 * Single-slot handoff: a producer stores bytes in chunk, and each array read consumes them and
 * clears the slot for the next chunk. The slot is an AtomicReference, so the reader sees the bytes
 * the producer stored.
 */
class ChunkedInputStream(
    val text: String,
    val chunk: AtomicReference<ByteArray?>,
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
        while (this.chunk.get() == null) {
            if (Thread.interrupted()) throw InterruptedIOException()
            LockSupport.park()
        }

        val chunk = this.chunk.get()!!
        val ret: Int = minOf(len, chunk.size)
        chunk.copyInto(b, off, 0, ret)
        // pos advances by the bytes consumed and is checked against the text's byte length to
        // decide end of stream.
        this.pos += ret
        // Clear the chunk so that the producer can set another (bytes that did not fit stay)
        this.chunk.set(if (ret < chunk.size) chunk.copyOfRange(ret, chunk.size) else null)
        return ret
    }
}
