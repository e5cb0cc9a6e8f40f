/*
 * Builds outgoing real-time room messages without sending them: each gen method creates an RtmMsg
 * for one RtmCode, stamps it with the current wall-clock time, and may add a JSON payload in
 * content and a room id on the envelope. Many payloads are filled from
 * AccountManager.currentUserInfo when the method runs, so the sender details are those of whoever
 * is signed in at that moment. CODE_MUTE_USER and CODE_CANCEL_MUTE are each built by two methods,
 * and the only difference between each pair is whether content is set.
 */
package com.valtemex.melody.im.rtm

import android.util.Log

import com.google.gson.Gson
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.DetailRoomBean
import com.valtemex.melody.api.restapi.model.DynamicEmojiInfo
import com.valtemex.melody.api.restapi.model.UserBean
import com.valtemex.melody.im.rtm.model.BroadcastInvitationModel
import com.valtemex.melody.im.rtm.model.PunishmentModel
import com.valtemex.melody.im.rtm.model.StartBroadcastModel
import com.valtemex.melody.im.rtm.model.UserIdModel
import com.valtemex.melody.im.rtm.model.UserIdNickNameModel

/**
 * Holds no state of its own; each call builds and returns a new RtmMsg, and the caller is
 * responsible for sending it.
 */
object CommonMsg {

    /**
     * The return type is nullable, but this method always returns a message. The RTC channel and
     * room id travel only inside content; the envelope's roomId field is left unset here.
     */
    fun genStartBroadcastMsg(channel: String, roomId: String): RtmMsg? {
        val rtmMsg = RtmMsg(RtmCode.CODE_START_BROADCAST)
        val dataMoel = StartBroadcastModel()
        dataMoel.rtcChannel = channel
        dataMoel.roomId = roomId
        rtmMsg.content = dataMoel.toJson()
        rtmMsg.timestamp = System.currentTimeMillis()
        return rtmMsg
    }

    /**
     * The payload names the current user by id, nickname, avatar and RTC uid. The room id is set
     * on the envelope, not inside content.
     */
    fun genNotifyOtherToKnowFollowStateMsg(roomId: Long): RtmMsg {
        val rtmMsg = RtmMsg(RtmCode.CODE_NOTIFY_FOLLOW_STATE)
        val dataMoel = BroadcastInvitationModel()
        val currentUserInfo = AccountManager.currentUserInfo
        dataMoel.userId = currentUserInfo.userId
        dataMoel.userName = currentUserInfo.nickname
        dataMoel.avatar = currentUserInfo.avatar
        // agroaUid is filled from ext.rtcUid converted with toLong; the same conversion appears in
        // every builder that fills agroaUid.
        dataMoel.agroaUid = currentUserInfo.ext.rtcUid.toLong()
        rtmMsg.content = dataMoel.toJson()
        rtmMsg.timestamp = System.currentTimeMillis()
        rtmMsg.roomId = roomId
        return rtmMsg
    }

    /**
     * hostInitiative is passed straight to genRtmUserBean, and that bean is serialized with a
     * fresh Gson instead of a model's toJson. No room id is set.
     */
    fun genInviteBroadcast(hostInitiative: Boolean): RtmMsg {
        val rtmMsg = RtmMsg(RtmCode.CODE_INVITE_BROADCAST)
        rtmMsg.timestamp = System.currentTimeMillis()

        val userBean = AccountManager.currentUserInfo.genRtmUserBean(hostInitiative)
        rtmMsg.content = Gson().toJson(userBean)
        return rtmMsg
    }

