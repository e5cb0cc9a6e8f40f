package com.valtemex.melody.api.restapi.model

/**
 * The result of an invitation-code check.
 */
class StatusBean
