/*
 * Collects the app's shared constants into nested holder classes whose companion objects group
 * related numeric codes, string keys, link paths and query parameter names. Most members are
 * compile-time consts, which are inlined where they are used. The outer companion also holds plain
 * vals, two of them read from string resources through MainApplication.getInstance(), so that
 * companion needs the application instance when it first loads. Three small functions sit beside
 * the data: MsgType.isMsgManageable tests a code, MsgTypeV2.all combines bit flags, and
 * DynamicType.getTypeTrackingStr maps a code to a label.
 */
package app.constants

import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import common.util.ext.array.isOneOf

/**
 * CommonConst has no instance state; every value is reached through a nested class or companion,
 * such as CommonConst.Room.STATUS_LIVING, so there is never a reason to construct it.
 */
class CommonConst {

    companion object {

        @JvmStatic
        val SUCCESS_CODE = 0

        // 微信
        val WX_APPID: String = MainApplication.getInstance().getString(R.string.wxAppId)
        /**
         * Like WX_APPID, this is read from string resources once, when the companion is first
         * initialized, and then never changes. Touching any val in this companion, even
         * MIN_VOLUME, triggers both lookups, so this must not happen before
         * MainApplication.getInstance() can return an instance.
         */
        val WX_PARTNER_ID: String = MainApplication.getInstance().getString(R.string.wxPartnerId)
        /**
         * A fixed literal that is not read from resources; as a plain val it still belongs to the
         * companion's initialization.
         */
        val WX_PACK_VALUE = "Sign=WXPay"

        // 连麦人数
        val MAX_ON_MIC_NUM = 9

        val MIN_VOLUME = 10
    }

    // 房间参数
    class RoomParams {
        companion object {
            const val OPEN_GIFT = "openGift"
        }
    }

    /**
     * Message kinds are numbered three different ways in this file: here TEXT is 2 and AUDIO 1, in
     * MsgType TEXT is 0 and AUDIO 2, and in MsgTypeV2 TEXT is 1 and AUDIO 4. A value from one
     * holder must never be compared against another.
     */
    class ReceiveMsgType {
        companion object {
            const val TYPE_AUDIO = 1
            const val TYPE_TEXT = 2
        }
    }

    class RoomCodecMode {
        companion object {
            const val NORMAL = 0
            const val MUSIC = 1
        }
    }

    class UserPageParam {
        companion object {
            const val MOMENT = "moment"
            const val GIFT_WALL = "giftWall"
            const val MEDAL_WALL = "medalWall"
        }
    }

    class RoomSoundMode {
        companion object {
            const val Phone = 0
            const val PhoneAndSoundCard = 1
            const val PCAndSoundCard = 2
        }
    }

    /**
     * GiftBizType and Gift use separate scales: a blind box is 3 here but Gift.TYPE_BLIND_BOX is
     * 10, so the two are not interchangeable.
     */
    class GiftBizType {
        companion object {
            const val NORMAL = 1
            const val BAG = 2
            const val BLIND_BOX = 3
        }
    }

    /**
     * The dice and finger codes here are 0 and 1, while LocalGame numbers the same two games 1 and
     * 2.
     */
    class DiceType {
        companion object {
            const val TYPE_DICE = 0
            const val TYPE_FINGER = 1
        }
    }

    class Gender {
        companion object {
            const val UNKNOW = 0
            const val MALE = 1
            const val FEMALE = 2
        }
    }

    /**
     * The TYPE_ codes (1, 2, 10) and the SMALL_GIFT and BIG_GIFT values (20, 200) share one
     * companion but are separate numbers. No value here overlaps another.
     */
    class Gift {
        companion object {
            const val TYPE_COMMON = 1
            const val TYPE_EXPENSIVE = 2
            const val TYPE_BLIND_BOX = 10
            const val SMALL_GIFT = 20
            const val BIG_GIFT = 200
        }
    }

    // localGame跳转类型
    class LocalGame {
        companion object {
            /**
             * Jump codes run consecutively from 0 to 6, with CLEAR_SCREEN at 0.
             */
            const val CLEAR_SCREEN = 0
            const val GAME_DICE = 1
            const val GAME_GUESS_FINGER = 2
            const val INVITE_FRI = 3
            const val PUNISHMENT = 4
            const val SHARE_ROOM = 5
            const val WEARING_CENTER = 6
        }
    }