    /**
     * Carries the same four-field sender block as the refuse, hands-down, release-mic and
     * chat-board builders; only the RtmCode differs, so a change to that block has to be repeated
     * in each of them.
     */
    fun genAcceptBroadcast(): RtmMsg? {
        val rtmMsg = RtmMsg(RtmCode.CODE_ACCEPT_BROADCAST)
        val dataModel = BroadcastInvitationModel()
        val currentUserInfo = AccountManager.currentUserInfo
        dataModel.userId = currentUserInfo.userId
        dataModel.userName = currentUserInfo.nickname
        dataModel.avatar = currentUserInfo.avatar
        dataModel.agroaUid = currentUserInfo.ext.rtcUid.toLong()

        rtmMsg.content = dataModel.toJson()
        rtmMsg.timestamp = System.currentTimeMillis()

        return rtmMsg
    }

    /**
     * Same payload as genAcceptBroadcast; only CODE_REFUSE_BROADCAST tells the two apart.
     */
    fun genRefuseBroadcast(): RtmMsg? {
        val rtmMsg = RtmMsg(RtmCode.CODE_REFUSE_BROADCAST)
        val dataMoel = BroadcastInvitationModel()
        val currentUserInfo = AccountManager.currentUserInfo
        dataMoel.userId = currentUserInfo.userId
        dataMoel.userName = currentUserInfo.nickname
        dataMoel.avatar = currentUserInfo.avatar

        dataMoel.agroaUid = currentUserInfo.ext.rtcUid.toLong()

        rtmMsg.content = dataMoel.toJson()
        rtmMsg.timestamp = System.currentTimeMillis()

        return rtmMsg
    }

    fun genHandsDownMsg(): RtmMsg? {
        val rtmMsg = RtmMsg(RtmCode.CODE_HANDS_DOWN)
        val dataMoel = BroadcastInvitationModel()
        val currentUserInfo = AccountManager.currentUserInfo
        dataMoel.userId = currentUserInfo.userId
        dataMoel.userName = currentUserInfo.nickname
        dataMoel.avatar = currentUserInfo.avatar
        dataMoel.agroaUid = currentUserInfo.ext.rtcUid.toLong()

        rtmMsg.content = dataMoel.toJson()
        rtmMsg.timestamp = System.currentTimeMillis()

        return rtmMsg
    }

    /**
     * Of the BroadcastInvitationModel builders in this object, only this one sets gender and pos.
     * The pos argument is copied unchanged and is not range-checked.
     */
    fun genHandsUpMsg(pos: Int): RtmMsg? {
        val rtmMsg = RtmMsg(RtmCode.CODE_HANDS_UP)
        val dataMoel = BroadcastInvitationModel()
        val currentUserInfo = AccountManager.currentUserInfo
        dataMoel.userId = currentUserInfo.userId
        dataMoel.gender = currentUserInfo.gender
        dataMoel.userName = currentUserInfo.nickname
        dataMoel.avatar = currentUserInfo.avatar
        dataMoel.agroaUid = currentUserInfo.ext.rtcUid.toLong()
        dataMoel.pos = pos

        rtmMsg.content = dataMoel.toJson()
        rtmMsg.timestamp = System.currentTimeMillis()

        return rtmMsg
    }

    /**
     * Carries only the code and a timestamp. Nothing in the message names the invited user.
     */
    fun genInviteToBeGuest(): RtmMsg {
        val rtmMsg = RtmMsg(RtmCode.CODE_INVITE_TO_BE_GUEST)
        rtmMsg.timestamp = System.currentTimeMillis()
        return rtmMsg
    }

    /**
     * Sets role to the fixed value 20; no other builder here sets role.
     */
    fun genAcceptToBeGuest(): RtmMsg? {
        val rtmMsg = RtmMsg(RtmCode.CODE_ACCEPT_TO_BE_GUEST)
        val dataModel = BroadcastInvitationModel()
        val currentUserInfo = AccountManager.currentUserInfo
        dataModel.userId = currentUserInfo.userId
        dataModel.userName = currentUserInfo.nickname
        dataModel.avatar = currentUserInfo.avatar
        dataModel.agroaUid = currentUserInfo.ext.rtcUid.toLong()
        dataModel.role = 20

        rtmMsg.content = dataModel.toJson()
        rtmMsg.timestamp = System.currentTimeMillis()
        return rtmMsg
    }

