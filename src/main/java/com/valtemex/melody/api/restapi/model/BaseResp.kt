package com.valtemex.melody.api.restapi.model

/**
 * The backend's response envelope: a business code (CommonConst.SUCCESS_CODE on success), a
 * message and the payload.
 */
class BaseResp<T>(val code: Int, var msg: String?, val data: T)
