package com.valtemex.melody.api.restapi.model

/**
 * An AI character card of the writing grid.
 */
class AiWriteBean(
    val bgPic: String?,
    val icon: String?,
    val title: String?,
    val description: String?,
    val aiUserId: Long
)
