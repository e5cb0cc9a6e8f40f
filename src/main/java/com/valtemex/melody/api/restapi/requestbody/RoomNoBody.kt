package com.valtemex.melody.api.restapi.requestbody

/**
 * Description: 房间号请求实体
 */
class RoomNoBody(val roomNo:Long)
