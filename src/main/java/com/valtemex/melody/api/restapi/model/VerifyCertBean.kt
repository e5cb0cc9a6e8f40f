package com.valtemex.melody.api.restapi.model

/**
 * The start of a real-name verification.
 */
class VerifyCertBean
