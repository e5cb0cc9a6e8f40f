/*
 * Delivers request outcomes to lifecycle-aware observers: for each emitted WrapResult, the
 * caller's block configures a fresh builder, which then gets onDone or onUndone.
 */
package com.valtemex.melody.api.restapi

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

class MutableRequestLiveData<T> : MutableLiveData<WrapResult<T>> {
    constructor()

    constructor(value: T) : super(WrapResult(value))

    fun observeState(
        owner: LifecycleOwner,
        function: MutableRequestResultBuilder<T>.() -> Unit,
    ) {
        observe(owner) {
            val builder = MutableRequestResultBuilder<T>()
            // A success flag paired with a null result still goes to onUndone, with a possibly
            // null exception.
            if (it.isSuccess && it.result != null) {
                function(builder)
                builder.onDone(it.result!!)
            } else {
                function(builder)
                builder.onUndone(it.exception)
            }
        }
    }
}
