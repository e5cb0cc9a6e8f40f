/*
 * Gets a request's outcome: data on success, which may be null, or a RequestException.
 */
package com.valtemex.melody.api.restapi

interface Callback<T : Any?> {
    fun onSuccess(data: T?)

    fun onError(error: RequestException)
}
