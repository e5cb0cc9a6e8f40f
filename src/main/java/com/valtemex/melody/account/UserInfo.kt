package com.valtemex.melody.account

import com.valtemex.melody.api.restapi.model.SettingConfig
import com.valtemex.melody.api.restapi.model.UserBean
import com.valtemex.melody.im.rtm.model.BroadcastInvitationModel

/**
 * A user's profile as the backend sends it. The fields are plain Java fields, as Java code
 * assigns them directly.
 */
class UserInfo {
    @JvmField var userId: Long = 0
    @JvmField var nickname: String = ""
    @JvmField var avatar: String = ""
    @JvmField var portrait: String? = null
    @JvmField var gender: Int = 0
    @JvmField var role: Int = 0
    @JvmField var resume: String? = null
    @JvmField var authDetail: String? = null
    @JvmField var maskedPhone: String? = null
    @JvmField var publisher: Boolean = false
    @JvmField var isActiveVip: Boolean = false
    @JvmField var publicWzoneOwner: Boolean = false
    @JvmField var ext: ExtBean = ExtBean()
    @JvmField var account: AccountCoinBean = AccountCoinBean()
    @JvmField var userSetting: SettingConfig? = null
    @JvmField var wealth: Wealth? = null
    @JvmField var chatTags: List<String>? = null
    @JvmField var wearingMedal: String = ""
    @JvmField var bubbleFrame: String = ""

    fun isPublisher() = publisher

    /**
     * The user as a mic invitation carries them; the reverse of BroadcastInvitationModel.toUserInfo.
     */
    fun genRtmUserBean(hostInitiative: Boolean) = BroadcastInvitationModel().also {
        it.userId = userId
        it.userName = nickname
        it.avatar = avatar
        it.gender = gender
        it.agroaUid = ext.rtcUid
        it.role = role
        it.hostInitiative = hostInitiative
    }

    fun genUserBean() = UserBean(userId, nickname, avatar, gender)

    /**
     * The user's ids in the RTC and chat services.
     */
    class ExtBean {
        @JvmField var rtcUid: Long = 0
        @JvmField var hxUid: String? = null
        @JvmField var hxPassword: String? = null
    }

    class Wealth {
        var level: Int = 0
        var gray: Boolean = false
    }

    companion object {
        /**
         * The user shown while none is stored.
         */
        @JvmStatic
        fun genEmptyUser() = UserInfo()
    }
}
