// Stand-in for Firebase Analytics (a Google service that is not rebuilt): keeps every event it is given, in order.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {
    class Event(val name: String, val params: Bundle?)

    /** The events logged so far. */
    val events: MutableList<Event> = ArrayList()

    fun logEvent(name: String, params: Bundle?) {
        synchronized(events) { events.add(Event(name, params?.let { Bundle(it) })) }
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