    // server端错误码
    class ServerError {
        companion object {
            // AI聊天余额不足，需要充值
            const val AI_CHAT_NEED_CHARGE = 306001
            // AI聊天余额不足, 需要充值，并且没有广告
            const val AI_CHAT_NEED_CHARGE_NO_AD = 305043
            /**
             * These three codes run consecutively from 330001, while the two AI charge codes above
             * sit in other ranges (306001 and 305043). Each code has to be matched exactly; no
             * range check covers all five.
             */
            const val AI_CHAT_QUERY_ERROR = 330001
            const val DYNAMIC_DELETE = 330002
            const val LIVING_ROOM_CLOSE = 330003
        }
    }

    // banner目标类型
    class BannerTargetType {
        companion object {
            const val TYPE_H5URL = 1
            const val TYPE_SCHEME = 2
        }
    }

    // 电台首页分类
    class HomePodcastType {
        companion object {
            const val RECOMMEND = 1
            const val RANDOM = 2
        }
    }

    // 举报类型
    class ReportType {
        companion object {
            const val ALBUM = 1
            const val COLUMN = 2
            const val LIVE = 3
            const val MUSIC = 4
            const val PODCAST = 5
            const val SZONE = 6
            const val USER = 7
        }
    }

    // 首页tab组
    class TabGroup {
        companion object {
            const val GROUP_RECOMMEND = 1
            const val GROUP_REPLAY = 2
        }
    }

    class Channel {
        companion object {
            const val DEFAULT = "default_channel"
            const val HUAWEI = "huawei"
        }
    }

    /**
     * The codes are not contiguous: 4 and 5 are not defined here, so TYPE_W_ZONE jumps to 6.
     */
    class DomainType {
        companion object {
            const val TYPE_DYNAMIC = 1
            const val TYPE_FLIPPED = 2
            const val TYPE_S_ZONE = 3
            const val TYPE_W_ZONE = 6
        }
    }

    class Time {
        companion object {
            /**
             * Typed Long so it can be passed straight to APIs that take a Long delay; the unit is
             * not stated here.
             */
            const val DIALOG_SHOW_TIME: Long = 400
        }
    }

    class RoomOpenReason {
        companion object {
            const val REASON_NORMAL = 0
            const val REASON_TOPIC = 1
            const val REASON_TOPIC_COMMENT = 2
        }
    }

    class ThirdType {
        companion object {
            // 1: 微信 5: 环信
            const val TYPE_EM = 5
            const val TYPE_WX = 1
        }
    }

    /**
     * The declaration order (NEWEST, HOTTEST, EARLIEST) differs from the value order (2, 1, 3).
     * NEWEST.ordinal is 0 but NEWEST.value is 2, so use value wherever a numeric order code is
     * needed, not ordinal.
     */
    enum class PostOrder(val value: Int) {

        NEWEST(2),
        HOTTEST(1),
        EARLIEST(3)
    }

    class AuthType {

        companion object {

            /**
             * The lowest auth code is 1, not 0, so a zero default does not mean AUTH_TYPE_NONE.
             */
            const val AUTH_TYPE_NONE = 1
            const val AUTH_TYPE_VIP = 2
        }
    }

    class CertType {
        companion object {
            const val NO_CERT = 0
            const val HAS_CERT = 1
        }
    }

    /**
     * The listener code (3) is declared before the broadcaster code (2), and 1 is not used;
     * compare against the named constants, not against the order of declaration.
     */
    class UserType {
        companion object {
            // 用户类型
            const val TYPE_UNKNOWN = 0
            const val TYPE_LISTENER = 3
            const val TYPE_BROADCASTER = 2
        }
    }

    class ReportUserType {
        companion object {
            const val NORMAL = 0
            const val MAN = 1
        }
    }

    // 房间麦位角色
    class Role {
        /**
         * Roles are spaced by tens, from OWNER 10 to GUEST 40. These are separate from
         * Engine.ROLE_HOST and ROLE_LISTENER, which use 1 and 2.
         */
        companion object {

            const val OWNER = 10
            const val BROADCASTER = 20
            const val LISTENER = 30
            const val GUEST = 40
        }
    }

