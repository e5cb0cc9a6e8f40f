package app.ai.home

import java.io.InputStream
import java.util.concurrent.locks.LockSupport
import kotlin.jvm.internal.Ref

/**
 * Single-slot handoff: a producer stores bytes in chunk, and each array read consumes them and
 * clears the slot for the next chunk.
 */
class ChunkedInputStream(
    val text: String,
    val chunk: Ref.ObjectRef<ByteArray?>,
) : InputStream() {

    /** Current offset within the text being read */
    var pos = 0

    override fun read(): Int {
        if (this.pos < this.text.length) {
            return this.pos
        }
        return -1
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        // Wait until a producer sets the chunk
        if (this.chunk.element == null) {
            LockSupport.park()
        }

        val chunk = this.chunk.element!!
        chunk.copyInto(b)
        // pos advances by the bytes consumed and is checked against text length to decide end of
        // stream.
        this.pos += chunk.size
        val ret: Int = chunk.size
        // Clear the chunk so that the producer can set another
        this.chunk.element = null
        // If at end, return EOF
        return if (this.pos >= this.text.length) {
            -1
        } else ret
    }
}
