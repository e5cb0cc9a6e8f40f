/*
 * Reports completion with a result, or failure with an optional RequestException.
 */
package com.valtemex.melody.api.restapi

interface CallbackListener<R> {

    fun onDone(r: R)

    fun onUndone(e: RequestException?)
}
