/*
 * Room database class that declares three entity tables at schema version 1 and three DAO
 * accessors; Room generates the implementation behind these abstract methods.
 */
package com.valtemex.melody.utils.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.valtemex.melody.utils.db.ai.AudioReadBean
import com.valtemex.melody.utils.db.ai.AudioReadDao
import com.valtemex.melody.utils.db.ai.RecentChatAiBean
import com.valtemex.melody.utils.db.ai.RecentChatAiDao
import com.valtemex.melody.utils.db.em_user.EmUserInfoDao

/**
 * The app's local database: recent AI chats, played AI audios and chat-service users.
 */
@Database(
    entities = [RecentChatAiBean::class, AudioReadBean::class, LocalEmUserBean::class],
    version = 1,
    exportSchema = false
)
/**
 * With exportSchema false no schema file is written, and any change to an entity needs the version
 * raised, together with a migration or a fallback set where the database is built.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun recentChatAiDao(): RecentChatAiDao

    abstract fun audioReadDao(): AudioReadDao

    abstract fun emUserInfoDao(): EmUserInfoDao
}