    /**
     * 告诉其他用户自己被踢下麦位了
     */
    fun genKickOffMic(mUserId: Long, mUserName: String): RtmMsg {
        // The payload names the user passed in, not the current user, so the caller chooses who is
        // reported as removed from the mic.
        val rtmMsg = RtmMsg(RtmCode.CODE_KICK_OFF_MIC)
        val dataModel = UserIdNickNameModel(mUserId, mUserName)
        rtmMsg.content = dataModel.toJson()
        rtmMsg.timestamp = System.currentTimeMillis()
        return rtmMsg
    }

    /**
     * 告诉其他用户自主下麦了
     */
    fun genReleaseMic(): RtmMsg {
        // Unlike genKickOffMic, this builder always reports the signed-in user.
        val rtmMsg = RtmMsg(RtmCode.CODE_OFF_MIC)
        val dataModel = BroadcastInvitationModel()
        val currentUserInfo = AccountManager.currentUserInfo
        dataModel.userId = currentUserInfo.userId
        dataModel.userName = currentUserInfo.nickname
        dataModel.avatar = currentUserInfo.avatar
        dataModel.agroaUid = currentUserInfo.ext.rtcUid.toLong()

        rtmMsg.content = dataModel.toJson()
        rtmMsg.timestamp = System.currentTimeMillis()
        return rtmMsg
    }

    /**
     * 告诉其他用户某人被踢出房间了
     */
    fun genKickOffRoom(uid: Long): RtmMsg {
        // The payload holds only the uid. No sender details and no room id are included.
        val rtmMsg = RtmMsg(RtmCode.CODE_KICK_OUT_OF_ROOM)
        val dataModel = UserIdModel(uid)
        rtmMsg.content = dataModel.toJson()
        rtmMsg.timestamp = System.currentTimeMillis()
        return rtmMsg
    }


    /**
     * 告诉其他用户者静音所有用户
     */
    fun genMuteAllUser(): RtmMsg {
        // Shares CODE_MUTE_USER with genMuteUser but leaves content unset; the missing payload is
        // the only thing that marks it as muting everyone.
        val rtmMsg = RtmMsg(RtmCode.CODE_MUTE_USER)
        rtmMsg.timestamp = System.currentTimeMillis()
        return rtmMsg
    }


    /**
     * 告诉其他用户者取消静音所有用户，取消静音
     */
    fun genCancelMuteAllUser(): RtmMsg {
        // Shares CODE_CANCEL_MUTE with genCancelMuteUser and, like genMuteAllUser, carries no
        // content.
        val rtmMsg = RtmMsg(RtmCode.CODE_CANCEL_MUTE)
        rtmMsg.timestamp = System.currentTimeMillis()
        return rtmMsg
    }

    /**
     * 告诉其他用户者静音某个用户
     */
    fun genMuteUser(user: UserBean): RtmMsg {
        // The target user is serialized whole with its own toJson, so every field of that UserBean
        // goes into the message.
        val rtmMsg = RtmMsg(RtmCode.CODE_MUTE_USER)
        rtmMsg.timestamp = System.currentTimeMillis()
        rtmMsg.content = user.toJson()
        return rtmMsg
    }


    /**
     * 恢复某个用户的静音状态
     */
    fun genCancelMuteUser(user: UserBean): RtmMsg {
        val rtmMsg = RtmMsg(RtmCode.CODE_CANCEL_MUTE)
        rtmMsg.timestamp = System.currentTimeMillis()
        rtmMsg.content = user.toJson()
        return rtmMsg
    }

    /**
     * 结束连麦
     */
    fun genEndBroadcast(roomId: Long): RtmMsg {
        // Sets only the code, timestamp and room id.
        val rtmMsg = RtmMsg(RtmCode.CODE_END_BROADCAST)
        rtmMsg.timestamp = System.currentTimeMillis()
        rtmMsg.roomId = roomId
        return rtmMsg
    }

