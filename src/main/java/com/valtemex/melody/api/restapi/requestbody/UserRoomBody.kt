/*
 * Request body that pairs a user id with a room id.
 */
package com.valtemex.melody.api.restapi.requestbody

class UserRoomBody(val userId: Long, val roomId: Long)
