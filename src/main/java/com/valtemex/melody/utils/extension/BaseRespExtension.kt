/*
 * Converts a BaseResp into a WrapResult: success wraps data, a code recognised by ErrorCodeHandler
 * yields its exception, and any other failure toasts msg on the main thread and wraps a
 * RequestException with code and msg. The overload taking any passes that value only into the
 * success result.
 */
package com.valtemex.melody.utils.extension

import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.valtemex.melody.MainApplication
import com.valtemex.melody.api.restapi.ErrorCodeHandler
import com.valtemex.melody.api.restapi.RequestException
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.BaseResp

import app.constants.CommonConst

/**
 * 扩展为 WrapResult
 */
fun <T> BaseResp<T>.dataConvert(): WrapResult<T> {
    if (code == CommonConst.SUCCESS_CODE) {
        return WrapResult(data)
    }
    // A null msg is passed to the handler as "".
    val exception: RequestException? = ErrorCodeHandler.handleErrorCode(this.code, this.msg.orEmpty())
    if (exception != null) {
        return WrapResult(exception)
    }
    // Rewrites the response's own msg, turning an empty string into null; posting to the main
    // looper lets the toast show even when this runs on a background thread.
    msg = if (msg.isNullOrEmpty()) null else {
        Handler(Looper.getMainLooper()).post {
            try {
                Toast.makeText(MainApplication.getInstance(), msg, Toast.LENGTH_SHORT).show()
            } catch (e: Throwable) {
            }
        }
        msg
    }
    // The exception carries the code and msg, which may be null here.
    return WrapResult(RequestException(this.code, this.msg))
}

/**
 * 扩展为 WrapResult
 */
fun <T> BaseResp<T>.dataConvert(any: Any): WrapResult<T> {
    if (code == CommonConst.SUCCESS_CODE) {
        // any reaches only this success result; every failure path drops it.
        return WrapResult(data, any)
    }
    val exception: RequestException? = ErrorCodeHandler.handleErrorCode(this.code, this.msg.orEmpty())
    if (exception != null) {
        return WrapResult(exception)
    }
    msg = if (msg.isNullOrEmpty()) null else {
        Handler(Looper.getMainLooper()).post {
            try {
                Toast.makeText(MainApplication.getInstance(), msg, Toast.LENGTH_SHORT).show()
            } catch (e: Throwable) {
            }
        }
        msg
    }
    return WrapResult(RequestException(this.code, msg))
}
