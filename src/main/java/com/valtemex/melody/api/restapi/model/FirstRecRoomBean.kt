package com.valtemex.melody.api.restapi.model

/**
 * The room recommended to a user on first entering the home page.
 */
class FirstRecRoomBean