    class Room {
        companion object {
            /**
             * Status codes are spaced by tens, with the close and cancel variants packed into 41
             * to 44, just after STATUS_END (40). A check such as status >= STATUS_END therefore
             * also matches 41 to 44, and STATUS_APPOINTING (25) falls between UPCOMING and LIVING.
             */
            const val STATUS_DISABLE = 0
            const val STATUS_CHECKING = 10
            const val STATUS_UPCOMING = 20
            const val STATUS_APPOINTING = 25
            const val STATUS_LIVING = 30
            const val STATUS_END = 40
            const val STATUS_CLOSE_NO_ACTIVE = 41
            const val STATUS_CLOSE_WHEN_APPOINTING = 42
            const val STATUS_CLOSE_WHEN_LIVING = 43
            const val STATUS_CANCEL_WHEN_APPOINTING = 44 // 房间取消预约
        }
    }

    class ActivityType {
        companion object {
            const val ACTIVITY_TYPE_NORMAL = 0
            const val ACTIVITY_TYPE_DIALOG = 1
        }
    }

    /**
     * 登录状态: 0: 正常, 110: 邀请码, 120: 自我介绍, 140: 录音, 150: 审核中, 200: 封禁, 400: 审核失败,
     * 401: 不存在需要登出
     */
    class Login {
        companion object {
            const val STATUS_NORMAL = 0
            const val STATUS_INVITATION = 110
            const val STATUS_QUESTION = 120
            const val STATUS_RECORD = 140
            const val STATUS_REVIEW_MAIN = 150
            const val STATUS_DISABLE = 200
            const val STATUS_REVIEW_FAILED = 400
            const val STATUS_LOGOUT = 401
        }
    }

    class Engine {
        companion object {
            /**
             * Engine roles use 1 and 2, a scale separate from the 10-step Role codes.
             */
            const val ROLE_HOST = 1
            const val ROLE_LISTENER = 2
            /**
             * Typed Long like Time.DIALOG_SHOW_TIME; the unit is not stated here.
             */
            const val VOICE_UPDATE_TIME: Long = 200
        }
    }

