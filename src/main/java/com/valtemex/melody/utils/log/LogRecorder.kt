package com.valtemex.melody.utils.log

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The app's log files, kept in files/log: the app's logcat (where TrendLog writes) is recorded
 * there, and the folder is zipped for upload.
 */
object LogRecorder {

    private const val TAG = "LogRecorder"

    /**
     * Records the app's logcat into the log folder, then zips every file of the folder into the
     * cache; returns the zip's path. It blocks, so it runs off the main thread.
     */
    @JvmStatic
    fun zipLogsSync(context: Context): String {
        val logDir = File(context.filesDir, "log").apply { mkdirs() }
        // Only a device has logcat; elsewhere the zip holds the files already there.
        runCatching { recordLogcat(File(logDir, "logcat.txt")) }
            .onFailure { TrendLog.e(TAG, "logcat not recorded: ${it.message}") }
        val time = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val zip = File(context.cacheDir, "log_$time.zip")
        ZipOutputStream(FileOutputStream(zip)).use { out ->
            logDir.listFiles()?.filter { it.isFile }?.forEach { file ->
                out.putNextEntry(ZipEntry(file.name))
                file.inputStream().use { it.copyTo(out) }
                out.closeEntry()
            }
        }
        return zip.absolutePath
    }

    /** An app reads only its own lines of logcat. */
    private fun recordLogcat(target: File) {
        val process = Runtime.getRuntime().exec(arrayOf("logcat", "-d", "-v", "threadtime"))
        process.inputStream.use { input -> target.outputStream().use { input.copyTo(it) } }
        process.waitFor()
    }
}
