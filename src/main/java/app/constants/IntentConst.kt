/*
 * Holds shared string keys for passing values between parts of the app, plus the int and string
 * values that some of those entries carry. Sender and receiver must both use the same constant,
 * because many key strings differ from their constant names. A literal typed from a name would
 * therefore address a different entry. All members live in companion objects, so no instance is
 * needed: they are read as IntentConst.KEY_X, or as IntentConst.EnterDetailFrom.X and
 * IntentConst.TrackingSource.X for the two nested holders.
 */
package app.constants

/**
 * IntentConst declares nothing outside its companion and nested classes, so creating an instance
 * gives access to no values.
 */
class IntentConst {
    /**
     * Members mix val and const val. A const val is inlined at compile time and can appear in
     * annotations and when branches. A plain val in a companion object is a property read through
     * a getter, which Java callers reach as IntentConst.Companion.getKEY_GROUP_ID().
     */
    companion object {

        val KEY_GROUP_ID = "KEY_GROUP_ID"

        val KEY_REAL_TIME = "KEY_REAL_TIME"

        val KEY_GENDER = "KEY_GENDER"

        val KEY_NEED_REFRESH = "KEY_NEED_REFRESH"

        val KEY_ANCHOR_TAB = "KEY_ANCHOR_TAB"

        val KEY_LOGIN_STATUS = "KEY_LOGIN_STATUS"

        const val KEY_SHARE_MODE = "KEY_SHARE_MODE"

        val KEY_SHOW_TITLE = "KEY_SHOW_TITLE"

        val KEY_TRANSPARENT_TITLE = "KEY_TRANSPARENT_TITLE"

        const val KEY_TITLE_COLOR = "KEY_TITLE_COLOR"

        val KEY_FRAGMENT_CLASS = "KEY_FRAGMENT_CLASS"

        val KEY_CATEGROY_NAME = "KEY_CATEGROY_NAME"

        val KEY_TRACKING_TAB = "KEY_TRACKING_TAB"

        const val KEY_AI_POINT = "KEY_AI_POINT"
        const val KEY_MIC_STYLE = "KEY_MIC_STYLE"

        const val KEY_ENTER_TIME = "KEY_ENTER_TIME"

        const val KEY_UPLOAD = "KEY_UPLOAD"

        const val KEY_TOP_COIN = "KEY_TOP_COIN"

        const val KEY_CHANGED = "KEY_CHANGED"

        /**
         * The stored string has no underscore between LOUD and SPEAKER, so code that spells the
         * key by hand from the constant name would read a different entry.
         */
        const val KEY_USE_LOUD_SPEAKER = "KEY_USE_LOUDSPEAKER"

        const val KEY_NEED_PROGRESS = "KEY_NEED_PROGRESS"

        /**
         * The stored value here is not the constant's name; the same is true of KEY_FROM_HOME,
         * KEY_USER_LIGHT and KEY_SHARE_URL below, and the right-hand string is what actually keys
         * the entry.
         */
        const val IS_FIRST_SEE_DETAIL_SWITCH = "IS_FIRST_ENTER_DETAIL"

        const val KEY_SINGLE_SELECT = "KEY_SINGLE_SELECT"

        const val KEY_PARAMS = "KEY_PARAMS"

        const val KEY_CLUB_NAME = "KEY_CLUB_NAME"

        const val KEY_ROOM_IS_ASSISTANT = "KEY_ROOM_IS_ASSISTANT"

        const val KEY_PARENT_TYPE = "KEY_PARENT_TYPE"

        const val KEY_SUB_TYPE = "KEY_SUB_TYPE"

        const val KEY_SCORE_TYPE = "KEY_SCORE_TYPE"

        const val KEY_IS_MAIN = "KEY_IS_MAIN"

        const val KEY_ACTIVITY_TYPE = "KEY_ACTIVITY_TYPE"

        const val KEY_GIFT_LIST_BY_CATEGORY = "KEY_GIFT_LIST_BY_CATEGORY"

        val KEY_TYPE = "KEY_TYPE"

        val KEY_FROM_HOME = "KEY_ENTER_FROM_HOME"

        const val KEY_TEXT = "KEY_TEXT"

        const val KEY_RANK_TYPE = "KEY_RANK_TYPE"

        val KEY_CATEGORY_ID = "KEY_CATEGORY_ID"

        val KEY_DOMAIN_TYPE = "KEY_DOMAIN_TYPE"

        // 上报场景值sourcecode
        val KEY_TRACKING_SOURCE = "KEY_TRACKING_SOURCE"

        /**
         * 主标题
         */
        val KEY_TITLE = "key_title"

        val KEY_TITLE_BG = "key_title_bg"

        val KEY_USER_ROOM_TYPE = "key_user_room_type"

        val KEY_SEARCH_ID = "key_search_id"

        val INIT_AVATAR = "key_init_avatar"

        val KEY_SHARE_THUMB = "key_share_thumb"

        val KEY_SHARE_TITLE = "key_share_title"

        val KEY_SHARE_DESC = "key_share_desc"

        val KEY_MODE_PURE_URL = "key_mode_pure_url"

        val KEY_SHARE_COMM = "key_share_comm"

        val KEY_SHARE_URL = "key_url"

        val KEY_WEB_URL = "key_web_url"

        val KEY_WEB_RIGHT_TEXT = "key_right_text"

        val KEY_WEB_RIGHT_URL = "key_right_url"

        val KEY_SHARE_INVITE_CODE = "key_invite_code"

        val KEY_SHARE_ROOM_OWNER = "key_room_owner"

        val KEY_TOPIC_ID = "key_topic_id"

        const val KEY_USER_LIGHT = "KEY_USE_LIGHT"

        const val KEY_COIN = "KEY_COIN"

        /**
         * KEY_EDIT_TITLE through KEY_EDIT_MAX_LENGTH use short generic strings such as title, text
         * and code, so they share a name with any other entry in the same container that uses
         * those words.
         */
        val KEY_EDIT_TITLE = "title"

        const val KEY_PAY_BALANCE_DIFF = "KEY_PAY_BALANCE_DIFF"

        val KEY_EDIT_TEXT = "text"

        const val KEY_MAX_NO = "KEY_MAX_NO"

        val KEY_EDIT_DESC = "desc"

        val KEY_EDIT_CODE = "code"

        val KEY_EDIT_MAX_LENGTH = "maxLength"

        val KEY_CLUB_PRIVILEGE_CLASS = "privilege_class"

        val KEY_UNION_ID = "union_id"

        val KEY_SIGN_STATUS = "sign_status"

        val KEY_UNION_NAME = "union_name"

        val KEY_UNION_SIGN_RESULT = "union_result"

        val KEY_ENTER_HOME_FROM = "key_enter_home_from"

        val KEY_ENTER_FROM = "key_enter_from"

        val KEY_ENTER_FROM_STR = "key_enter_from_str"

        val KEY_ENTER_STATUS = "key_enter_status"

        val KEY_CANNOT_REQUEST = "key_cannot_request"

        val KEY_HIDE_TITLE = "key_hide_title"

        val KEY_ENTER_DETAIL_FROM = "enter_detail_from"

        /**
         * The ENTER_FROM values run from 0 to 8 with no gaps or repeats, so a receiver can branch
         * on each one. If a receiver reads with a default of 0, a missing entry looks the same as
         * ENTER_FROM_SPLASH.
         */
        val ENTER_FROM_SPLASH = 0

        val ENTER_FROM_PUSH = 1

        val ENTER_FROM_GUIDE = 2

        val ENTER_FROM_LOGIN = 3

        val ENTER_FROM_RECORD = 4

        val ENTER_FROM_SCHEME = 5

        val ENTER_FROM_HOME = 6

        val ENTER_FROM_EDIT = 7

        val ENTER_FROM_EDIT_RESULT = 8

        /**
         * This key is separate from KEY_ENTER_FROM, so its values 1 and 2 never clash with
         * ENTER_FROM_PUSH and ENTER_FROM_GUIDE even though the numbers match. They start at 1, so
         * a reader using a default of 0 can tell an absent entry from either value.
         */
        val KEY_ENTER_VOICE_FROM = "key_enter_voice_from"

        val ENTER_VOICE_FROM_LOGIN = 1

        val ENTER_VOICE_FROM_EDIT = 2

        val KEY_INVITATION_TYPE = "key_invitation_type"

        /**
         * KEY_PARCEL_DATA is the plain string data, so it shares one slot with any other entry
         * keyed data in the same container.
         */
        val KEY_PARCEL_DATA = "data"

        val KEY_COLUMN_ID = "column_id"

        val KEY_COLUMN_NAME = "column_name"

        val KEY_ALBUM_ID = "album_id"

        val KEY_ALBUM_NAME = "album_name"

        /**
         * KEY_QRCODE_ROOM_ID below holds the same room_id string, so both constants address one
         * entry and writing through either one replaces the other's value.
         */
        val KEY_ROOM_ID = "room_id"

        val KEY_HAS_REFRESH = "has_refresh"

        val KEY_GIFT_USER_INFO = "key_gift_user_info"

        val KEY_MAIN_COLOR = "main_color"

        val KEY_DATA_DETAIL = "data_detail"

        val KEY_ROOM_MODE = "room_mode"

        val KEY_OFFLINE = "key_offline"

        val KEY_ROOM_ROLE = "room_role"

        val KEY_ROOM_OWNER_ID = "room_owner_id"

        val KEY_OPEN_REASON = "room_open_reason"

        val KEY_POST_ID = "room_post_id"

        val KEY_COMMENT_ID = "room_comment_id"

        val KEY_REFRESH_ORDER = "key_refresh_order"

        val FILTER_DATA = "filterData"

        val KEY_USER_ID = "user_id"

        val KEY_USER_AVATAR = "user_avatar"

        val KEY_USER_NAME = "user_name"

        val KEY_GIFT_ID = "gift_id"

        val KEY_SELECT_GIFT_INFO = "gift_info"

        val KEY_IS_BLIND_BOX = "is_blind_box"

        val KEY_TAB_NAME = "tab_name"

        val KEY_TAB_COUNT = "tab_count"

        val TARGET_ID = "target_id"

        val KEY_QRCODE_ROOM_ID = "room_id"

        val KEY_ROOM_STATUS = "room_status"

        val KEY_PREPARE_TIME_STR = "pre_time_str"

        val KEY_ROOM_OWNER = "room_owner"

        val KEY_SPEAKERS = "speakers"

        val KEY_PRE_DATE = "pre_date"

        val KEY_SHARE_BEGIN_TIME_STR = "begin_time"

        val KEY_SHOW_KEYBOARD = "show_keyboard"

        val KEY_PIC_WATCHER_URL = "pic_url"

        val KEY_PIC_USER_INFO = "user_info"

        val KEY_PIC_FROM = "jump_form"

        val KEY_TOPIC_INFO = "topic_info"

        val KEY_PIC_ARR = "pic_multi_arr"

        val KEY_PIC_POS = "pic_pos"

        val KEY_MUSIC_MUSIC_INFO = "music_info"

        val KEY_MUSIC_POSITION = "music_position"

        val KEY_MUSIC_FROM = "music_from"

        /**
         * From MUSIC_PAGE to MUSIC_ALBUM the strings are all distinct, so each one can be told
         * apart when compared as a value.
         */
        val MUSIC_PAGE = "page"

        val MUSIC_MINIBAR = "minibar"

        val MUSIC_TOPIC_LIST = "topiclist"

        val MUSIC_DYNAMIC_LIST = "dynamiclist"

        val MUSIC_USER_DYNAMIC = "userdynamic"

        val MUSIC_GROUND_REPLY = "groundlist"

        val MUSIC_USER_REPLY = "userreply"

        val MUSIC_EXCELLENT_PLAYBACK = "excelletplay"

        val MUSIC_ALBUM = "album"

        /**
         * SZONE_ID and TrackingSource.ID both hold id, and STRING_NAME and TrackingSource.NAME
         * both hold name. This matters only when two such constants are used in the same map.
         */
        val SZONE_BG_PIC = "bgPic"

        val SZONE_DESC = "description"

        val SZONE_MAIN_COLOR = "ext"

        val SZONE_ID = "id"

        val SZONE_TOPIC = "topic"

        val CERT_TYPE = "certtype"

        val JUMP_FORM_BROAD_CAST = "jump_from_broad_cast"

        val NEED_TO_JUMP_TO_VERIFY = "need_to_jump_to_verify"

        val VERSION_PROTOCOL = "version_pro"

        val STRING_CERT = "cert"

        val STRING_NAME = "name"

        val RES_BOOLEAN = "res_boolean"

        val KEY_IMAGE = "image"

        val KEY_VOICE = "voice"

        val KEY_VOICE_TYPE = "voice_type"

        val KEY_VOICE_NAME = "voice_name"

        val KEY_TAB_ID = "tab_id"

        val KEY_APPLY_ID = "apply_id"

        val KEY_CARD_TYPE = "card_type"

    }

