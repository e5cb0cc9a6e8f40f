/*
 * Checks the maps and command objects the message factories build from the current user. The test
 * sets a user in AccountManager, then checks a chat message map and three CommonMsg commands:
 * start broadcast, follow state and kick-off. The factories read the sender's id, name, tags and
 * rtc uid from that user, so it must be set first.
 */
package com.valtemex.melody.im.rtm

import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.im.em.EmMsgFactory
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommonMsgTest {

    @Test
    fun messagesCarryWhatTheyNameAndTheSender() {
        // The factories read the sender from this user, so it must be set before any message is
        // built.
        AccountManager.setCurrentUserInfo(UserInfo.genEmptyUser().apply {
            userId = 10001
            nickname = "Mia"
            ext.rtcUid = 77
            chatTags = listOf("new")
        })
        // With an image url the text comes back with a marker after it; the first argument becomes
        // the role.
        val chat = EmMsgFactory.genChatMsg(2, "look", "https://img.example/a.png", admin = false)
        assertEquals("look[图片]", chat["txt"])
        // The tags are sent as a JSON array string, not as a list.
        assertEquals(listOf(10001L, "Mia", 2, "[\"new\"]"), listOf(chat["userId"], chat["userName"], chat["role"], chat["chatTags"]))
        // The user has no medal or club, so those keys are left out and not written empty.
        assertFalse(chat.containsKey("medalIcon") || chat.containsKey("clubName"))

        val start = CommonMsg.genStartBroadcastMsg("ch-9", "9")!!
        assertEquals(1000, start.command)
        // The channel and room id are joined into one JSON content string.
        assertEquals("""{"rtcChannel":"ch-9","roomId":"9"}""", start.content)
        val follow = JSONObject(CommonMsg.genNotifyOtherToKnowFollowStateMsg(9).toJson())
        // 121 is the follow-state command, and the room id is written as a long.
        assertEquals(121 to 9L, follow.getInt("command") to follow.getLong("roomId"))
        // The sender's rtcUid of 77 comes back in the content under agroaUid.
        assertEquals(77L, JSONObject(follow.getString("content")).getLong("agroaUid"))
        assertEquals("""{"userId":10002}""", CommonMsg.genKickOffRoom(10002).content)
    }
}
