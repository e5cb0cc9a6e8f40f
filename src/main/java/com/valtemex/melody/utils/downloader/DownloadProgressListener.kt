/*
 * Callbacks DownloadManager uses to report a download's progress and outcome.
 */
package com.valtemex.melody.utils.downloader

interface DownloadProgressListener {
    fun onDownloadSuccess()

    fun onDownloadFail()

    fun onDownloading(percent: Float, totalByte: Long)

}
