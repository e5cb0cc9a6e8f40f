/*
 * Collects an event name, typed parameters and target analytics types through chained calls, then
 * hands itself to TrackingHelper to send. Parameters share one map, so a repeated key keeps its
 * last value.
 */
package com.valtemex.melody.utils.tracking

class TrackingBuilder(val eventName: String) {

    private val mParams = hashMapOf<String, Any>()

    private val mTypeList = arrayListOf<TrackingType>()

    fun addParams(key: String, value: String?): TrackingBuilder {
        try {
            // A null value is skipped, so the key stays absent or keeps any earlier value.
            if (value == null) {
                return this
            }
            mParams[key] = value;
        } catch (e: Throwable) {
        }
        return this
    }

    fun addParams(key: String, value: Long): TrackingBuilder {
        try {
            mParams[key] = value;
        } catch (e: Throwable) {
        }
        return this
    }

    fun addParams(key: String, value: Int): TrackingBuilder {
        try {
            mParams[key] = value;
        } catch (e: Throwable) {
        }
        return this
    }

    /**
     * Returns the builder's own map rather than a copy, so later addParams calls show up in it.
     */
    fun allParams(): Map<String, Any> {
        return mParams
    }

    fun contains(type: TrackingType): Boolean {
        return mTypeList.contains(type)
    }

    fun track() {
        try {
            // Checked first so calling track() more than once does not add UM again.
            if (!mTypeList.contains(TrackingType.UM)) {
                mTypeList.add(TrackingType.UM)
            }
            TrackingHelper.track(this)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Appends without the duplicate check used in track(), so a type can appear twice, which
     * contains() ignores.
     */
    fun with(type: TrackingType): TrackingBuilder {
        mTypeList.add(type)
        return this
    }

}
