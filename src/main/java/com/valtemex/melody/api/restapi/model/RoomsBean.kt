package com.valtemex.melody.api.restapi.model

/**
 * A room in the change-room list.
 */
class RoomsBean(val name: String? = null)
