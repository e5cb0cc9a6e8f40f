// Stand-in for Walle's channel reader (com.meituan.android.walle, not served): reads the channel that Walle writes into the
// APK Signing Block (id 0x71777777, JSON {"channel": ...}) of the installed APK; null when there is none.
package com.meituan.android.walle

import android.content.Context
import org.json.JSONObject
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

object WalleChannelReader {
    private const val CHANNEL_BLOCK_ID = 0x71777777
    private const val EOCD_SIZE = 22

    @JvmStatic
    fun getChannel(context: Context): String? = try {
        readBlock(File(context.applicationInfo.sourceDir))?.let { JSONObject(it).optString("channel", null) }
    } catch (e: Exception) {
        null
    }

    private fun readBlock(apk: File): String? = RandomAccessFile(apk, "r").use { file ->
        // End of central directory (no zip comment is written into an APK).
        if (file.length() < EOCD_SIZE) return null
        val eocd = read(file, file.length() - EOCD_SIZE, EOCD_SIZE)
        if (eocd.getInt(0) != 0x06054b50) return null
        val centralDirOffset = eocd.getInt(16).toLong() and 0xFFFFFFFFL
        // The signing block ends with its size (8 bytes) and the magic "APK Sig Block 42" (16 bytes).
        val footer = read(file, centralDirOffset - 24, 24)
        if (String(footer.array(), 8, 16, Charsets.US_ASCII) != "APK Sig Block 42") return null
        val blockSize = footer.getLong(0)
        val pairs = read(file, centralDirOffset - blockSize, (blockSize - 24).toInt())
        while (pairs.remaining() >= 12) {
            val length = pairs.long.toInt()
            val id = pairs.int
            if (id == CHANNEL_BLOCK_ID) {
                val value = ByteArray(length - 4)
                pairs.get(value)
                return String(value, Charsets.UTF_8)
            }
            pairs.position(pairs.position() + length - 4)
        }
        null
    }

    private fun read(file: RandomAccessFile, at: Long, size: Int): ByteBuffer {
        val bytes = ByteArray(size)
        file.seek(at)
        file.readFully(bytes)
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
    }
}
