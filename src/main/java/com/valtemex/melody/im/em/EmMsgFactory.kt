package com.valtemex.melody.im.em

import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.DetailRoomBean
import com.valtemex.melody.utils.tracking.TrackingHelper
import com.valtemex.melody.utils.ui.log.StringManifest

import kotlin.random.Random

/**
 * IM消息扩展数据生成器
 */
object EmMsgFactory {

    /**
     * Resolved once, when the object is first used, so later changes to the app language are not
     * picked up here.
     */
    private val IMAGE_TEXT = StringManifest.toXmlString(
        R.string.image_prefix
    )

    /**
     * 生成普通聊天消息扩展数据
     */
    fun genChatMsg(
        role: Int,
        string: String,
        imageUrl: String = "",
        wearingFansClubBoard: DetailRoomBean.WearingFansClubBoard? = null,
        admin: Boolean
    ): Map<String, Any> {

        // With a non-empty imageUrl the image_prefix text is appended, so "hi" becomes "hi"
        // followed by it, and an empty string gives the prefix alone.
        val str = if (imageUrl.isNotEmpty()) {
            string + IMAGE_TEXT
        } else {
            string
        }

        // Values must be non-null, so missing wealth falls back to level 0 and gray false.
        return hashMapOf<String, Any>().apply {
            put("txt", str)
            put("image", imageUrl)
            put("userId", AccountManager.currentUserInfo.userId)
            put("role", role)
            put("userName", AccountManager.currentUserInfo.nickname)
            put("avatar", AccountManager.currentUserInfo.avatar)
            put("gender", AccountManager.currentUserInfo.gender)
            put("wealthLevel", AccountManager.currentUserInfo?.wealth?.level ?: 0)
            put("gray", AccountManager.currentUserInfo?.wealth?.gray ?: false)
            // intimacyLevel and clubName appear only when a board is given, and a null clubName is
            // sent as "".
            if (wearingFansClubBoard != null) {
                put(
                    "intimacyLevel", wearingFansClubBoard.intimacyLevel
                )
                put(
                    "clubName", wearingFansClubBoard.clubName ?: ""
                )
            }
            // chatTags travel as a JSON string, not as a nested object.
            put("chatTags", TrackingHelper.gson.toJson(AccountManager.currentUserInfo.chatTags))
            val medal = AccountManager.currentUserInfo.wearingMedal
            // medalIcon is left out, not sent empty, when the medal is null or "".
            if (medal.isNullOrEmpty().not()) {
                put("medalIcon", medal)
            }
            val bubbleFrame = AccountManager.currentUserInfo.bubbleFrame
            // Like medalIcon, bubbleFrame is omitted when null or empty.
            if (bubbleFrame.isNullOrEmpty().not()) {
                put("bubbleFrame", bubbleFrame)
            }
        }
    }


    /**
     * 生成骰子消息扩展数据
     * @param type Int 类型
     */
    fun genDiceMsg(
        type: Int,
        admin: Boolean
    ): Map<String, Any> {
        return hashMapOf<String, Any>().apply {
            put("avatar", AccountManager.currentUserInfo.avatar)
            put("userId", AccountManager.currentUserInfo.userId)
            put("userName", AccountManager.currentUserInfo.nickname)
            put("gender", AccountManager.currentUserInfo.gender)
            // nextInt excludes its upper bound: type 1 rolls 1 to 3, and any other type rolls 1 to
            // 6.
            put(
                "diceNum",
                if (type == 1) Random.nextInt(1, 4) else Random.nextInt(1, 7)
            )
            put("diceType", type)
            put("wealthLevel", AccountManager.currentUserInfo.wealth?.level ?: 0)
            put("gray", AccountManager.currentUserInfo?.wealth?.gray ?: false)
            val medal = AccountManager.currentUserInfo.wearingMedal
            if (medal.isNullOrEmpty().not()) {
                put("medalIcon", medal)
            }
            put("chatTags", TrackingHelper.gson.toJson(AccountManager.currentUserInfo.chatTags))

        }
    }

