package com.valtemex.melody.api.restapi.requestbody

/**
 * The state of an outside service (type 5 is the chat service) and its error code.
 */
class ThirdPartBody(val type: Int, val status: Boolean, val code: Int)
