package com.valtemex.melody.api.restapi.requestbody

/**
 * A one-key login with the carrier's token; promoter is the inviting user, if any.
 */
class OneKeyBody(val oaid: String, val token: String, val deviceId: String, val promoter: String?)
