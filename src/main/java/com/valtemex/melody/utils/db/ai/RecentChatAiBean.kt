package com.valtemex.melody.utils.db.ai

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An AI character the user chatted with recently, with the last reply.
 */
@Entity(tableName = "recent_ai_chat")
class RecentChatAiBean {
    @PrimaryKey
    var userId: Long = 0
    var nickname: String = ""
    var avatar: String = ""
    var gender: Int = 0
    var resume: String? = null
    var authDetail: String? = null
    var updateTime: Long = 0
    var updateMsgTime: Long = 0
    var lastResponseId: Long = 0
    var lastResponse: String? = null
    var hasNew: Boolean = false
}