    /**
     * 禁言某个用户
     */
    fun genDisableChat(roomId: Long, userId: Long): RtmMsg {
        // UserIdModel is serialized here with Gson directly, while genKickOffRoom uses the model's
        // toJson. The envelope also carries the room id.
        val rtmMsg = RtmMsg(RtmCode.CODE_DISABLE_CHAT)
        rtmMsg.timestamp = System.currentTimeMillis()
        rtmMsg.roomId = roomId
        val dataModel = UserIdModel(userId)
        rtmMsg.content = Gson().toJson(dataModel)
        return rtmMsg
    }
    /**
     * 解除某个用户的禁言
     */
    fun genEnableChat(roomId: Long, userId: Long): RtmMsg {
        // Mirrors genDisableChat; only the code differs.
        val rtmMsg = RtmMsg(RtmCode.CODE_ENABLE_CHAT)
        rtmMsg.timestamp = System.currentTimeMillis()
        rtmMsg.roomId = roomId

        val dataModel = UserIdModel(userId)
        rtmMsg.content = Gson().toJson(dataModel)
        return rtmMsg
    }

    /**
     * 歌房内某人重置派对房币
     */
    fun genResetAllPartyCoin(roomId: Long): RtmMsg {
        // The payload is the current user's genUserBean. The content is also written to the log at
        // error level under the "devlog" tag on every call.
        val rtmMsg = RtmMsg(RtmCode.CODE_RESET_ALL_PARTY_COIN)
        rtmMsg.timestamp = System.currentTimeMillis()
        rtmMsg.roomId = roomId

        val userBean = AccountManager.currentUserInfo.genUserBean()
        rtmMsg.content = userBean.toJson()
        Log.e("devlog", "genResetAllPartyCoin: ${rtmMsg.content}")
        return rtmMsg
    }

    /**
     * 有人进房间
     */
    fun genNewUserJoin(roomId: Long, sourceName: String): RtmMsg {
        // sourceName replaces the bean's value only when it is non-empty. An empty argument leaves
        // whatever genUserBean produced.
        val rtmMsg = RtmMsg(RtmCode.CODE_NEW_USER_JOIN)
        rtmMsg.timestamp = System.currentTimeMillis()
        rtmMsg.roomId = roomId

        val userBean = AccountManager.currentUserInfo.genUserBean()
        if (sourceName.isNotEmpty()) {
            userBean.sourceName = sourceName
        }
        rtmMsg.content = userBean.toJson()
        Log.e("devlog", "genNewUserJoin: ${rtmMsg.content}")
        return rtmMsg
    }

    /**
     * 有人进房间
     */
    fun genUserJoined(roomId: Long, wearingFansClubBoard: DetailRoomBean.WearingFansClubBoard?, sourceName: String): RtmMsg {
        // Each fan-club field falls back on its own when the board is null: a null board gives
        // intimacyLevel 0, clubName "", clubStyle 1 and hasEnterEffect false. sourceName follows
        // the same non-empty rule as genNewUserJoin.
        val rtmMsg = RtmMsg(RtmCode.CODE_USER_JOIN)
        rtmMsg.timestamp = System.currentTimeMillis()
        rtmMsg.roomId = roomId

        val userBean = AccountManager.currentUserInfo.genUserBean().also {
            it.intimacyLevel = wearingFansClubBoard?.intimacyLevel ?: 0
            it.clubName = wearingFansClubBoard?.clubName ?: ""
            it.clubStyle = wearingFansClubBoard?.style ?: 1
            it.hasEnterEffect = wearingFansClubBoard?.hasEnterEffect ?: false
            if (sourceName.isNotEmpty()) {
                it.sourceName = sourceName
            }
        }

        rtmMsg.content = userBean.toJson()
        return rtmMsg
    }


