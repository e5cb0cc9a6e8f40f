package com.valtemex.melody.api.restapi.model

/**
 * A refreshed login token.
 */
class TokenBean(val token: String?)
