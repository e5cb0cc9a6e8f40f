package com.valtemex.melody.utils.push

/**
 * A push's custom (pass-through) message; [type] is its event type, as in PushParser's events.
 */
class CustomMsg(val type: Int)
