package com.valtemex.melody.utils.db.ai

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An AI audio message (id) that the user has played.
 */
@Entity(tableName = "audio_read")
class AudioReadBean {
    @PrimaryKey
    var id: Long = 0
    var aiUserId: Long = 0
}