    /**
     * Preference key names, compared as exact strings. A few values differ from their constant
     * names: KEY_ROOM_CODEC holds "KEY_CODEC", KEY_DATE_NOT_RECEIVE_BILL holds
     * "KEY_DATE_NOT_RECEIVE" and KEY_SINGLE_CHAT_HAS_SHOWED holds "KEY_SINGLE_CHAT_HAS_COME".
     * Search by value, not by name, when looking for stored data.
     */
    class Pref {
        companion object {

            // 是否展示过首页推荐的弹窗
            const val KEY_IS_FIRST_RECOOMEND_GUIDE_SHOWN = "KEY_IS_FIRST_RECOOMEND_GUIDE_SHOWN"
            // 房间总开关
            const val KEY_ROOM_SWITCH_ON = "KEY_ROOM_SWITCH_ON"
            const val KEY_ALERT_TEEN_MODE_TIME = "KEY_ALERT_TEEN_MODE_TIME"
            const val KEY_RECORDING_SIGNAL_VOLUME = "KEY_RECORDING_SIGNAL_VOLUME"
            const val KEY_AUDIO_SIGNAL_VOLUME = "KEY_AUDIO_SIGNAL_VOLUME"
            // 首页tab
            const val KEY_HOME_TAB = "KEY_HOME_TAB"
            // 是否先上报了openinstall
            const val KEY_OPENINSTALL_UPLOADED = "KEY_OPENINSTALL_UPLOADED"
            // 总使用时长
            const val KEY_TOTAL_USE_TIME = "KEY_TOTAL_USE_TIME"
            // 青少年模式 用户启用青少年模式时的最近一次启动时间
            const val KEY_TEEN_START_USE_TIME = "KEY_TEEN_START_USE_TIME"
            const val KEY_OPEN_TEEN_MODE = "KEY_OPEN_TEEN_MODE"
            // 青少年模式密码
            const val KEY_TEEN_PWD = "KEY_TEEN_PWD"
            // 开屏广告状态
            val KEY_SPLASH_AD_STATE = "KEY_SPLASH_AD_STATE"
            /**
             * GLOBAL_SETTING, KEY_GIFT_CATEGORY and KEY_SPLASH_AD_STATE above are plain vals, not
             * consts. They cannot be used where a compile-time constant is required, such as an
             * annotation argument, and Java callers reach them through companion getters.
             */
            val GLOBAL_SETTING = "GLOBAL_SETTING"
            val KEY_GIFT_CATEGORY = "KEY_GIFT_CATEGORY"
            const val CHANNEL_DATA = "CHANNEL_DATA"
            const val CHANNEL_CODE = "CHANNEL_CODE"
            const val KEY_SHOW_COIN_CHANGE_ALERT = "KEY_SHOW_COIN_CHANGE_ALERT"
            const val KEY_HAS_SHOW_MOMENT_EMPTY_NOTIFY = "KEY_HAS_SHOW_MOMENT_EMPTY_NOTIFY"
            const val KEY_HAS_SHOW_CHAT_EMPTY_NOTIFY = "KEY_HAS_SHOW_CHAT_EMPTY_NOTIFY"
            const val KEY_NOTIFICATION_GROUPS = "KEY_NOTIFICATION_GROUPS"
            const val KEY_HAS_SHOW_MALE_ALERT = "KEY_HAS_SHOW_MALE_ALERT"
            const val KEY_SHOW_CREATE_SZONE_DESC = "KEY_SHOW_CREATE_SZONE_DESC"
            const val HAS_SHOW_DISCOVER_DOT = "HAS_SHOW_DISCOVER_DOT"
            const val KEY_SETTING_CONFIG = "KEY_SETTING_CONFIG"
            /**
             * From here the values switch to lowercase with underscores, so the case of each
             * stored key must be kept exactly as written.
             */
            const val KEY_RECOMMEND_TAB = "key_recommend_tab"
            const val KEY_GROUND_REPLAY_TAB = "key_ground_replay_tab"
            const val KEY_DJRADIO_TAB = "key_djradio_tab"
            const val KEY_HAS_NOTIFICATION = "key_has_notification"
            const val KEY_NEWEST_DYNAMIC_ID = "key_newest_dynamic_id"
            const val INVITATION_CODE = "invitation_code"
            const val KEY_SHOW_CONFIRM_DIALOG = "KEY_SHOW_CONFIRM_DIALOG"
            const val KEY_AGREE_ADD_TO_CALENDAR = "KEY_AGREE_ADD_TO_CALENDAR"
            const val KEY_LAST_AGREE_TIME = "KEY_LAST_AGREE_TIME"
            const val BOOKING_UNREAD = "BOOKING_UNREAD"
            // pref keys
            const val KEY_ONE_KEY_LOGIN_TOKEN = "key_one_key_login_token"
            const val UMENG_DEVICE_TOKEN = "umeng_device_token"
            const val EM_CHAT_ID = "em_chat_id"
            const val EM_CHAT_PWD = "em_chat_pwd"
            const val EM_CHAT_ROOM_ID = "em_chat_room_id"
            const val EMOJI_LAYOUT_HEIGHT = "emoji_layout_height"
            // 启动配置
            const val IS_FIRST_START = "is_first_start"
            const val START_COUNT = "start_count"
            const val IS_FIRST_START_DAILY = "is_first_start_daily"
            /**
             * The value mixes cases ("last_start_Time"); a lookup with any other casing is a
             * different key.
             */
            const val LAST_START_TIME = "last_start_Time"
            const val GROUP = "group"
            const val UUID = "uuid"
            const val IS_LOGIN = "isLogin"
            const val IS_REVIEW_LOGIN = "isReviewLogin"
            /**
             * The stored key string is spelled exactly as shown, and lookups must match it
             * character for character, not the constant name.
             */
            const val IS_CLEAR_WITH_NOTIFICATION = "isClearWithNotificaiton"
            const val LOGIN_TOKEN = "login_token"
            const val REFRESH_LOGIN_TOKEN_TIME = "refresh_login_token_time"
            const val USER_INFO = "user_info"
            const val LAST_CREATE_COLUMN_ID = "LAST_CREATE_COLUMN_ID"
            // 背景音乐的混音音量
            const val AUDIO_MIX_VOLUME = "AUDIO_MIX_VOLUME"
            const val MY_EXT_INFO = "MY_EXT_INFO"
            const val BIND_UM_LOGIN = "BIND_UM_LOGIN"
            // 是否显示过加载更多评论的引导
            const val HAS_SHOW_MORE_COMMENTS_GUIDE = "HAS_SHOW_MORE_COMMENTS_GUIDE"
            // 是否显示过进入音乐播放的引导
            const val FIRST_GET_IN_MUSIC_PLAY_PAGE = "FIRST_GET_IN_MUSIC_PLAY_PAGE"
            /**
             * The value "has_confirm_privacy" is shorter than the constant name and has no "login"
             * part.
             */
            const val HAS_CONFIRM_PRIVACY_LOGIN = "has_confirm_privacy"
            const val HAS_MOVE_PREF_TO_MMKV = "HAS_MOVE_PREF_TO_MMKV"
            // 房间设置
            // 音频质量
            const val KEY_ROOM_CODEC = "KEY_CODEC"
            // 噪声抑制
            const val KEY_ROOM_NS = "KEY_ROOM_NS"
            // 自动音量控制
            const val KEY_ROOM_AGC = "KEY_ROOM_AGC"
            // 回声消除
            const val KEY_ROOM_AEC = "KEY_ROOM_AEC"
            // 声卡模式
            const val KEY_ROOM_SOUND_MODE = "KEY_ROOM_SOUND_MODE"
            // 最近一次进入的房间id
            const val KEY_ROOM_CHANNEL_ID = "KEY_ROOM_CHANNEL_ID"
            // 最近一次进入的房间名
            const val KEY_ROOM_CHANNEL_NAME = "KEY_ROOM_CHANNEL_NAME"
            // 是否是第一次 点击充值
            const val KEY_FIRST_CLICK_PAY = "KEY_FIRST_CLICK_PAY"
            const val KEY_ROOM_LAST_TOPIC = "KEY_ROOM_LAST_TOPIC"
            const val KEY_ROOM_LAST_FREE_MIC = "KEY_ROOM_LAST_FREE_MIC"
            const val KEY_ROOM_LAST_NOTICE = "KEY_ROOM_LAST_NOTICE"
            const val KEY_ROOM_TAG_ID = "KEY_ROOM_TAG_ID"
            const val KEY_ROOM_TAG_NAME = "KEY_ROOM_TAG_NAME"
            const val KEY_NEW_USER_CHARGE_NOTICE = "KEY_NEW_USER_CHARGE_NOTICE"
            const val KEY_BAG_HAS_RED_DOT = "KEY_BAG_HAS_RED_DOT"
            const val KEY_TAB_HAS_RED_DOT = "KEY_TAB_HAS_RED_DOT"
            /**
             * The value ends at "NOT_RECEIVE" with no "BILL" part, unlike the constant name.
             */
            const val KEY_DATE_NOT_RECEIVE_BILL = "KEY_DATE_NOT_RECEIVE"
            const val KEY_FLIPPED_TAB_HAS_RED_DOT = "KEY_FLIPPED_TAB_HAS_RED_DOT"
            /**
             * The value says "HAS_COME" where the name says "HAS_SHOWED".
             */
            const val KEY_SINGLE_CHAT_HAS_SHOWED = "KEY_SINGLE_CHAT_HAS_COME"
            const val KEY_OPEN_ID = "KEY_OPEN_ID"
            // 真正登录的号
            const val KEY_TRUE_LOGIN = "KEY_TRUE_LOGIN"
            const val KEY_SINGLE_CHAT_BEAM = "KEY_SINGLE_CHAT_BEAM"
            const val KEY_SINGLE_CHAT_TOP_WINDOW = "KEY_SINGLE_CHAT_TOP_WINDOW"
            // 是否需要登录
            const val KEY_IS_NEED_LOGIN = "KEY_IS_NEED_LOGIN"
            // 拉起广告的日期
            const val KEY_SAVE_AD_DATE = "KEY_SAVE_AD_DATE"
            // 拉起广告的次数
            const val KEY_SAVE_AD_TIMES = "KEY_SAVE_AD_TIMES"
            // 邀请男生的日期
            const val KEY_INVITE_MAN_DATE = "KEY_INVITE_MAN_DATE"
            // 邀请男生的次数
            const val KEY_INVITE_MAN_TIMES = "KEY_INVITE_MAN_TIMES"
            // 是否完成了成长激活
            const val KEY_HAS_GROWTH_ACTIVATE = "KEY_HAS_GROWTH_ACTIVATE"
            const val KEY_OAID_STR = "KEY_OAID_STR"
            /** 是否显示过 AI聊天引导 */
            const val KEY_HAS_SHOW_AI_GUIDE = "KEY_HAS_SHOW_AI_GUIDE"

            /**
             * The value ends in an underscore that the constant name lacks, while the receive-side
             * sibling below keeps the underscore in both name and value.
             */
            const val KEY_PREF_SEND_MSG_AI_USER = "KEY_PREF_SEND_MSG_AI_USER_"

            const val KEY_PREF_RECEIVE_MSG_AI_USER_ = "KEY_PREF_RECEIVE_MSG_AI_USER_"
        }
    }

