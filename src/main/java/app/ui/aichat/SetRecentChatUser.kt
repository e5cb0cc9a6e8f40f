/*
 * Shows a stored recent-chat record's AI user by converting it with toUserInfo.
 */
package app.ui.aichat

import com.valtemex.melody.utils.db.ai.RecentChatAiBean
import com.valtemex.melody.utils.db.ai.toUserInfo

internal fun setRecentChatUser(fragment: AiChatFragment, recentChat: RecentChatAiBean) {
    fragment.setUserInfo(recentChat.toUserInfo())
}
