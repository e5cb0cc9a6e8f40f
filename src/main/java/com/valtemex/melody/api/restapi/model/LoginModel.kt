package com.valtemex.melody.api.restapi.model

/**
 * A login's result: the session token and the account status (200 logged in, 400 disabled).
 */
class LoginModel(val token: String?, val status: Int?)