    class TagType {

        companion object {

            const val NORMAL_TAG = 1
            const val RICH_TAG = 2
        }
    }

    class DailyLaunchSource {
        companion object {
            const val ICON = "icon"
            const val PUSH = "push"
            const val SHARE = "share"
        }
    }

    class InvitationType {
        companion object {
            const val COMMON = 0
            /**
             * Activity is in mixed case unlike its siblings, and UNKNOWN is 3, the last code,
             * rather than 0.
             */
            const val Activity = 1
            const val GUEST = 2
            const val UNKNOWN = 3
        }
    }

    class Test {
        companion object {

            const val TEST_HEADER1 =
                "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fi0.hdslb.com%2Fbfs%2Farticle%2F878a6c57bed136d9d176a6eb8289a04787b126bf.jpg&refer=http%3A%2F%2Fi0.hdslb.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1625038776&t=4f4598e26583bbc0a9d581c81169f3f7"
            const val TEST_HEADER2 =
                "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fpic2.zhimg.com%2F50%2Fv2-4b222506b5d67dcf6caf34a9d2312c0f_hd.jpg&refer=http%3A%2F%2Fpic2.zhimg.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1625038776&t=a73bdccd9aea005289e332cee799cb8b"
            const val TEST_HEADER3 =
                "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fpic4.zhimg.com%2F50%2Fv2-0e98d843ef66ae5e9ec846a7c5f98224_hd.jpg&refer=http%3A%2F%2Fpic4.zhimg.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1625038776&t=069adf804c82362a26dc1e5efbda9f46"
        }
    }

