package com.valtemex.melody.api.restapi.model

/**
 * A user's details within a room.
 */
class UserInfoInRoom
