package com.valtemex.melody.api.restapi.model

/**
 * The user's real-name certification state.
 */
class CertInfo