    class Scheme {

        companion object {
            const val HOST = "demo://app.example"

            /**
             * OLD_LIVING_ROOM and OLD_UPCOMING_ROOM share the value "/app/room", so a path alone
             * cannot tell them apart. That string is also a prefix of CREATE_ROOM_PAGE and
             * ROOM_BY_NO, so prefix matching on it would also catch "/app/room/create" and
             * "/app/room/by-no".
             */
            const val OLD_LIVING_ROOM = "/app/room"

            const val OLD_UPCOMING_ROOM = "/app/room"
            const val CREATE_ROOM_PAGE = "/app/room/create"
            const val HOME_PAGE = "/app/home"
            const val DETAIL_LIVING_ROOM = "/app/living/room"
            const val UPCOMING_ROOM = "/app/upcoming/room"
            const val MESSAGE_PAGE = "/app/notification"
            const val PERSONAL_PAGE = "/app/user"
            const val FANS_PAGE = "/app/fans"
            const val FOLLOW_PAGE = "/app/follows"
            const val COLOMN_PAGE = "/app/column"
            const val H5_PAGE = "/app/h5"

            const val LOGIN_PAGE = "/app/login"
            const val MOMENT_PAGE = "/app/moment"
            const val MY_DYNAMIC_PAGE = "/app/dynamic"
            const val SIGN_AGREEMENT = "/app/sign/agreement"
            const val MAIN_TOPIC_LIST = "/app/main/topic"
            const val HOST_CHOOSE = "/app/flipped/choose"
            // 验证身份
            const val VERIFY_PAGE = "/app/verify/name"
            // 加入公会
            const val JOIN_UNION_PROMISE = "/app/sign/association/join"
            const val SEARCH_PEOPLE = "/app/search/host"

            const val WEAR_CENTER = "/app/wearing"

            const val BONUS_CENTER = "/app/bonus"

            const val SPLASH_PAGE = "/app/splash"

            const val PRIVACY_PAGE = "/app/privacy"

            const val USER_AGREE_PAGE = "/app/agreement"

            // 设置
            const val SETTING_PAGE = "/app/setting"
            const val FANS_CLUB_PAGE = "/app/fansclub"
            // 圈子
            const val SZONE_PAGE = "/app/szone"
            const val SZONE_SUBSCRIBERS_PAGE = "/app/szone/subscribers"
            // 电台
            const val PODCAST_PAGE = "/app/podcast"
            // 合集
            const val ALBUM_PAGE = "/app/album"

            const val CREATE_MOMENT = "/app/create/moment"

            const val INVITE = "/app/invite"

            // 通过房间号进入房间
            const val ROOM_BY_NO = "/app/room/by-no"
        }
    }

