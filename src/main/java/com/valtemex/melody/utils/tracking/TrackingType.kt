package com.valtemex.melody.utils.tracking

/**
 * The analytics service an event is reported to.
 */
enum class TrackingType {
    UM,
    Firebase
}
