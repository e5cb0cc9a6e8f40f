package com.valtemex.melody.api.restapi.requestbody

/**
 * The version check: the platform (2 is Android) and the version, if given.
 */
class UpdateBody(val platform: Int, val version: String?)