    /**
     * Query parameter names are case-sensitive strings. Some differ from their constant names:
     * FANS_CLUB_ID is "fansclubId", UNION_ID is "associationId" and FULL_SCREEN is "isFullScreen".
     */
    class SchemeParams {
        companion object {
            const val TYPE = "type"
            const val SOURCE = "source"
            const val ROOM_ID = "roomId"
            const val WIDGET_ID = "widgetId"
            const val COLUMN_ID = "columnId"
            const val POST_ID = "postId"
            const val COMMENT_ID = "commentId"
            const val USER_ID = "userId"
            const val MOMENT_ID = "momentId"
            const val URL = "url"
            const val WEB_TITLE = "title"
            const val SHARE_USER = "shareUser"
            const val ZONE_ID = "zoneId"
            const val PODCAST_ID = "podcastId"
            const val ALBUM_ID = "albumId"
            const val MAIN_COLOR = "mainColor"
            const val FANS_CLUB_ID = "fansclubId"
            const val FULL_SCREEN = "isFullScreen"
            const val TAB_NAME = "tabName"
            const val UNION_ID = "associationId"
            const val ID = "id"
            const val TAB_ID = "tabId"
            const val VOICE_TYPE = "voiceType"
            const val SOURCE_NAME = "sourceName"
            const val ROOM_NO = "roomNo"
        }
    }

    class MsgType {
        companion object {

            const val TEXT = 0
            const val IMAGE = 1
            const val AUDIO = 2
            const val AUDIO2 = 3
            const val MULTI = 4
            const val UNKNOWN = 5

            /**
             * Builds a new IntArray of the six MsgType codes (0 through 5) on each call and passes
             * it with type to the infix isOneOf from common.util.ext.array, which decides the
             * result. The list repeats every code declared above, so a new MsgType constant must
             * also be added here to be included.
             */
            fun isMsgManageable(type: Int): Boolean {
                return type isOneOf intArrayOf(
                    TEXT,
                    IMAGE,
                    AUDIO,
                    AUDIO2,
                    MULTI,
                    UNKNOWN
                )
            }
        }
    }

    /**
     * Every code except UNKNOWN is a distinct power of two, so codes can be combined into one mask
     * with or and tested with and. UNKNOWN (0) sets no bit and cannot be detected in a mask that
     * way.
     */
    class MsgTypeV2 {
        companion object {
            const val UNKNOWN = 0
            const val TEXT = 1
            const val IMAGE = 2
            const val AUDIO = 4
            const val VIDEO = 8
            const val LINK = 16
            /**
             * ORs the five flags together: 1 or 2 or 4 or 8 or 16 gives 31. For example, (all()
             * and VIDEO) != 0 is true. UNKNOWN is left out because it adds no bit.
             */
            fun all(): Int {
                return TEXT or IMAGE or AUDIO or VIDEO or LINK
            }
        }
    }

    // 跟AI聊天的类型
    class AiChatMsgType {
        companion object {
            const val SIMPLE_MSG = 0
            const val TEXT_MSG_FROM_AI = 1
            const val TEXT_MSG_FROM_ME = 2
        }
    }

