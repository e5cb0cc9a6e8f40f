/*
 * Uploads local files to Alibaba Cloud OSS and reports the outcome through a (success, value)
 * callback. Each public entry point starts a coroutine on the IO dispatcher, fetches an STS token
 * from the REST API, builds a new client from that token into the shared oss field, then switches
 * to Main and calls doUpload. doUpload starts an asynchronous put and returns either the object
 * key or a presigned public URL. The image entry points first compress with Luban and then
 * Compressor, except for gif files, and the multi-photo variant gathers the per-photo results into
 * one callback.
 */
package com.valtemex.melody.utils

import android.util.Log
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.valtemex.melody.MainApplication
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.model.OSSToken
import com.valtemex.melody.api.restapi.requestbody.OssBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.getSuffix
import com.valtemex.melody.utils.log.TrendLog
import id.zelory.compressor.Compressor
import top.zibin.luban.Luban
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Suppress("BlockingMethodInNonBlockingContext")
class OSSUploadHelper {

    private val TAG: String = "OSS"

    /**
     * Set by each token-fetching path just before doUpload is launched. It stays null until the
     * first token arrives, and each later upload on the same instance replaces it, so doUpload
     * uses whichever client was assigned last.
     */
    private var oss: OSS? = null

    /**
     * Compresses in two stages and returns the second stage's file. Exceptions from either library
     * are not caught here, so they reach the caller's runCatching.
     */
    private suspend fun compressImage(filePath: String): File {
        var file: File = File(filePath)
        Log.i(TAG, "压缩前图片大小：${FileUtil.formetFileSize(file.length())}")
        // Only the first file of the returned list is used. That file is passed to Compressor.compress, and
        // its result is what gets uploaded.
        val fileBeforeWEBP: File = Luban.with(MainApplication.getInstance())
            .load(filePath)
            .ignoreBy(200)
            .setFocusAlpha(false)
            .get()[0]
        Log.i(TAG, "压缩后图片大小：${FileUtil.formetFileSize(fileBeforeWEBP.length())}")
        // The empty configuration block keeps Compressor's default settings. This suspend call is
        // the reason compressImage must itself be suspend.
        val result: File = Compressor.compress(MainApplication.getInstance(), fileBeforeWEBP) { }
        Log.i(TAG, "压缩WebP后图片大小：${FileUtil.formetFileSize(result.length())}")
        return result
    }

    /**
     * Success delivers the object key, or a presigned URL when needFullUrl is set. Every failure,
     * including a missing client, delivers false with an empty string.
     */
    private fun doUpload(
        callback: (Boolean, String) -> Unit,
        fileKey: String,
        uploadFilePath: String,
        progressCallback: (currentSize: Long, totalSize: Long) -> Unit,
        needFullUrl: Boolean = false,
        bucketPath: String = ""
    ) {
        // Reached only if no token-fetching path has assigned a client yet.
        if (oss == null) {
            callback(false, "")
            return
        }
        // For example, bucketPath "avatar" and fileKey "a.jpg" give "avatar/a.jpg", while an empty
        // bucketPath leaves "a.jpg".
        val upObject: String = if (bucketPath.isEmpty()) {
            fileKey
        } else {
            "$bucketPath/$fileKey"
        }
        val put = PutObjectRequest("with-oss", upObject, uploadFilePath)
        put.progressCallback =
            OSSProgressCallback<PutObjectRequest> { request, currentSize, totalSize ->
                Log.i(TAG, "currentSize: " + currentSize + " totalSize: " + totalSize)
                progressCallback(currentSize, totalSize)
            }
        oss!!.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                TrendLog.i(TAG, "uploadSuccess")
                // presignPublicObjectURL builds a URL for the same bucket and key without another
                // request. Otherwise the caller receives the bare key, such as "avatar/a.jpg".
                if (needFullUrl) {
                    val url: String = oss!!.presignPublicObjectURL("with-oss", upObject)
                    TrendLog.i(TAG, url)
                    callback(true, url)
                } else {
                    TrendLog.i(TAG, upObject)
                    callback(true, upObject)
                }
            }

