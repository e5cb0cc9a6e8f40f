/*
 * Collects file and path helpers used across the app: creating and deleting folders, copying
 * streams, reading and writing UTF-8 text, naming and sizing files, choosing app storage folders,
 * zipping folders, pruning old files, placing the log file, hashing with MD5 and mapping content
 * URI paths back to disk paths. Every function is stateless and works only on its arguments and on
 * the platform storage APIs. Most I/O functions catch their own exceptions and report failure
 * through a false, empty or null result instead of throwing, so callers must check the returned
 * value.
 */
package com.valtemex.melody.utils

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.Log

import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.StringWriter
import java.security.MessageDigest
import java.text.DecimalFormat
import java.util.Arrays
import java.util.Comparator
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object FileUtil {

    /**
     * Folder name for logs, joined under the chosen base directory by initializeLogFile.
     */
    private val LOG_FOLDER_NAME = "log"

    private val LOG_FILE_NAME = "melody-rtc.log"

    /**
     * URI path prefix that getFilePathFromContentUri replaces with the external storage root.
     */
    private val ANDROID_N_EXTERNAL_PATH = "/external_files"

    /**
     * URI path prefix that getFilePathFromContentUri strips, leaving an absolute path.
     */
    private val ANDROID_N_ROOT_PATH = "/root_files"

    /**
     * 创建文件夹
     *
     * @param folderPath 文件夹路径
     * @return boolean 当存在该路径的文件夹时返回true, 否则尝试创建
     */
    fun createFolder(folderPath: String?): Boolean {
        // A null or empty path gives false without touching the file system.
        return if (!TextUtils.isEmpty(folderPath)) {
            createFolder(File(folderPath))
        } else {
            false
        }
    }

    /**
     * 创建文件夹
     *
     * @param targetFolder 文件夹路径
     * @return boolean 当存在该路径的文件夹时返回true, 否则尝试创建
     */
    fun createFolder(targetFolder: File): Boolean {
        // If the path exists as a regular file, it is deleted and then recreated as a directory,
        // so the result is whatever mkdirs reports.
        if (targetFolder.exists()) {
            return if (targetFolder.isDirectory) {
                true
            } else {
                targetFolder.delete()
                targetFolder.mkdirs()
            }
        } else {
            return targetFolder.mkdirs()
        }
    }

    /**
     * 删除文件或文件夹
     *
     * @param path the file path
     */
    fun deleteFileOrFolder(path: String?) {
        if (!TextUtils.isEmpty(path)) {
            deleteFileOrFolder(File(path))
        }
    }

    /**
     * 删除文件或文件夹
     *
     * @param file target file
     */
    fun deleteFileOrFolder(file: File?) {
        if (file == null || !file.exists()) {
            return
        }

        // Children are deleted before their folder because File.delete does not remove a directory
        // that still has entries.
        if (file.isFile) {
            file.delete()
        } else if (file.isDirectory) {
            val files = file.listFiles()
            // listFiles gives null on an I/O error, in which case only the folder delete is
            // attempted.
            if (files != null) {
                for (child in files) {
                    deleteFileOrFolder(child)
                }
            }
            file.delete()
        }
    }

    /**
     * 复制文件流
     *
     * @param inputStream the source input stream
     * @param destFile    the destination of the stream to copy to
     * @return true on success
     */
    fun copyToFile(inputStream: InputStream, destFile: File): Boolean {
        var result = false
        try {
            // Any existing destination is removed first, so the copy always starts from an empty
            // file.
            if (destFile.exists()) {
                destFile.delete()
            }
            val output = FileOutputStream(destFile)
            try {
                val buffer = ByteArray(4096)

                while (true) {
                    val bytes = inputStream.read(buffer)
                    if (bytes < 0) {
                        break
                    }
                    output.write(buffer, 0, bytes)
                }
            } finally {
                // Flushing and syncing in finally forces written bytes to storage before close,
                // even when the copy loop threw; a failed sync is ignored and does not change the
                // result.
                output.flush()
                try {
                    output.fd.sync()
                } catch (e: IOException) {
                    // ignored
                }

                output.close()
            }
            // Reached only if opening, copying and closing all finished without IOException; any
            // IOException leaves the result false.
            result = true
        } catch (e: IOException) {
        }

        return result
    }

    /**
     * 复制文件
     *
     * @param srcFile  the file to copy from
     * @param destFile the file to copy to
     * @return true on success
     */
    fun copyFile(srcFile: File?, destFile: File): Boolean {
        return try {
            val input = FileInputStream(srcFile)
            try {
                // The source stream is closed here while the destination is handled entirely by
                // copyToFile.
                copyToFile(input, destFile)
            } finally {
                input.close()
            }
        } catch (e: IOException) {
            false
        }

    }

    /**
     * 获取文件内容
     *
     * @param file 文件
     * @return String of file content.
     */
    fun getFileContent(file: File?): String? {
        // A null, missing or non-regular file falls through to the empty-string result, the same
        // value returned when reading fails.
        if (file != null && file.exists() && file.isFile) {
            var reader: InputStreamReader? = null
            val writer = StringWriter()
            try {
                // Bytes are decoded as UTF-8 and gathered 1024 chars at a time into the
                // StringWriter.
                reader = InputStreamReader(FileInputStream(file), "UTF-8")
                val buffer = CharArray(1024)
                while (true) {
                    val count = reader.read(buffer)
                    if (count == -1) {
                        break
                    }
                    writer.write(buffer, 0, count)
                }
                return writer.toString()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                if (reader != null) {
                    try {
                        reader.close()
                    } catch (e: IOException) {
                    }
                }
            }
        }
        return ""
    }

    /**
     * 写入文件
     *
     * @param file    文件
     * @param content 文件内容
     */
    fun writeFileContent(file: File, content: String) {
        var out: FileOutputStream? = null
        try {
            // The default FileOutputStream mode truncates, so existing content is replaced rather
            // than appended; errors are only printed.
            out = FileOutputStream(file)
            val buff = content.toByteArray(Charsets.UTF_8)
            out.write(buff)
        } catch (ex: IOException) {
            ex.printStackTrace()
        } finally {
            if (out != null) {
                try {
                    out.close()
                } catch (ex: IOException) {
                    ex.printStackTrace()
                }
            }
        }
    }


    fun findNameFromUrl(
        url: String,
        ext: String = ""
    ): String {
        val fileFullName: String = url.substring(url.lastIndexOf('/') + 1)
        return if (ext.isNotEmpty()) {
            if (!fileFullName.endsWith(ext)) {
                "$fileFullName$ext"
            } else {
                fileFullName
            }
        } else {
            fileFullName
        }
    }


    /**
     * 获取文件名后缀
     *
     * @param fileName
     * @return
     */
    fun getFileExt(fileName: String?): String? {
        if (fileName != null) {
            // Only the part after the last '/' is searched, so a dot in a folder name is never
            // taken as the extension.
            var begin = fileName.lastIndexOf('/')
            val tmp = if (begin != -1) {
                fileName.substring(begin + 1)
            } else fileName
            begin = tmp.lastIndexOf('.')
            // A dot at index 0 gives "", so ".nomedia" has no extension while "a.tar.gz" gives
            // "gz".
            return if (begin > 0) tmp.substring(begin + 1) else ""
        }
        return ""
    }

    /**
     * 通过url获得文件名，不包括扩展名
     */
    fun getFileNameWithoutExt(file: String): String {
        var start = file.lastIndexOf("/") + 1
        val ext = getFileExt(file)
        // The dot is looked up only when getFileExt found an extension, so "x/song.mp3" gives
        // "song" and "x/.nomedia" stays ".nomedia".
        return if (ext != null && ext.isNotEmpty()) {
            file.substring(start, file.lastIndexOf('.'))
        } else {
            file.substring(start, file.length)
        }
    }

    /**
     * 通过url获得文件名，包括扩展名
     */
    fun getFileName(file: String): String {
        val start = file.lastIndexOf("/") + 1
        return file.substring(start, file.length)
    }


    /**
     * 格式化文件大小
     * @param fileS
     * @return
     */
    fun formetFileSize(fileS: Long): String? {// 转换文件大小
        // "#.00" always prints two decimals, so 512 gives "512.00B" and 1536 gives "1.50KB"; zero
        // is special-cased as "0B".
        val df = DecimalFormat("#.00")
        val fileSizeString =
            if (fileS == 0L) "0B" else if (fileS < 1024) {
                df.format(fileS.toDouble()) + "B"
            } else if (fileS < 1048576) {
                df.format(fileS.toDouble() / 1024) + "KB"
            } else if (fileS < 1073741824) {
                df.format(fileS.toDouble() / 1048576) + "MB"
            } else {
                df.format(fileS.toDouble() / 1073741824) + "GB"
            }
        return fileSizeString
    }


    fun getExternalDirectory(): File? {
        // A NullPointerException from the state query is treated as an empty state, which counts
        // as not mounted.
        val state = try {
            Environment.getExternalStorageState()
        } catch (e: NullPointerException) {
            ""
        }
        return if (Environment.MEDIA_MOUNTED == state) {
            Environment.getExternalStorageDirectory()
        } else {
            null
        }
    }

    /**
     * Builds <external root>/Android/data/<package>/<folderName> and creates every missing level;
     * null means it could not be created.
     */
    private fun getExternalDirWithName(context: Context, folderName: String): File? {
        val root = File(
            File(Environment.getExternalStorageDirectory(), "Android"),
            "data"
        )
        val dir = File(File(root, context.packageName), folderName)
        return if (dir.exists()) {
            dir
        } else {
            if (dir.mkdirs()) {
                dir
            } else {
                null
            }
        }
    }

    /**
     * Picks the first available of three places: the external Android/data folder when wanted and
     * mounted, then the context files dir for "files" or cache dir for any other type, then a
     * hard-coded /data/data/<package>/<type> path.
     */
    private fun getAppExternalStoragePath(
        context: Context, type: String,
        useExternalStorage: Boolean
    ): File {
        val state = try {
            Environment.getExternalStorageState()
        } catch (e: NullPointerException) {
            ""
        }
        var dir: File? = null
        if (useExternalStorage && (Environment.MEDIA_MOUNTED == state)) {
            dir = getExternalDirWithName(context, type)
        }
        if (dir == null) {
            dir = if (TextUtils.equals(type, "files")) {
                context.filesDir
            } else {
                context.cacheDir
            }
        }
        if (dir == null) {
            dir = File("/data/data/" + context.packageName + File.separator + type + File.separator)
            if (!dir.exists()) {
                dir.mkdirs()
            }
        }
        return dir
    }

    fun getFilesDirectory(context: Context): File {
        return getAppExternalStoragePath(context, "files", true)
    }

    fun getCacheDirectory(context: Context): File {
        return getAppExternalStoragePath(context, "cache", true)
    }

    fun getSubFileDirectory(context: Context, dir: String?): File? {
        // mkdir creates only this last level; the base folder comes from getFilesDirectory, and
        // the File is returned even if creation failed.
        val file = File(getFilesDirectory(context), dir)
        if (!file.exists()) {
            file.mkdir()
        }
        return file
    }

    fun getSubCacheDirectory(context: Context, dir: String?): File? {
        // Same as getSubFileDirectory but rooted in the cache directory.
        val file = File(getCacheDirectory(context), dir)
        if (!file.exists()) {
            file.mkdir()
        }
        return file
    }

    // Close Stream
    fun close(closeable: Closeable?) {
        // A null argument is a no-op, and any exception from close is printed rather than thrown.
        closeable?.let {
            try {
                it.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * 文件压缩
     *
     * @param folderPath     ZIP的压缩路径
     * @param relativePath   被压缩的文件或者文件夹
     * @param zipOutputSteam 输出的压缩文件
     */
    private fun ZipFiles(folderPath: String, relativePath: String, zipOutputSteam: ZipOutputStream?) {
        // Entry names are paths relative to folderPath, so zipping "/sdcard/logs" with folderPath
        // "/sdcard/" yields entries like "logs/a.log".
        if (zipOutputSteam == null) return
        try {
            val file = File(folderPath + relativePath)
            if (file.isFile) {
                // Each file is streamed into its own entry in 4096-byte chunks, and the entry is
                // closed before the next one is opened.
                val zipEntry = ZipEntry(relativePath)
                val inputStream = FileInputStream(file)
                zipOutputSteam.putNextEntry(zipEntry)
                var len: Int
                val buf = ByteArray(4096)

                len = inputStream.read(buf)
                while (len != -1) {
                    zipOutputSteam.write(buf, 0, len)
                    len = inputStream.read(buf)
                }
                inputStream.close()
                zipOutputSteam.closeEntry()
            } else {
                val fileList = file.list()
                //如果没有子文件, 则添加进去即可
                if (fileList.size <= 0) {
                    // A trailing separator marks the entry as a directory, so empty folders still
                    // appear in the archive.
                    val zipEntry = ZipEntry(relativePath + File.separator)
                    zipOutputSteam.putNextEntry(zipEntry)
                    zipOutputSteam.closeEntry()
                }
                for (i in fileList.indices) {
                    // the entry names keep the folders they are in
                    ZipFiles(folderPath, relativePath + "/" + fileList[i], zipOutputSteam)
                }
            }
        } catch (e: Exception) {
            // Exceptions are caught per call, so a failure on one file is printed and the
            // recursion carries on with its siblings.
            e.printStackTrace()
        }
    }

    /**
     * 压缩文件
     *
     * @param srcFileString
     * @param zipFileString
     */
    fun zipFolder(srcFileString: String?, zipFileString: String) {
        try {
            // The archive name is zipFileString followed by the current time in milliseconds and
            // ".zip", so repeated calls write separate archives.
            val zipOutputSteam = ZipOutputStream(FileOutputStream(File("$zipFileString${System.currentTimeMillis()}.zip")))
            val file = File(srcFileString)
            val relativePath = file.getName()
            // The source's parent becomes the base path, so the source folder's own name is the
            // first segment of every entry.
            val parent = file.parent + File.separator
            ZipFiles(parent, relativePath, zipOutputSteam)
            // finish writes the zip central directory before the stream is closed.
            zipOutputSteam.finish()
            zipOutputSteam.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 最多，最老的文件个数，时间
     */
    fun deleteOlderFiles(dir: File, minCount: Int, minAge: Long): Boolean {
        var deletedOldFile = false
        // Negative limits throw IllegalArgumentException; zero is accepted for both.
        return if (minCount >= 0 && minAge >= 0) {
            val files = dir.listFiles()
            if (files == null) {
                false
            } else {
                // Sorting newest first means the first minCount files are always kept regardless
                // of age.
                Arrays.sort(files, object: Comparator<File> {
                    override fun compare (lhs: File?, rhs: File?): Int{
                        return (rhs?.lastModified() ?: 0L).compareTo(lhs?.lastModified() ?: 0L)
                    }
                })

                // With minCount 2 and five files, only the three oldest are checked, and each is
                // deleted only if its age in milliseconds exceeds minAge; if minCount is at least
                // the file count, nothing is deleted.
                for (i in minCount until files.size) {
                    val file = files[i]
                    if (System.currentTimeMillis() - file.lastModified() > minAge) {
                        if (file.delete()) {
                            Log.d("FileUtils", "Deleted old file $file")
                            deletedOldFile = true
                        }
                    }
                }

                // True when at least one file was actually deleted.
                deletedOldFile
            }
        } else {
            throw IllegalArgumentException("Constraints must be positive or 0")
        }
    }

    fun initializeLogFile(context: Context): String {
        // From Android Q the log folder sits in the app's own external documents directory;
        // earlier versions use <external root>/<package>/log.
        val logDir: File? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), LOG_FOLDER_NAME)
        } else {
            val dir = File(
                Environment.getExternalStorageDirectory().absolutePath
                        + File.separator + context.packageName + File.separator + LOG_FOLDER_NAME
            )
            // mkdir creates only the last level, so on older versions the <package> folder must
            // already exist or this branch yields null.
            if (!dir.exists() && !dir.mkdir()) {
                null
            } else {
                dir
            }
        }
        // An empty string signals that no log folder could be found or created.
        return if (logDir == null || !logDir.exists() && !logDir.mkdir()) {
            ""
        } else {
            File(logDir, LOG_FILE_NAME).absolutePath
        }
    }

    fun getFileMd5(file: File?): String {
        // Null, missing or non-regular files give an empty string without opening anything.
        if (file == null || !file.isFile || !file.exists()) {
            return ""
        }
        var fis: FileInputStream? = null
        val buffer = ByteArray(8192)
        var len: Int
        var md5 = ""
        try {
            val digest = MessageDigest.getInstance("MD5")
            fis = FileInputStream(file)
            len = fis.read(buffer)
            while (len != -1) {
                digest.update(buffer, 0, len)
                len = fis.read(buffer)
            }
            val digest1 = digest.digest()
            for (i in digest1.indices) {
                // Each digest byte becomes two hex digits, with 0x0a padded from "a" to "0a",
                // giving 32 characters for the 16-byte MD5.
                var result = Integer.toHexString(digest1[i].toInt() and 0xff)
                if (result.length == 1) {
                    result = "0$result"
                }
                md5 += result
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            fis?.let {
                try {
                    it.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        // The result stays empty if any exception occurred, because the hex string is built only
        // after the whole file has been read.
        return md5
    }

    fun getFilePathFromContentUri(uri: Uri?): String? {
        if (uri == null) {
            return null
        }
        val filePath: String = uri.path ?: return null
        // A path like "/external_files/Music/a.mp3" becomes the external storage root plus
        // "/Music/a.mp3"; other paths are returned unchanged.
        return if (filePath.startsWith(ANDROID_N_EXTERNAL_PATH)) {
            Environment.getExternalStorageDirectory().absolutePath + filePath.substring(
                ANDROID_N_EXTERNAL_PATH.length
            )
        } else if (filePath.startsWith(ANDROID_N_ROOT_PATH)) {
            filePath.substring(ANDROID_N_ROOT_PATH.length)
        } else {
            filePath
        }
    }

    fun getSharedPrefsFile(context: Context, fileName: String): File? {
        // Only builds the path to <name>.xml under the package's shared_prefs folder; the file
        // itself is neither checked nor created.
        return File("/data/data/" + context.packageName + "/shared_prefs", "$fileName.xml")
    }

}