    // 消息中心动态类型
    class DynamicType {
        /**
         * Codes fall into three bands: 1 to 7 for posts, comments and likes, 20 to 23 for rooms
         * and audio, and 30 to 32 for moments. The gaps between bands are not defined.
         */
        companion object {
            // 动态
            const val POST = 1
            // 文章评论 关注的人
            const val COMMENT_FROM_FOLLOWED = 2
            // 文章评论 我动态下的评论
            const val COMMENT_FOR_ME = 3
            // 文章点赞 关注的人
            const val LIKE_POST_FROM_FOLLOWED = 4
            // 文章点赞 我的动态
            const val LIKE_POST_FOR_ME = 5
            // 评论点赞 关注的人
            const val LIKE_COMMENT_FROM_FOLLOWED = 6
            // 评论点赞 我的动态
            const val LIKE_COMMENT_FOR_ME = 7
            // 房间 关注的人
            const val ROOM_FROM_FOLLOWED = 20
            // 房间 我的圈子
            const val ROOM_FROM_COLUMN = 21
            // 音频 关注的人
            const val ROOM_AUDIO_FROM_FOLLOWED = 22
            // 音频 我的圈子
            const val ROOM_AUDIO_FROM_COLUMN = 23
            // 心情点赞 我的心情
            const val LIKE_MOMENT_FOR_ME = 30
            // 心情点赞 关注的人
            const val LIKE_MOMENT_FROM_FOLLOWED = 31
            // 心情 关注的人
            const val MOMENT_FROM_FOLLOWED = 32

            /**
             * Returns the constant's own name for 11 of the 14 codes above. The three moment codes
             * (30, 31, 32) and any undeclared code reach else and give an empty string. For
             * example, 21 gives "ROOM_FROM_COLUMN" and 31 gives "".
             */
            fun getTypeTrackingStr(type: Int): String {
                return when (type) {
                    POST -> "POST"
                    COMMENT_FROM_FOLLOWED -> "COMMENT_FROM_FOLLOWED"
                    COMMENT_FOR_ME -> "COMMENT_FOR_ME"
                    LIKE_POST_FROM_FOLLOWED -> "LIKE_POST_FROM_FOLLOWED"
                    LIKE_POST_FOR_ME -> "LIKE_POST_FOR_ME"
                    LIKE_COMMENT_FROM_FOLLOWED -> "LIKE_COMMENT_FROM_FOLLOWED"
                    LIKE_COMMENT_FOR_ME -> "LIKE_COMMENT_FOR_ME"
                    ROOM_FROM_FOLLOWED -> "ROOM_FROM_FOLLOWED"
                    ROOM_FROM_COLUMN -> "ROOM_FROM_COLUMN"
                    ROOM_AUDIO_FROM_FOLLOWED -> "ROOM_AUDIO_FROM_FOLLOWED"
                    ROOM_AUDIO_FROM_COLUMN -> "ROOM_AUDIO_FROM_COLUMN"
                    else -> ""
                }
            }
        }
    }

    class RelationType {
        companion object {
            /**
             * Relation codes start at 1, so 0 matches none of them.
             */
            const val NOT_FOLLOWED = 1
            const val FOLLOWED = 2
            const val DOUBLE_FOLLOWED = 3
        }
    }

    // 房间类型
    class RoomMode {
        companion object {
            /**
             * RoomMode and RoomStyle below number room kinds differently: party is MODE_PARTY 5
             * but STYLE_PARTY 4, and only RoomStyle has an unknown code 0. A value from one must
             * not be checked against the other.
             */
            const val MODE_NORMAL = 1
            const val MODE_CHAT = 2
            const val MODE_COMPANION = 3
            const val MODE_EIGHT_MINUTES = 4
            const val MODE_PARTY = 5
        }
    }

    // 开麦 或者 文字聊天
    class HighlightType {
        companion object {
            const val TYPE_CHAT = 1
            const val TYPE_GUEST_ONLINE = 2
        }
    }

    class WebCommonInterface {
        companion object {
            const val CommonInterface = "android"
        }
    }

    // OSS 上传相关
    class OSSPath {

        companion object {
            /**
             * Both paths have no leading or trailing slash, so a separator is needed between a
             * path and a file name, as in "client/pic" + "/" + name.
             */
            const val VOICE = "client/voice"
            const val PIC = "client/pic"
        }
    }

    // 付费页 返回类型
    class PayPage {
        companion object {
            const val GIFT_DIALOG = 1
            const val PAY = 2
        }
    }

    class FlipType {

        companion object {
            const val HEART = 1
            const val MISTER = 2
        }
    }

    class FlipCardType {
        companion object {
            const val NORMAL = 1
            const val RED = 2
            const val YELLOW = 3
        }
    }

    class UserUnionType {
        companion object {
            /**
             * These union states start at 0, while UserUnionApplyType below starts at 1 and runs
             * to 4; the two are separate scales.
             */
            const val NOT_SIGN = 0
            const val CONFIRM = 1
            const val REFUSE = 2
        }
    }

    class UserUnionApplyType {
        companion object {
            const val NORMAL_PERSON = 1
            const val INVITING = 2
            const val APPLYING = 3
            /** 已经加入工会 */
            const val HAS_JOIN_UNION = 4
        }
    }

    /**
     * 房间的玩法
     */
    class RoomStyle {
        companion object {
            /**
             * STYLE_UNKNOWN (0) is the only code that is not a playable style; the rest run
             * consecutively from 1 to 5.
             */
            const val STYLE_UNKNOWN = 0
            const val STYLE_NORMAL = 1
            const val STYLE_COMPANION = 2
            const val STYLE_CIRCLE = 3
            const val STYLE_PARTY = 4
            const val STYLE_ARGUE = 5
        }
    }
}
