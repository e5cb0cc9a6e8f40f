package com.valtemex.melody.api.restapi

/**
 * A failed request: the server's business code or the HTTP status (101 when offline), with the
 * message to show.
 */
class RequestException(val errorCode: Int, message: String?) : Exception(message) {
    constructor() : this(-1, null)
}
