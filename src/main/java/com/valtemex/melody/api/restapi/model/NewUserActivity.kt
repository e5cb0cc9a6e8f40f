package com.valtemex.melody.api.restapi.model

/**
 * The new-user activity picture, its size and the scheme a tap opens.
 */
class NewUserActivity(val image: String, val width: Int, val height: Int, val scheme: String?)