    /**
     * This is a nested, not inner, class, so it holds no reference to an IntentConst instance and
     * serves only as a namespace, read as IntentConst.EnterDetailFrom.ENTER_FROM_NORMAL.
     */
    class EnterDetailFrom {

        companion object {
            /**
             * Normal is 0 and minibar is 1, so a missing entry read with a default of 0 falls into
             * the normal case.
             */
            val ENTER_FROM_NORMAL = 0

            val ENTER_FROM_MINIBAR = 1
        }
    }

    /**
     * This is another nested namespace of plain string vals; its values are lowercase snake_case
     * labels, and none of them repeats within this object.
     */
    class TrackingSource {

        companion object {

            val DETAIL = "detail"
            val MINI_BAR = "mini_bar"
            val SCHEME_PAGE = "scheme"
            val HOME_PAGE = "home_page"
            val MOMENT_PAGE = "moment_page"
            val PERSONAL_PAGE = "personal_page"
            val AUDIO_PAGE = "audio_page"
            val OTHER_PAGE = "other_page"
            val PUSH = "push"
            val NOTIFICAITON_PAGE = "notification_page"
            val COLUMN_LIST = "column_list"
            val COLUMN = "column"
            val USER_PLAYBACK = "user_playback"
            val USER_ME = "user_me"
            val USER_OTHER = "user_other"
            val MOMENT = "moment"
            val POSTCAST = "postcast"
            val SUBSCRIBE = "subscribe"

            // 按钮
            val BUTTON = "button"

            val ITEM = "item"

            // 头像
            val AVATAR = "avatar"

            // 名字
            val NAME = "name"

            // 图片
            val PIC = "picture"

            val BACKGROUND = "background"

            val INTRO = "introduction"

            // 编辑
            val EDIT_BTN = "edit_button"

            val ID = "id"
        }
    }

}
