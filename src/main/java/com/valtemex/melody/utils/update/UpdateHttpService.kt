/*
 * Update checks and the package download take separate paths. asyncGet and asyncPost build a
 * request and hand it to check, which reads the whole body as text and passes it on; download
 * instead streams the body to a file and reports progress as it goes. Download calls in flight are
 * kept in downloads, keyed by url, so cancelDownload can stop them, and each entry is removed once
 * its call fails or finishes.
 */
package com.valtemex.melody.utils.update

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.valtemex.melody.api.restapi.RequestManager
import com.xuexiang.xupdate.proxy.IUpdateHttpService
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * XUpdate's network. The check goes to the app's backend through the REST client's OkHttp client,
 * with its headers (a relative url is taken from its base url), its params sent as JSON; the
 * package is downloaded, without those headers, into the folder XUpdate names. Every answer comes
 * on the main thread, where XUpdate shows its prompt.
 */
class UpdateHttpService : IUpdateHttpService {

    /**
     * Used only by download; the checks go through the REST client's client instead.
     */
    private val client = OkHttpClient()

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * One entry per url, so a later download of the same url takes over the entry.
     */
    private val downloads = ConcurrentHashMap<String, Call>()

    override fun asyncGet(url: String, params: Map<String, Any>, callBack: IUpdateHttpService.Callback) {
        val httpUrl = HttpUrl.get(absoluteUrl(url)).newBuilder()
        params.forEach { (key, value) -> httpUrl.addQueryParameter(key, value.toString()) }
        check(Request.Builder().url(httpUrl.build()).build(), callBack)
    }

    override fun asyncPost(url: String, params: Map<String, Any>, callBack: IUpdateHttpService.Callback) {
        val body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), Gson().toJson(params))
        check(Request.Builder().url(absoluteUrl(url)).post(body).build(), callBack)
    }

    override fun download(url: String, path: String, fileName: String, callback: IUpdateHttpService.DownloadCallback) {
        // onStart runs at once on the calling thread, before the request is queued; every later
        // callback comes through mainHandler.
        callback.onStart()
        val call = client.newCall(Request.Builder().url(url).build())
        downloads[url] = call
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                downloads.remove(url)
                mainHandler.post { callback.onError(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    response.use {
                        val body = it.body()
                        // A non-2xx answer or a missing body is thrown here, so the catch below
                        // reports it through onError.
                        if (!it.isSuccessful || body == null) throw IOException("HTTP ${it.code()}")
                        val file = File(path, fileName)
                        val total = body.contentLength()
                        var done = 0L
                        // Starts at -1 so that the first chunk is always reported when the length
                        // is known.
                        var percent = -1L
                        body.byteStream().use { input ->
                            file.outputStream().use { output ->
                                val buffer = ByteArray(8192)
                                while (true) {
                                    val read = input.read(buffer)
                                    if (read < 0) break
                                    output.write(buffer, 0, read)
                                    done += read
                                    // Progress is reported once a whole percent more is done.
                                    if (total > 0 && done * 100 / total != percent) {
                                        // Whole percents come from integer division. With a total
                                        // of 2,000,000 and 8192-byte reads, the first read gives 0
                                        // (reported, since it differs from -1), the second gives 0
                                        // again (skipped), and the third gives 1. An unknown
                                        // length (total not above 0) gives no progress at all.
                                        percent = done * 100 / total
                                        val progress = done.toFloat() / total
                                        mainHandler.post { callback.onProgress(progress, total) }
                                    }
                                }
                            }
                        }
                        // Posted after both streams are closed, so the file is complete when
                        // onSuccess sees it.
                        mainHandler.post { callback.onSuccess(file) }
                    }
                } catch (e: Throwable) {
                    mainHandler.post { callback.onError(e) }
                } finally {
                    // Runs on success and error alike, so a finished download can no longer be
                    // reached by cancelDownload.
                    downloads.remove(url)
                }
            }
        })
    }

    override fun cancelDownload(url: String) {
        downloads.remove(url)?.cancel()
    }

    private fun check(request: Request, callBack: IUpdateHttpService.Callback) {
        RequestManager.getInstance().client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { callBack.onError(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read to a string inside use, so the response is closed before the
                // post. A failed status or an absent body gives null.
                val result = response.use { if (it.isSuccessful) it.body()?.string() else null }
                mainHandler.post {
                    if (result != null) callBack.onSuccess(result) else callBack.onError(IOException("HTTP ${response.code()}"))
                }
            }
        })
    }

    private fun absoluteUrl(url: String): String {
        if (url.startsWith("http")) return url
        // The base url's trailing slashes are cut and the relative url is appended as it is, so
        // the relative url carries its own leading slash: a base ending "api/" and "/check" give
        // "api/check".
        return RequestManager.getInstance().baseUrl.trimEnd('/') + url
    }
}
