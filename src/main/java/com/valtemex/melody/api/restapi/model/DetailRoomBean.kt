package com.valtemex.melody.api.restapi.model

/**
 * A room's details.
 */
class DetailRoomBean(val speakers: List<SpeakersBean>?) {
    /**
     * The fans-club board a user wears in the room.
     */
    class WearingFansClubBoard(
        val intimacyLevel: Int,
        val clubName: String?,
        val style: Int?,
        val hasEnterEffect: Boolean?
    )
}