    /**
     * 歌房编辑
     */
    fun genRoomDetailEditedBroadCast(roomId: Long): RtmMsg {
        // Carries only the code, timestamp and room id, so it tells receivers that the room
        // details changed but not what changed.
        val rtmMsg = RtmMsg(RtmCode.CODE_CHANGE_ROOM_DETAIL)
        rtmMsg.timestamp = System.currentTimeMillis()
        rtmMsg.roomId = roomId
        return rtmMsg
    }

    /**
     * 清空聊天版
     */
    fun genClearChatBoard(): RtmMsg {
        // The clear, open and close chat-board builders produce identical sender payloads and no
        // room id; only the RtmCode separates them.
        val rtmMsg = RtmMsg(RtmCode.CODE_CLEAR_CHAT_BOARD)
        val dataMoel = BroadcastInvitationModel()
        val currentUserInfo = AccountManager.currentUserInfo
        dataMoel.userId = currentUserInfo.userId
        dataMoel.userName = currentUserInfo.nickname
        dataMoel.avatar = currentUserInfo.avatar
        dataMoel.agroaUid = currentUserInfo.ext.rtcUid.toLong()
        rtmMsg.content = dataMoel.toJson()
        rtmMsg.timestamp = System.currentTimeMillis()
        return rtmMsg
    }

    /**
     * 开启聊天版
     */
    fun genOpenChatBoard(): RtmMsg {
        val rtmMsg = RtmMsg(RtmCode.CODE_OPEN_CHAT_BOARD)
        val dataMoel = BroadcastInvitationModel()
        val currentUserInfo = AccountManager.currentUserInfo
        dataMoel.userId = currentUserInfo.userId
        dataMoel.userName = currentUserInfo.nickname
        dataMoel.avatar = currentUserInfo.avatar
        dataMoel.agroaUid = currentUserInfo.ext.rtcUid.toLong()
        rtmMsg.content = dataMoel.toJson()
        rtmMsg.timestamp = System.currentTimeMillis()
        return rtmMsg
    }

    /**
     * 关闭聊天版
     */
    fun genCloseChatBoard(): RtmMsg {
        val rtmMsg = RtmMsg(RtmCode.CODE_CLOSE_CHAT_BOARD)
        val dataMoel = BroadcastInvitationModel()
        val currentUserInfo = AccountManager.currentUserInfo
        dataMoel.userId = currentUserInfo.userId
        dataMoel.userName = currentUserInfo.nickname
        dataMoel.avatar = currentUserInfo.avatar
        dataMoel.agroaUid = currentUserInfo.ext.rtcUid.toLong()
        rtmMsg.content = dataMoel.toJson()
        rtmMsg.timestamp = System.currentTimeMillis()
        return rtmMsg
    }

    /**
     * The whole DynamicEmojiInfo is serialized with Gson as given. The room id goes on the
     * envelope.
     */
    fun genFlippedAvatarEmojiMsg(roomId: Long, dynamicEmojiInfo: DynamicEmojiInfo): RtmMsg {
        val rtmMsg = RtmMsg(RtmCode.CODE_SEND_AVATAR_EMOJI)

        rtmMsg.content = Gson().toJson(dynamicEmojiInfo)
        rtmMsg.timestamp = System.currentTimeMillis()
        rtmMsg.roomId = roomId
        return rtmMsg
    }

    /**
     * 发送惩罚内容
     */
    fun genPunishment(str: String): RtmMsg {
        // PunishmentModel carries id, nickname and avatar but no RTC uid. The punishment text is
        // copied verbatim and is not checked for being empty.
        val rtmMsg = RtmMsg(RtmCode.CODE_PUNISHMENT)
        val dataMoel = PunishmentModel()
        val currentUserInfo = AccountManager.currentUserInfo
        dataMoel.userId = currentUserInfo.userId
        dataMoel.userName = currentUserInfo.nickname
        dataMoel.avatar = currentUserInfo.avatar
        dataMoel.punishmentStr = str
        rtmMsg.content = dataMoel.toJson()
        rtmMsg.timestamp = System.currentTimeMillis()
        return rtmMsg
    }
}
