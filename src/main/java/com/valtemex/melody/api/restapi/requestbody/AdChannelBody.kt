package com.valtemex.melody.api.restapi.requestbody

/**
 * The device whose install channel is reported.
 */
class AdChannelBody(val deviceId: String)
