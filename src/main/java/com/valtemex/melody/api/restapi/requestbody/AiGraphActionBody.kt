package com.valtemex.melody.api.restapi.requestbody

/**
 * An action on the AI drawing [id]; [action] is one of the constants below.
 */
class AiGraphActionBody(val id: String, val action: String) {
    companion object {
        const val CANCEL = "cancel"
    }
}
