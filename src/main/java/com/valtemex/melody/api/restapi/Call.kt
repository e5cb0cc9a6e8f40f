/*
 * Declares a request that can be cancelled, cloned and answered through a Callback.
 */
package com.valtemex.melody.api.restapi

interface Call<T : Any?> {
    fun cancel()
    fun clone(): Call<T>
    fun request(callback: Callback<T>)
}
