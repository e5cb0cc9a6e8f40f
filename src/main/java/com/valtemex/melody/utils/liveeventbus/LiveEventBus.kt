package com.valtemex.melody.utils.liveeventbus

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * In-process event bus: one LiveData channel per key. Values are delivered on the main thread, in
 * the order they were posted, to the observers of that key.
 */
class LiveEventBus private constructor() {

    private val bus = HashMap<String, Observable>()

    @Synchronized
    fun with(key: String): Observable = bus.getOrPut(key) { Observable() }

    /**
     * Drops the channels of these keys, so their observers get nothing more.
     */
    @Synchronized
    fun removeKeyArr(keys: List<String>) {
        keys.forEach { bus.remove(it) }
    }

    class Observable : MutableLiveData<Any?>() {

        /** An event that carries no value. */
        fun post() = postValue(null)

        /**
         * From any thread; every value posted is delivered, none is merged with the next.
         */
        override fun postValue(value: Any?) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                setValue(value)
            } else {
                mainHandler.post { setValue(value) }
            }
        }
    }

    companion object {
        private val mainHandler = Handler(Looper.getMainLooper())
        private val instance = LiveEventBus()

        @JvmStatic
        fun get(): LiveEventBus = instance
    }
}
