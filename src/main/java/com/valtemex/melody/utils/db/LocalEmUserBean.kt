package com.valtemex.melody.utils.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The nickname and avatar of a chat-service user, kept for showing conversations.
 */
@Entity(tableName = "em_user")
data class LocalEmUserBean(
    @PrimaryKey val hxUid: String,
    val nickname: String,
    val avatar: String
)