    /**
     * 生成跟随消息扩展数据
     */
    fun genFollowMsg(
        role: Int,
        roomMode: Int,
        ownerNickname: String,
        admin: Boolean
    ): Map<String, Any> {
        return hashMapOf<String, Any>().apply {
            put("userId", AccountManager.currentUserInfo.userId)
            put("role", role)
            put("userName", AccountManager.currentUserInfo.nickname)
            put("avatar", AccountManager.currentUserInfo.avatar)
            put("gender", AccountManager.currentUserInfo.gender)
            // roomMode 1 picks the host label and any other mode picks chat_host. The label and
            // ownerNickname are joined by one space before being formatted into i_follow.
            put(
                "txt", MainApplication.getInstance().getString(
                    R.string.i_follow,
                    (if (roomMode == 1) {
                        MainApplication.getInstance().getString(R.string.host)
                    } else {
                        MainApplication.getInstance().getString(R.string.chat_host)
                    }) + " " + ownerNickname
                )
            )
            put("wealthLevel", AccountManager.currentUserInfo.wealth?.level ?: 0)
            put("gray", AccountManager.currentUserInfo.wealth?.gray ?: false)
            val medal = AccountManager.currentUserInfo.wearingMedal
            if (medal.isNullOrEmpty().not()) {
                put("medalIcon", medal)
            }
            put("chatTags", TrackingHelper.gson.toJson(AccountManager.currentUserInfo.chatTags))
        }
    }

    /**
     * 加入粉丝团消息
     * @param fansClubName String 粉丝团名称
     * @param number Int 当前粉丝团成员数量
     */
    fun genJoinFansClubMsg(
        fansClubName: String,
        number: Int
    ): Map<String, Any> {

        // Unlike the other builders, this one sends no wealth, medal or chatTags keys.
        return hashMapOf<String, Any>().apply {
            put("avatar", AccountManager.currentUserInfo.avatar)
            put("userName", AccountManager.currentUserInfo.nickname)
            put("userId", AccountManager.currentUserInfo.userId)
            put("gender", AccountManager.currentUserInfo.gender)
            put("clubName", fansClubName)
            put("memberNo", number)
        }
    }

    /**
     * 财富等级变化
     */
    fun genLevelUpdateMsg(level: Int): Map<String, Any> {
        return hashMapOf<String, Any>().apply {
            put("avatar", AccountManager.currentUserInfo.avatar)
            put("userId", AccountManager.currentUserInfo.userId)
            put("userName", AccountManager.currentUserInfo.nickname)
            put("gender", AccountManager.currentUserInfo.gender)
            // Uses the given level, not the one stored for the current user, while gray still
            // comes from the stored account.
            put("wealthLevel", level)
            put("gray", AccountManager.currentUserInfo?.wealth?.gray ?: false)
            val medal = AccountManager.currentUserInfo.wearingMedal
            if (medal.isNullOrEmpty().not()) {
                put("medalIcon", medal)
            }
        }
    }

    /**
     * Builds the genChatMsg keys without image handling, and the text is sent unchanged.
     */
    fun genPunishmentMsg(
        role: Int,
        string: String,
        wearingFansClubBoard: DetailRoomBean.WearingFansClubBoard? = null,
        admin: Boolean
    ): Map<String, Any> {
        return hashMapOf<String, Any>().apply {
            put("txt", string)
            put("userId", AccountManager.currentUserInfo.userId)
            put("role", role)
            put("userName", AccountManager.currentUserInfo.nickname)
            put("avatar", AccountManager.currentUserInfo.avatar)
            put("gender", AccountManager.currentUserInfo.gender)
            put("wealthLevel", AccountManager.currentUserInfo?.wealth?.level ?: 0)
            put("gray", AccountManager.currentUserInfo?.wealth?.gray ?: false)
            if (wearingFansClubBoard != null) {
                put(
                    "intimacyLevel", wearingFansClubBoard.intimacyLevel
                )
                put(
                    "clubName", wearingFansClubBoard.clubName ?: ""
                )
            }
            put("chatTags", TrackingHelper.gson.toJson(AccountManager.currentUserInfo.chatTags))
            val medal = AccountManager.currentUserInfo.wearingMedal
            if (medal.isNullOrEmpty().not()) {
                put("medalIcon", medal)
            }
            val bubbleFrame = AccountManager.currentUserInfo.bubbleFrame
            if (bubbleFrame.isNullOrEmpty().not()) {
                put("bubbleFrame", bubbleFrame)
            }
        }
    }

}
