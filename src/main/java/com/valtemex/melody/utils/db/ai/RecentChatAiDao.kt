/*
 * Room DAO for the recent_ai_chat table: rows are upserted one at a time and removed by userId.
 * Reads return a user's rows, all rows, the top four or an offset page, each ordered newest
 * updateTime first except the userId lookup.
 */
package com.valtemex.melody.utils.db.ai

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface RecentChatAiDao {
    companion object {
        const val DEFAULT_PAGE_SIZE = 30
    }
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(recentChatAiBean: RecentChatAiBean)

    @Query("select * from recent_ai_chat where userId=:userId")
    fun query(userId: Long): List<RecentChatAiBean>

    @Query("select * from recent_ai_chat order by updateTime desc")
    fun queryAll(): List<RecentChatAiBean>

    /**
     * The offset 0 with count 4 yields at most the four most recently updated rows.
     */
    @Query("select * from recent_ai_chat order by updateTime desc limit 0,4 ")
    fun queryTopFour(): List<RecentChatAiBean>

    // :page is used as the row offset, followed by up to 30 rows
    @Query("select * from recent_ai_chat order by updateTime desc limit :page,30 ")
    fun queryPage(page: Int): List<RecentChatAiBean>

    /**
     * Removes all rows for userId and does nothing if none match.
     */
    @Query("delete from recent_ai_chat where userId=:userId")
    fun delete(userId: Long)

}
