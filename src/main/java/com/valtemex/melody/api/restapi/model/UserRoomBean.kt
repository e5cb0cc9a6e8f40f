package com.valtemex.melody.api.restapi.model

/**
 * A page of rooms.
 */
class UserRoomBean
