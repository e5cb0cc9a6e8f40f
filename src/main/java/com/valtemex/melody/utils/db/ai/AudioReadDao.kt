/*
 * Room DAO tracking read audio per aiUserId in the audio_read table, written by upsert.
 */
package com.valtemex.melody.utils.db.ai

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface AudioReadDao {

    /**
     * Returns every matching row, and an empty list when nothing was stored for that aiUserId.
     */
    @Query("select * from audio_read where aiUserId=:aiUserId")
    fun isAudioRead(aiUserId: Long): List<AudioReadBean>

    /**
     * A row that conflicts with a stored one replaces it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun setAudioRead(audio: AudioReadBean)
}
