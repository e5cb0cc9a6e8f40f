/*
 * Builds the extension maps attached to room messages: plain chat, dice, follow, fans-club join,
 * wealth level change and punishment. Each of the six builders reads the sender's profile from
 * AccountManager.currentUserInfo when it is called and returns a new HashMap keyed by MsgConstant
 * keys, so a profile change appears only in maps built after it. The medal and bubble frame keys
 * are left out when null or empty rather than written blank, so readers of these maps must expect
 * absent keys. Chat tags go in as a JSON string made with TrackingHelper.gson, not as a nested
 * object.
 */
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
     * Computed once, when EmMsgFactory is first used, and reused by every genChatMsg call that
     * carries an image.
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

        // A non-empty imageUrl appends IMAGE_TEXT after the caller's text, so "hi" becomes "hi"
        // followed by IMAGE_TEXT; an empty imageUrl leaves the text unchanged.
        val str = if (imageUrl.isNotEmpty()) {
            string + IMAGE_TEXT
        } else {
            string
        }

        // A new map on each call lets callers add or change entries without touching any other
        // message's data.
        return hashMapOf<String, Any>().apply {
            put(MsgConstant.CUSTOM_BARRAGE_KEY_TXT, str)
            // The image key is written even for text-only messages, holding the default value,
            // unlike the medal and bubble keys, which are skipped when empty.
            put(MsgConstant.CUSTOM_BARRAGE_KEY_IMAGE, imageUrl)
            put(MsgConstant.CUSTOM_BARRAGE_KEY_USER_ID, AccountManager.currentUserInfo.userId)
            put(MsgConstant.CUSTOM_BARRAGE_KEY_USER_ROLE, role)
            put(MsgConstant.CUSTOM_BARRAGE_KEY_USER_NAME, AccountManager.currentUserInfo.nickname)
            put(MsgConstant.CUSTOM_BARRAGE_KEY_USER_AVATAR, AccountManager.currentUserInfo.avatar)
            put(MsgConstant.CUSTOM_BARRAGE_KEY_USER_GENDER, AccountManager.currentUserInfo.gender)
            // Missing wealth info falls back to level 0 and gray false, so both of these keys are
            // present in every chat map.
            put(
                MsgConstant.CUSTOM_BARRAGE_KEY_RICH_LEVEL,
                AccountManager.currentUserInfo.wealth?.level ?: 0
            )
            put(
                MsgConstant.CUSTOM_BARRAGE_KEY_ICON_GRAY,
                AccountManager.currentUserInfo.wealth?.gray ?: false
            )
            // Intimacy level and club name are added only when a board is passed; a board whose
            // clubName is null still writes the club key, with an empty name.
            if (wearingFansClubBoard != null) {
                put(
                    MsgConstant.CUSTOM_BARRAGE_KEY_INTIMACY_LEVEL,
                    wearingFansClubBoard.intimacyLevel
                )
                put(
                    MsgConstant.CUSTOM_BARRAGE_KEY_CLUB_NAME, wearingFansClubBoard.clubName ?: ""
                )
            }
            // The tag list is stored as its JSON text, so a reader has to parse this value before
            // using the tags.
            put(
                MsgConstant.CUSTOM_BARRAGE_KEY_MSG_TAGS,
                TrackingHelper.gson.toJson(AccountManager.currentUserInfo.chatTags)
            )
            val medal = AccountManager.currentUserInfo.wearingMedal
            // Both null and empty medals are skipped, so the key is absent rather than blank.
            if (medal.isNullOrEmpty().not()) {
                put(MsgConstant.CUSTOM_BARRAGE_KEY_MEDAL, medal)
            }
            val bubbleFrame = AccountManager.currentUserInfo.bubbleFrame
            // Same rule as the medal: the bubble frame key appears only when the profile has a
            // non-empty value.
            if (bubbleFrame.isNullOrEmpty().not()) {
                put(MsgConstant.CUSTOM_MSG_BUBBLE_FRAME, bubbleFrame)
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
        // Dice maps carry no role, fans-club or bubble frame keys, only identity, roll, wealth,
        // medal and tags.
        return hashMapOf<String, Any>().apply {
            put(MsgConstant.CUSTOM_BARRAGE_KEY_USER_AVATAR, AccountManager.currentUserInfo.avatar)
            put(MsgConstant.CUSTOM_BARRAGE_KEY_USER_ID, AccountManager.currentUserInfo.userId)
            put(MsgConstant.CUSTOM_BARRAGE_KEY_USER_NAME, AccountManager.currentUserInfo.nickname)
            put(MsgConstant.CUSTOM_BARRAGE_KEY_USER_GENDER, AccountManager.currentUserInfo.gender)
            // nextInt's upper bound is exclusive, so type 1 rolls 1 to 3 and any other type rolls
            // 1 to 6; the roll is made each time the map is built, so calling again gives a new
            // number.
            put(
                MsgConstant.CUSTOM_BARRAGE_KEY_DICE_NUM,
                if (type == 1) Random.nextInt(1, 4) else Random.nextInt(1, 7)
            )
            put(MsgConstant.CUSTOM_BARRAGE_KEY_DICE_TYPE, type)
            put(
                MsgConstant.CUSTOM_BARRAGE_KEY_RICH_LEVEL,
                AccountManager.currentUserInfo.wealth?.level ?: 0
            )
            put(
                MsgConstant.CUSTOM_BARRAGE_KEY_ICON_GRAY,
                AccountManager.currentUserInfo.wealth?.gray ?: false
            )
            val medal = AccountManager.currentUserInfo.wearingMedal
            if (medal.isNullOrEmpty().not()) {
                put(MsgConstant.CUSTOM_BARRAGE_KEY_MEDAL, medal)
            }
            put(
                MsgConstant.CUSTOM_BARRAGE_KEY_MSG_TAGS,
                TrackingHelper.gson.toJson(AccountManager.currentUserInfo.chatTags)
            )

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
        // Follow maps carry no image, fans-club or bubble frame keys.
        return hashMapOf<String, Any>().apply {
            put(MsgConstant.CUSTOM_BARRAGE_KEY_USER_ID, AccountManager.currentUserInfo.userId)
            put(MsgConstant.CUSTOM_BARRAGE_KEY_USER_ROLE, role)
            put(MsgConstant.CUSTOM_BARRAGE_KEY_USER_NAME, AccountManager.currentUserInfo.nickname)
            put(MsgConstant.CUSTOM_BARRAGE_KEY_USER_AVATAR, AccountManager.currentUserInfo.avatar)
            put(MsgConstant.CUSTOM_BARRAGE_KEY_USER_GENDER, AccountManager.currentUserInfo.gender)
            // The text is the i_follow template filled with one argument: the host label, a space,
            // then ownerNickname. roomMode 1 picks R.string.host and any other value picks
            // R.string.chat_host.
            put(
                MsgConstant.CUSTOM_BARRAGE_KEY_TXT, MainApplication.getInstance().getString(
                    R.string.i_follow,
                    (if (roomMode == 1) {
                        MainApplication.getInstance().getString(R.string.host)
                    } else {
                        MainApplication.getInstance().getString(R.string.chat_host)
                    }) + " " + ownerNickname
                )
            )
            put(
                MsgConstant.CUSTOM_BARRAGE_KEY_RICH_LEVEL,
                AccountManager.currentUserInfo.wealth?.level ?: 0
            )
            put(
                MsgConstant.CUSTOM_BARRAGE_KEY_ICON_GRAY,
                AccountManager.currentUserInfo.wealth?.gray ?: false
            )
            val medal = AccountManager.currentUserInfo.wearingMedal
            if (medal.isNullOrEmpty().not()) {
                put(MsgConstant.CUSTOM_BARRAGE_KEY_MEDAL, medal)
            }
            put(
                MsgConstant.CUSTOM_BARRAGE_KEY_MSG_TAGS,
                TrackingHelper.gson.toJson(AccountManager.currentUserInfo.chatTags)
            )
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

        // Only identity, club name and member count are written here, with no wealth, medal or tag
        // keys.
        return hashMapOf<String, Any>().apply {
            put(MsgConstant.CUSTOM_BARRAGE_KEY_USER_AVATAR, AccountManager.currentUserInfo.avatar)
            put(MsgConstant.CUSTOM_BARRAGE_KEY_USER_NAME, AccountManager.currentUserInfo.nickname)
            put(MsgConstant.CUSTOM_BARRAGE_KEY_USER_ID, AccountManager.currentUserInfo.userId)
            put(MsgConstant.CUSTOM_BARRAGE_KEY_USER_GENDER, AccountManager.currentUserInfo.gender)
            put(MsgConstant.CUSTOM_BARRAGE_KEY_CLUB_NAME, fansClubName)
            // number is stored as given, with no check on its range.
            put(MsgConstant.CUSTOM_BARRAGE_KEY_RANK_NUMBER, number)
        }
    }

    /**
     * 财富等级变化
     */
    fun genLevelUpdateMsg(level: Int): Map<String, Any> {
        // Level-change maps carry no role, text or tag keys.
        return hashMapOf<String, Any>().apply {
            put(MsgConstant.CUSTOM_BARRAGE_KEY_USER_AVATAR, AccountManager.currentUserInfo.avatar)
            put(MsgConstant.CUSTOM_BARRAGE_KEY_USER_ID, AccountManager.currentUserInfo.userId)
            put(MsgConstant.CUSTOM_BARRAGE_KEY_USER_NAME, AccountManager.currentUserInfo.nickname)
            put(MsgConstant.CUSTOM_BARRAGE_KEY_USER_GENDER, AccountManager.currentUserInfo.gender)
            // The level passed in is used instead of currentUserInfo.wealth.level, which may still
            // hold the old value when this map is built.
            put(MsgConstant.CUSTOM_BARRAGE_KEY_RICH_LEVEL, level)
            // The gray flag still comes from the cached profile and falls back to false when
            // wealth is missing.
            put(
                MsgConstant.CUSTOM_BARRAGE_KEY_ICON_GRAY,
                AccountManager.currentUserInfo.wealth?.gray ?: false
            )
            val medal = AccountManager.currentUserInfo.wearingMedal
            if (medal.isNullOrEmpty().not()) {
                put(MsgConstant.CUSTOM_BARRAGE_KEY_MEDAL, medal)
            }
        }
    }

    /**
     * Writes the same keys as genChatMsg except the image key, and takes the text as given with no
     * image suffix.
     */
    fun genPunishmentMsg(
        role: Int,
        string: String,
        wearingFansClubBoard: DetailRoomBean.WearingFansClubBoard? = null,
        admin: Boolean
    ): Map<String, Any> {
        return hashMapOf<String, Any>().apply {
            put(MsgConstant.CUSTOM_BARRAGE_KEY_TXT, string)
            put(MsgConstant.CUSTOM_BARRAGE_KEY_USER_ID, AccountManager.currentUserInfo.userId)
            put(MsgConstant.CUSTOM_BARRAGE_KEY_USER_ROLE, role)
            put(MsgConstant.CUSTOM_BARRAGE_KEY_USER_NAME, AccountManager.currentUserInfo.nickname)
            put(MsgConstant.CUSTOM_BARRAGE_KEY_USER_AVATAR, AccountManager.currentUserInfo.avatar)
            put(MsgConstant.CUSTOM_BARRAGE_KEY_USER_GENDER, AccountManager.currentUserInfo.gender)
            put(
                MsgConstant.CUSTOM_BARRAGE_KEY_RICH_LEVEL,
                AccountManager.currentUserInfo.wealth?.level ?: 0
            )
            put(
                MsgConstant.CUSTOM_BARRAGE_KEY_ICON_GRAY,
                AccountManager.currentUserInfo.wealth?.gray ?: false
            )
            // As in genChatMsg, the fans-club keys depend on whether a board is passed, and a null
            // clubName becomes an empty name.
            if (wearingFansClubBoard != null) {
                put(
                    MsgConstant.CUSTOM_BARRAGE_KEY_INTIMACY_LEVEL,
                    wearingFansClubBoard.intimacyLevel
                )
                put(
                    MsgConstant.CUSTOM_BARRAGE_KEY_CLUB_NAME, wearingFansClubBoard.clubName ?: ""
                )
            }
            put(
                MsgConstant.CUSTOM_BARRAGE_KEY_MSG_TAGS,
                TrackingHelper.gson.toJson(AccountManager.currentUserInfo.chatTags)
            )
            val medal = AccountManager.currentUserInfo.wearingMedal
            if (medal.isNullOrEmpty().not()) {
                put(MsgConstant.CUSTOM_BARRAGE_KEY_MEDAL, medal)
            }
            // The bubble frame is copied only when non-empty, which matches plain chat messages so
            // both render with the same frame.
            val bubbleFrame = AccountManager.currentUserInfo.bubbleFrame
            if (bubbleFrame.isNullOrEmpty().not()) {
                put(MsgConstant.CUSTOM_MSG_BUBBLE_FRAME, bubbleFrame)
            }
        }
    }

}
