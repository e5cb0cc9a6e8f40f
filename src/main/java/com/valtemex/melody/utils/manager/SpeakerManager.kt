/*
 * Holds the speaker order (麦序) for the current room and the ids of users invited to speak.
 * changeRoom wipes both lists when the room id differs, addSpeaker drops the user's pending
 * invitation, and updateAllList rebuilds the speakers from room detail data.
 */
package com.valtemex.melody.utils.manager

import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.model.DetailRoomBean
import com.valtemex.melody.utils.RemovingArrayList

object SpeakerManager {
    /**
     * 1000 * 60 * 3 = 180000 ms, which is three minutes.
     */
    val INVITATION_TIMEOUT = 1000 * 60 * 3L
    val MAX_SPEAKER_COUNT = 6
    val mInvitedUserList = RemovingArrayList<Long>(INVITATION_TIMEOUT)

    /**
     * 麦序
     */
    val speakers = ArrayList<UserInfo>()

    private var mCurrentRoomId = 0L

    fun changeRoom(roomId: Long) {
        // Calling with the same room id keeps both lists. The id starts at 0, so a first call with
        // 0 changes nothing.
        if (roomId == mCurrentRoomId) {
            return
        }
        mCurrentRoomId = roomId
        speakers.clear()
        mInvitedUserList.release()
        mInvitedUserList.clear()
    }

    fun addSpeaker(user: UserInfo) {
        if (mInvitedUserList.contains(user.userId)) {
            mInvitedUserList.remove(user.userId)
        }
        speakers.add(user)
    }

    fun removeSpeaker(userId: Long) {
        var deleted: UserInfo? = null
        // Removal waits until after the loop, because removing from an ArrayList during for-each
        // iteration throws ConcurrentModificationException. At most one entry goes per call.
        for (info in speakers) {
            if (userId == info.userId) {
                deleted = info
            }
        }
        if (deleted != null) {
            speakers.remove(deleted)
        }
    }

    fun updateAllList(detailData: DetailRoomBean) {
        speakers.clear()
        detailData.speakers?.forEach {
            speakers.add(it.toUserInfo())
        }
    }

}
