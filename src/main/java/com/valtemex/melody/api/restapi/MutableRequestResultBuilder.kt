package com.valtemex.melody.api.restapi

/**
 * Receiver of MutableRequestLiveData.observeState's block: onSuccess and onError set the handlers
 * that onDone and onUndone then run.
 */
class MutableRequestResultBuilder<T> : CallbackListener<T> {
    private var success: (T) -> Unit = {}
    private var error: (RequestException?) -> Unit = {}

    fun onSuccess(block: (T) -> Unit) {
        success = block
    }

    fun onError(block: (RequestException?) -> Unit) {
        error = block
    }

    override fun onDone(r: T) = success(r)

    override fun onUndone(e: RequestException?) = error(e)
}
