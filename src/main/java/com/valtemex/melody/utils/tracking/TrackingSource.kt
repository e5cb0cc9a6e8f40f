package com.valtemex.melody.utils.tracking

/**
 * Values of TrackingKey.SOURCE: the page an event comes from.
 */
object TrackingSource {
    const val LOGIN = "login"
}
