/*
 * Downloads a file with the FileDownloader library and reports progress, success and failure
 * through a DownloadProgressListener. The two-argument downloadFile first calls isFileExist, which
 * builds the target path with findDownloadedFile. If a file is already there, it reports success
 * at once and downloads nothing. Otherwise it picks the same music directory, creates it if
 * needed, builds the full path and passes it to the three-argument overload, which starts the
 * task. On Android Q and above that directory is the app's own external Music folder; on earlier
 * versions it is the public Music directory.
 */
package com.valtemex.melody.utils.downloader

import android.os.Build
import android.os.Environment
import android.util.Log
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.valtemex.melody.MainApplication
import com.valtemex.melody.utils.FileUtil
import com.valtemex.melody.utils.log.TrendLog
import java.io.File

object DownloadManager {
    private val TAG = DownloadManager::class.java.simpleName

    fun downloadFile(url: String, file: String, listener: DownloadProgressListener) {
        FileDownloader.getImpl().create(url).setPath(file)
                .setListener(object : FileDownloadListener() {
                    override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    }

                    override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                        Log.i(TAG, "download progress :${task?.url} , cur:${soFarBytes},total:${totalBytes},per:${soFarBytes / totalBytes.toFloat()}")
                        // The percent is a fraction from 0 to 1, not 0 to 100: 512 of 2048 bytes
                        // gives 0.25.
                        listener.onDownloading(soFarBytes / totalBytes.toFloat(), totalBytes.toLong())
                    }

                    override fun completed(task: BaseDownloadTask?) {
                        TrendLog.i(TAG,"download completed :${task?.path}")
                        listener.onDownloadSuccess()
                    }

                    // A pause, like a warn below, is only logged and is not passed on to the
                    // listener.
                    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                        TrendLog.i(TAG,"download paused :${task?.url}")
                    }

                    override fun error(task: BaseDownloadTask?, e: Throwable?) {
                        TrendLog.i(TAG,"download error :${task?.url}")
                        listener.onDownloadFail()
                    }

                    override fun warn(task: BaseDownloadTask?) {
                        TrendLog.i(TAG,"download warn :${task?.url}")
                    }
                }).start()

    }

    /**
     * 查找已经存在的文件
     */
    fun findDownloadedFile(url: String): String? {
        // getExternalFilesDir can return null, so this path, and the method's result, can be null.
        val path:String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            val extent = MainApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MUSIC)
            extent?.absolutePath
        }else {
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).absolutePath
        }

        return path?.let { "$it${File.separator}${FileUtil.findNameFromUrl(url)}" }
    }

    /**
     * 查看下载路径文件是否已经下载
     */
    fun isFileExist(url: String): Boolean {
        // A null path counts as not downloaded.
        val path = findDownloadedFile(url) ?: return false
        return File(path).exists()
    }

    fun downloadFile(url: String, listener: DownloadProgressListener) {
        // Only existence is checked, so any file with the target name counts as done and success
        // is reported synchronously.
        if (isFileExist(url)){
            listener.onDownloadSuccess()
            return
        }
        // This uses the same directory as findDownloadedFile, so the download lands where
        // isFileExist looks next time.
        val path:String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            val extent = MainApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MUSIC)
            extent?.absolutePath
        }else {
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).absolutePath
        }
        val dir = File(path!!)
        if (!dir.exists()){
            dir.mkdirs()
        }
        val absPath = "$path${File.separator}${FileUtil.findNameFromUrl(url)}"
        downloadFile(url,absPath, listener)
    }
}
