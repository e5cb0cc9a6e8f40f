/*
 * Maps between account UserInfo and RecentChatAiBean by copying the same six fields each way, so a
 * user can be stored as a recent chat row and rebuilt.
 */
package com.valtemex.melody.utils.db.ai

import com.valtemex.melody.account.UserInfo

/**
 * Any bean field besides these six keeps the default from RecentChatAiBean().
 */
fun UserInfo.toRecentChatAi(): RecentChatAiBean {
    val bean = RecentChatAiBean()
    bean.userId = this.userId
    bean.authDetail = this.authDetail
    bean.nickname = this.nickname
    bean.resume = this.resume
    bean.gender = this.gender
    bean.avatar = this.avatar
    return bean
}

/**
 * A round trip preserves only the six copied fields, and other UserInfo properties take their
 * UserInfo() defaults.
 */
fun RecentChatAiBean.toUserInfo(): UserInfo {
    val info = UserInfo()
    info.userId = this.userId
    info.authDetail = this.authDetail
    info.nickname = this.nickname
    info.resume = this.resume
    info.gender = this.gender
    info.avatar = this.avatar
    return info
}
