package com.valtemex.melody.api.restapi.model

/**
 * The room a user is live in now.
 */
class UserPersonalBean
