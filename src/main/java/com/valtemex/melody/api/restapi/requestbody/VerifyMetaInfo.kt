package com.valtemex.melody.api.restapi.requestbody

/**
 * The data a real-name verification starts with.
 */
class VerifyMetaInfo(val realName: String, val certId: String, val verifyId: String)
