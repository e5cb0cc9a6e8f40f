package com.valtemex.melody.api.restapi.requestbody

/**
 * Which list of packages is asked for.
 */
class CashReqBody(val type: Int)
