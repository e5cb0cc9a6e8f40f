/*
 * Wraps a Retrofit call so that async requests fail at once when the network is down. HTTP 200
 * responses pass straight through, and other codes go through ErrorCodeProcessor before becoming a
 * RequestException. Synchronous members hand off directly to the wrapped call. Async results run
 * on callbackExecutor when one is given, or else on the thread where the wrapped call reports.
 */
package com.valtemex.melody.api.restapi

import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.manager.NetworkManager
import okhttp3.Request
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.net.HttpURLConnection
import java.util.concurrent.Executor

class CallImpl<T : Any?> constructor(
    private val call: Call<T>,
    private val callbackExecutor: Executor?
) : Call<T> {

    override fun cancel() = call.cancel()

    override fun isCanceled() = call.isCanceled()

    @Throws(IOException::class)
    override fun execute(): Response<T> {
        return call.execute()
    }

    override fun enqueue(callback: Callback<T>) {
        // With no network the callback fails at once with code 101, and no request is sent.
        if (!NetworkManager.getInstance(MainApplication.getInstance()).isNetworkOk()) {
            callback.onFailure(
                call,
                RequestException(
                    101,
                    MainApplication.getInstance().getString(R.string.no_network)
                )
            )
            return
        }
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                // When the executor is null, the elvis operator runs the handler inline.
                callbackExecutor?.run {
                    execute {
                        processResponse(response, callback, call)
                    }
                } ?: processResponse(response, callback, call)
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                callbackExecutor?.run {
                    execute {
                        processFailure(t, callback, call)
                    }
                } ?: processFailure(t, callback, call)
            }

            private fun processFailure(t: Throwable, callback: Callback<T>, call: Call<T>) {
                TrendLog.e("Request", "request fail =" + t.message)
                callback.onFailure(call, t)
            }

            private fun processResponse(
                response: Response<T>,
                callback: Callback<T>,
                call: Call<T>
            ) {
                runCatching {
                    TrendLog.i("Request", "response code =" + response.code())
                }
                val httpCode = response.code()
                // Only 200 counts as success, so a 201 or 204 also takes the error path.
                if (httpCode == HttpURLConnection.HTTP_OK) {
                    callback.onResponse(call, response)
                } else {
                    ErrorCodeProcessor.handleErrorForTokenFailed(response) {
                        // For 401 or 403 the processor reports true and the callback gets nothing
                        // here. Any other code, such as 500, becomes a RequestException carrying
                        // that status and message.
                        if (!it) {
                            callback.onFailure(
                                call,
                                RequestException(httpCode, response.message())
                            )
                        }
                    }
                }
            }
        })
    }

    override fun isExecuted() = call.isExecuted()

    override fun request(): Request = call.request()

    override fun timeout() = call.timeout()

    /**
     * Clones the inner call, since a Retrofit call runs only once, and keeps the same executor.
     */
    override fun clone(): Call<T> {
        return CallImpl(call.clone(), callbackExecutor)
    }
}
