/*
 * Request body for a gift ranking tab: a scope plus a room id that defaults to 0.
 */
package com.valtemex.melody.api.restapi.requestbody

class GiftRankTabBody(
    val scope: Int,
    /**
     * 房间id
     */
    val roomId:Long = 0L
)
