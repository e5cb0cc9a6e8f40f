/*
 * Holds the outcome of one request: a result or a RequestException, plus an optional callback
 * payload and a pull flag that setIsPull sets and returns this for chaining.
 */
package com.valtemex.melody.api.restapi

class WrapResult<T> {
    var isSuccess: Boolean = false
        private set
    private var isPull: Boolean = false
    var exception: RequestException? = null
        private set
    var result: T? = null
        private set
    var callbackData: Any? = null

    constructor()

    constructor(result: T) {
        setSuccessResult(result)
    }

    constructor(e: RequestException) {
        setFail(e)
    }

    constructor(result: T, callbackData: Any) {
        setSuccessResult(result)
        this.callbackData = callbackData
    }

    /**
     * Setting success leaves any earlier exception in place, and setFail leaves an earlier result,
     * so only isSuccess tells which one applies.
     */
    fun setSuccessResult(d: T) {
        result = d
        isSuccess = true
    }

    fun setFail(e: RequestException) {
        exception = e
        isSuccess = false
    }

    /** The isSuccess flag, for callers that call it as a function. */
    @JvmName("success")
    fun isSuccess() = isSuccess

    fun getIsPull(): Boolean {
        return isPull
    }

    fun setIsPull(pull: Boolean): WrapResult<T> {
        isPull = pull
        return this
    }
}
