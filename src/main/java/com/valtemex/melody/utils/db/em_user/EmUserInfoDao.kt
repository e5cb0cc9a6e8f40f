/*
 * Room DAO for the em_user table: a lookup by hxUid, an insert that replaces any row with the same
 * key, and an in-place update.
 */
package com.valtemex.melody.utils.db.em_user

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.valtemex.melody.utils.db.LocalEmUserBean

@Dao
interface EmUserInfoDao {

    @Query("select * from em_user where hxUid=:hxUid")
    fun getEmUserBean(hxUid: String): LocalEmUserBean?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(bean: LocalEmUserBean)

    /**
     * Changes nothing when no row has that hxUid; insert adds such a row.
     */
    @Query("update em_user set nickname=:nickname, avatar=:avatar where hxUid=:hxUid")
    fun update(hxUid: String, nickname: String, avatar: String)
}
