// Stand-in for Umeng analytics (com.umeng.umsdk, a vendor service that is not rebuilt): keeps every event it is given, in order.
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    class Event(val eventId: String, val params: Map<String, Any>)

    /** The events reported so far. */
    @JvmStatic
    val events: MutableList<Event> = ArrayList()

    @JvmStatic
    fun onEventObject(context: Context, eventId: String, params: Map<String, Any>) {
        synchronized(events) { events.add(Event(eventId, HashMap(params))) }
    }
}
