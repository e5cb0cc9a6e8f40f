package com.valtemex.melody.api.restapi.requestbody

/**
 * Asks for a login verification code for a phone number in a region.
 */
class VerificationBody(val mobile: String, val locale: String)