            override fun onFailure(
                request: PutObjectRequest?,
                clientExcepion: ClientException?,
                serviceException: ServiceException?
            ) {
                // Either exception, both or neither may be present. Each one present is logged,
                // but the callback still fires exactly once with false.
                if (clientExcepion != null) {
                    // 本地异常，如网络异常等。
                    TrendLog.e(TAG, "uploadFail,client error=" + clientExcepion.message)
                    clientExcepion.printStackTrace()
                }
                if (serviceException != null) {
                    // 服务异常。
                    TrendLog.e(TAG, "uploadFail,server error=" + serviceException.message)
                    serviceException.printStackTrace()
                }
                callback(false, "")
            }
        })
    }

    /**
     * fileType is the file's suffix, sent in OssBody. The returned token supplies the STS
     * credentials and the fileKey used as the object name.
     */
    private suspend fun getAccessToken(fileType: String): OSSToken? {
        // Any exception from the request or the conversion becomes null, so callers need only a
        // null check.
        return kotlin.runCatching {
            RequestManager.getInstance().apiService.getOSSAccessToken(OssBody(fileType)).dataConvert().result
        }.getOrNull()
    }


    /**
     * Builds a fresh client on every call. The endpoint comes from the system property
     * melody.api.base, with a fixed default when the property is unset.
     */
    private fun initOSS(credentialProvider: OSSCredentialProvider): OSS {
        val conf = ClientConfiguration()
        conf.connectionTimeout = 15 * 1000 // 连接超时
        conf.socketTimeout = 15 * 1000 // socket超时
        conf.maxConcurrentRequest = 5 // 最大并发请求数
        conf.maxErrorRetry = 3 // 失败后最大重试次数
        // This turns off the OSS SDK's own logging, while this class's Log and TrendLog calls
        // still run.
        OSSLog.disableLog()

        return OSSClient(
            MainApplication.getInstance(),
            System.getProperty("melody.api.base", "https://oss-cn-beijing.aliyuncs.com"),
            credentialProvider,
            conf
        )
    }

    // Compresses the image (gif files are uploaded as they are), then fetches a token and uploads it
    private suspend fun zipAndUploadInternal(
        filePath: String,
        callback: (Boolean, String) -> Unit = { _, _ -> },
        progressCallback: (Long, Long) -> Unit = { _, _ -> },
        needFullUrl: Boolean = false
    ) {
        val uploadFile: String
        // The extension is lowercased first, so "A.GIF" also skips compression. A null extension
        // falls through to the compression branch.
        if (FileUtil.getFileExt(filePath)?.toLowerCase() == "gif") {
            uploadFile = filePath
        } else {
            var innerRes = ""
            // On failure, the return inside onFailure leaves zipAndUploadInternal entirely,
            // because onFailure is inline. That way no token is requested for an image that could
            // not be compressed.
            kotlin.runCatching {
                val fileBeforeWEBP: File = compressImage(filePath)
                innerRes = fileBeforeWEBP.absolutePath
            }.onFailure {
                TrendLog.e("ImageZip", "uploadImageBeforeZip error because ${it.message}")
                callback(false, "")
                return
            }
            uploadFile = innerRes
        }
        // 3、上传图片
        val accessToken: OSSToken? = getAccessToken(File(filePath).getSuffix())
        if (accessToken == null) {
            callback(false, "")
            return
        }
        oss = initOSS(
            credentialProvider = OSSStsTokenCredentialProvider(
                accessToken.accessKeyId,
                accessToken.accessKeySecret,
                accessToken.securityToken
            )
        )
        // The coroutine only starts the asynchronous put and then ends, so zipAndUploadInternal
        // returns before the upload completes.
        GlobalScope.launch(Dispatchers.Main) {
            doUpload(callback, accessToken.fileKey, uploadFile, progressCallback, needFullUrl)
        }
    }


    /**
     * Uploads the file unchanged, with no compression, following the same steps of fetching a
     * token, building a client and calling doUpload on Main.
     */
    fun upload(
        filePath: String,
        progressCallback: (Long, Long) -> Unit = { _, _ -> },
        callback: (Boolean, String) -> Unit = { _, _ -> },
        needFullUrl: Boolean = false
    ) {
        // run only makes launch resolve against GlobalScope. The method returns at once, and
        // results arrive only through callback.
        GlobalScope.run {
            launch(Dispatchers.IO) {
                val accessToken: OSSToken? = getAccessToken(File(filePath).getSuffix())
                if (accessToken == null) {
                    callback(false, "")
                } else {
                    oss = initOSS(
                        credentialProvider = OSSStsTokenCredentialProvider(
                            accessToken.accessKeyId,
                            accessToken.accessKeySecret,
                            accessToken.securityToken
                        )
                    )
                    GlobalScope.launch(Dispatchers.Main) {
                        doUpload(
                            callback, accessToken.fileKey, filePath, progressCallback, needFullUrl
                        )
                    }
                }
            }
        }
    }

    /**
     * Runs compression, token fetch and upload on the IO dispatcher via zipAndUploadInternal.
     */
    fun uploadImageBeforeZip(
        filePath: String,
        progressCallback: (Long, Long) -> Unit = { _, _ -> },
        callback: (Boolean, String) -> Unit = { _, _ -> },
        needFullUrl: Boolean = false
    ) {
        GlobalScope.run {
            launch(Dispatchers.IO) {
                zipAndUploadInternal(filePath, callback, progressCallback, needFullUrl)
            }
        }
    }

    fun uploadImageBeforeZipMulti(
        photos: List<Photo>,
        progressCallback: (Long, Long) -> Unit = { _, _ -> },
        callback: (Boolean, List<Photo>?) -> Unit = { _, _ -> },
        needFullUrl: Boolean = false
    ) {
        // The index lets the gathered results be sorted back into input order, whatever order the
        // uploads finish in.
        photos.forEachIndexed { index, photo ->
            photo.index = index
        }
        // rtList and failed are shared by all per-photo callbacks and are only changed inside
        // synchronized(rtList).
        val rtList: ArrayList<Photo> = arrayListOf()
        var failed = false
        GlobalScope.run {
            launch(Dispatchers.IO) {
                // Photos are handled one after another: each compression and token fetch finishes
                // before the next photo starts. The puts themselves run asynchronously, though, so
                // their completions can arrive in any order. With an empty list no per-photo
                // callback runs, so the aggregate callback is never invoked.
                photos.forEach { photo ->
                    // Each photo gets its own helper, so its client is not replaced by the next one's.
                    OSSUploadHelper().zipAndUploadInternal(photo.path, callback = { success, url ->
                        if (success) {
                            // A failed photo keeps its local path in the returned list.
                            photo.path = url
                        }
                        synchronized(rtList) {
                            if (!success) failed = true
                            rtList.add(photo)
                            // The aggregate callback fires once, when every photo has reported
                            // back, and it passes false if any photo failed.
                            if (rtList.size == photos.size) {
                                // For example, if completions arrive for indices 2, 0 and 1, the
                                // list is sorted to 0, 1, 2 before it is handed back.
                                rtList.sortBy { it.index }
                                callback(!failed, rtList)
                            }
                        }
                    }, needFullUrl = needFullUrl)
                }
            }
        }
    }

    /**
     * Works like upload, except that bucketPath is passed through to doUpload to prefix the object
     * key.
     */
    fun uploadWithPath(
        filePath: String,
        bucketPath: String,
        progressCallback: (Long, Long) -> Unit = { _, _ -> },
        callback: (Boolean, String) -> Unit = { _, _ -> },
        needFullUrl: Boolean = false
    ) {
        GlobalScope.run {
            launch(Dispatchers.IO) {
                val accessToken: OSSToken? = getAccessToken(File(filePath).getSuffix())
                if (accessToken == null) {
                    callback(false, "")
                } else {
                    oss = initOSS(
                        credentialProvider = OSSStsTokenCredentialProvider(
                            accessToken.accessKeyId,
                            accessToken.accessKeySecret,
                            accessToken.securityToken
                        )
                    )
                    GlobalScope.launch(Dispatchers.Main) {
                        doUpload(
                            callback,
                            accessToken.fileKey,
                            filePath,
                            progressCallback,
                            needFullUrl,
                            bucketPath
                        )
                    }
                }
            }
        }
    }

}
