package com.valtemex.melody.api.restapi.requestbody

/**
 * A phone login with its verification code; fromUserId is the inviting user, if any.
 */
class DoLoginBody(
    val mobile: String,
    val verificationCode: String,
    val deviceId: String,
    val locale: String,
    val fromUserId: String?
)
