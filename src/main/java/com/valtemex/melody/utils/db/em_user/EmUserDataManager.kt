/*
 * Serves user records keyed by hxUid from an in-memory ConcurrentHashMap in front of the
 * application database's DAO. Writes go into the map at once and reach the database on an IO
 * coroutine. Reads check the map first and then fall back to the DAO, either on a background
 * coroutine or on the calling thread. When nothing is found, callers get a bean with empty
 * nickname and avatar instead of null.
 */
package com.valtemex.melody.utils.db.em_user

import com.valtemex.melody.MainApplication
import com.valtemex.melody.utils.db.LocalEmUserBean
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object EmUserDataManager {
    
    /**
     * Resolved on first use, so the database is only fetched when the manager is first touched.
     */
    val emUserInfoDao by lazy {
        MainApplication.getInstance().getDatabase().emUserInfoDao()
    }


    val userHashMap = ConcurrentHashMap<String, LocalEmUserBean>()

    /**
     * 插入和更新数据会更新用户信息
     */
    fun insertDataAsync(emUserInfo: LocalEmUserBean) {
        // The map is updated right away while the database write runs later, so a read straight
        // after this call already sees the new values.
        GlobalScope.launch(Dispatchers.IO) {
            insertNewDataSync(emUserInfo)
        }
        runCatching {
            userHashMap[emUserInfo.hxUid] = emUserInfo
        }
    }

    /**
     * 插入和更新数据会更新用户信息
     */
    @Synchronized
    fun insertNewDataSync(bean: LocalEmUserBean) {
        // Check-then-write; @Synchronized stops two calls from both seeing null and both
        // inserting. An update only writes nickname and avatar.
        if (emUserInfoDao.getEmUserBean(bean.hxUid) == null) {
            // 不存在就插入
            emUserInfoDao.insert(bean)
        } else {
            // 存在就更新
            emUserInfoDao.update(bean.hxUid, bean.nickname, bean.avatar)
        }
    }

    fun queryUserASync(hxUid: String): LocalEmUserBean {
        if (userHashMap.containsKey(hxUid)) {
            val resBean =
                runCatching {
                    userHashMap[hxUid]
                }.getOrNull()
            if (resBean != null) {
                return resBean
            }
            return LocalEmUserBean(
                hxUid = hxUid,
                nickname = "",
                avatar = "",
            )
        } else {
            // Returns the placeholder now and caches the result later on the main thread. If the
            // database had no row, that placeholder itself is cached and served from then on.
            GlobalScope.launch(Dispatchers.IO) {
                val resBean = queryUserSync(hxUid)
                GlobalScope.launch(Dispatchers.Main) {
                    userHashMap[hxUid] = resBean
                }
            }
            return LocalEmUserBean(
                hxUid = hxUid,
                nickname = "",
                avatar = "",
            )
        }
    }

    /**
     * Queries the DAO on the calling thread on every cache miss.
     */
    fun queryUserOnMainThreadSync(hxUid: String): LocalEmUserBean {
        if (userHashMap.containsKey(hxUid)) {
            val resBean =
                runCatching {
                    userHashMap[hxUid]
                }.getOrNull()
            if (resBean != null) {
                return resBean
            }
            val dbBean = emUserInfoDao.getEmUserBean(hxUid)
            if (dbBean != null) {
                userHashMap[hxUid] = dbBean
                return dbBean
            } else {
                return LocalEmUserBean(
                    hxUid = hxUid,
                    nickname = "",
                    avatar = "",
                )
            }
        } else {
            // A failing query falls through to the placeholder, and only a found row is cached, so
            // a missing user is queried again next time.
            val dbBean = runCatching { emUserInfoDao.getEmUserBean(hxUid) }.getOrNull()
            if (dbBean != null) {
                userHashMap[hxUid] = dbBean
                return dbBean
            } else {
                return LocalEmUserBean(
                    hxUid = hxUid,
                    nickname = "",
                    avatar = "",
                )
            }
        }
    }

    @Synchronized
    fun queryUserSync(hxUid: String): LocalEmUserBean {
        // Shares the object lock with insertNewDataSync, so a read never runs between its
        // existence check and its write.
        val emUserBean: LocalEmUserBean? = emUserInfoDao.getEmUserBean(hxUid)
        return if (emUserBean == null) {
            LocalEmUserBean(
                hxUid = hxUid,
                nickname = "",
                avatar = "",
            )
        } else {
            emUserBean
        }
    }
}
