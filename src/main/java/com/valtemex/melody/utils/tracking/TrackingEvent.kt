/*
 * Holds the analytics event names as string properties on the companion object of an otherwise
 * empty class, so callers reach them through the class name. Nothing here sends, validates or
 * counts events; the string value is what gets reported, not the Kotlin name. Values are grouped
 * by prefix: imp_, click_, exposure_, action_, req_success_, quit_, end_ and a few others. Pairs
 * that describe the same screen share a suffix, such as imp_start_page and
 * click_button_in_start_page.
 */
package com.valtemex.melody.utils.tracking

/**
 * The class has no members of its own, so creating an instance gives an object with no state; all
 * values live on the companion.
 */
class TrackingEvent {
    /**
     * These are plain val properties, not const val, so each compiles to a getter. Kotlin code
     * writes TrackingEvent.IMP_HOME_PAGE, but Java code must call
     * TrackingEvent.Companion.getIMP_HOME_PAGE(). None of them can be used as an annotation
     * argument.
     */
    companion object {

        //home
        /**
         * 查看 w 空间、动态、Upcoming页面
         */
        val IMP_HOME_PAGE = "imp_home_page"
        /**
         * The load event for this screen is REQ_SUCCESS_DYNAMIC_PAGE, whose value is
         * req_success_moment. The moment view and load events therefore match on the word moment,
         * even though that constant's name says dynamic.
         */
        val IMP_MOMENT = "imp_moment"
        /**
         * The w_zone suffix here also appears in IMP_CREATE_W_ZONE_PAGE and
         * IMP_UPCOMING_IN_W_ZONE, so a filter on the suffix alone picks up all three.
         */
        val IMP_W_ZONE = "imp_w_zone"
        /**
         * The name is spelled UPCOMMING, but the value uses upcoming with one m. The other
         * UPCOMMING constants below follow the same pattern, so searches in the reported data must
         * use the single-m spelling.
         */
        val IMP_UPCOMMING = "imp_upcoming"

        //me
        /**
         * 进入个人主页
         * 点击个人主页
         * 进入专栏推荐页面 / 我的专栏页面
         * 进入 我的语音签名页面
         * 进入 我的语音录制页面
         * 查看他人的个人主页
         * 进入通知中心
         *
         */
        val IMP_PERSONAL_PAGE = "imp_personal_page"

        /**
         * Kept as a separate string from IMP_PERSONAL_PAGE, so views of your own profile and views
         * of another user's profile are counted apart.
         */
        val IMP_OTHER_PERSONAL_PAGE = "imp_other_personal_page"

        val IMP_NOTIFICATION_PAGE = "imp_notification_page"

        val IMP_COLUMN_PAGE = "imp_column_page"

        /**
         * The value spells out record in full, even though the constant name shortens it to REC.
         */
        val IMP_VOICE_REC_PAGE = "imp_voice_record_page"

        val IMP_VOICE_UPLOAD_PAGE = "imp_voice_upload_page"

        /**
         * The value spells out profile_picture, even though the constant name shortens it to PIC.
         */
        val IMP_PROFILE_PIC_PAGE = "imp_profile_picture_page"

        /**
         * 查看首页feature卡片
         */
        val IMP_HOME_FEATURE_CARD = "imp_home_feature_card"

        /**
         * 进入首页Featured卡片详情页
         */
        val CLICK_HOME_FEATURE_CARD = "click_home_feature_card"

        // 补全埋点
        val IMP_SPLASH_PAGE = "imp_splash_page"

        /**
         * Shares the start_page suffix with the two start-page click events further down, so the
         * view and its clicks can be grouped by that suffix.
         */
        val IMP_START_PAGE = "imp_start_page"

        /**
         * Covers the login screen view. Its clicks are CLICK_LOGIN_PAGE and
         * CLICK_PRIVACY_IN_LOGIN_PAGE.
         */
        val IMP_LOGIN_PAGE = "imp_login_page"

        val IMP_CREATE_W_ZONE_PAGE = "imp_create_w_zone_page"

        /**
         * The same upcoming view as IMP_UPCOMMING, but reported under its own string when it is
         * shown inside a w-zone.
         */
        val IMP_UPCOMING_IN_W_ZONE = "imp_upcoming_in_w_zone"

        /**
         * A tab view is a separate string from IMP_HOME_PAGE, so the tab and the page are counted
         * as separate events.
         */
        val IMP_HOME_TAB = "imp_home_tab"
        /**
         * Likewise kept apart from IMP_MOMENT, which reports the moment page itself.
         */
        val IMP_MOMENT_TAB = "imp_moment_tab"

        /**
         * The value ends in _tab, even though the constant name says PAGE. Reports will show a tab
         * event.
         */
        val IMP_REPLAYS_PAGE = "imp_replays_tab"

        /**
         * Pairs with ACTION_IN_REPLAYS_DETAILS_PAGE, which carries the same replays_details_page
         * suffix.
         */
        val IMP_REPLAYS_DETAILS_PAGE = "imp_replays_details_page"

        /**
         * This page, IMP_S_ZONE_TAB and IMP_S_ZONE_DETAILS_PAGE are three distinct strings for the
         * s-zone screens.
         */
        val IMP_S_ZONE_PAGE = "imp_s_zone_page"

        /**
         * Shares its suffix with CLICK_HOME_FIRST_RECOMMEND_GUIDE, so the guide's view and its
         * click line up by string.
         */
        val IMP_HOME_FIRST_RECOMMEND_GUIDE = "imp_home_first_recommend_guide"

        /**
         * The value uses camel case (recHost). Matching it against CLICK_HOME_REC_HOST's value
         * must keep that case exactly.
         */
        val IMP_HOME_REC_HOST = "imp_home_recHost"

        /**
         * Separate from IMP_S_ZONE_PAGE, so the tab and the page are counted as separate events.
         */
        val IMP_S_ZONE_TAB = "imp_s_zone_tab"

        /**
         * Pairs with ACTION_IN_S_ZONE_DETAILS_PAGE through the shared s_zone_details_page suffix.
         */
        val IMP_S_ZONE_DETAILS_PAGE = "imp_s_zone_details_page"

        /**
         * 查看首次登录隐私协议弹窗
         */
        val IMP_PRIVACY_WINDOW_IN_LOGIN_PAGE = "imp_privacy_window_in_login_page"


        /**
         * 查看支付组件页面
         */
        val IMP_PAY_CARD = "imp_pay_card"

        /**
         * 支付成功
         */
        val SUC_PAY_CARD = "suc_pay_card"

        /**
         * 进入 chat 流程弹窗
         */
        val IMP_CHAT_PAGE = "imp_chat_page"


        /**
         * 进入 chat 首页引导页面
         */
        val IMP_HOME_CHAT_PAGE = "imp_home_chat_page"

        /**
         * 查看 loveCard 邀请函组件
         */
        val IMP_INVITE_CARD = "imp_invite_card"

        /**
         * 翻转识别卡片 到达谜底阶段
         */
        val IMP_FLIPPED_CARD = "imp_flipped_card"

        /**
         * 退出 w-zone 时，正在观看翻转卡片
         */
        val QUIT_FLIPPED_CARD = "quit_flipped_card"

        /**
         * 退出 w-zone 时，正在观看 mysterious 卡片
         */
        val QUIT_MYSTERIOUS_CARD = "quit_mysterious_card"


        /**
         * 离开 w-zone 时，当前 chat duration
         */
        val END_W_ZONE = "end_w_zone"

        /**
         * 退出应用时，当前 chat tab chat list 停留时间
         */
        val END_APP = "end_app"

        /**
         * 点击首页第一次引导代表看首页
         */
        val CLICK_HOME_FIRST_RECOMMEND_GUIDE = "click_home_first_recommend_guide"

        /**
         * 点击 W_ZONE 邀请函
         */
        val CLICK_INVITE_CARD = "click_invite_card"

        /**
         *需要监测 成功 进入首页，开始旋转
         */
        val CLICK_BUTTON_IN_START_PAGE = "click_button_in_start_page"

        /**
         * 点击 H5 静音
         */
        val CLICK_MUTE_BUTTON_IN_START_PAGE = "click_mute_button_in_start_page"

        /**
         * 点击登陆页面隐私协议文案
         */
        val CLICK_PRIVACY_IN_LOGIN_PAGE = "click_privacy_in_login_page"

        /**
         * 手机账号登陆页面，提交手机号码成功
         */
        val FINISH_PHONE_NUMBER_IN_PHONE_LOGIN_PAGE = "finish_phone_number_in_phone_login_page"

        /**
         * 手机账号登陆页面，验证码校验失败
         */
        val VERIFICATION_CODE_ERROR_IN_PHONE_LOGIN_PAGE = "verification_code_error_in_phone_login_page"

        /**
         * 登陆请求成功
         */
        val REQUEST_LOGIN_SUCCESS = "request_login_success"

        /**
         * Unlike the view event IMP_LOGIN_PAGE, this value starts with click_.
         */
        val CLICK_LOGIN_PAGE = "click_login_page"

        /**
         * Its value names the voice-record step that is skipped, which sets it apart from the
         * voice page view strings above.
         */
        val CLICK_SKIP_OF_VOICE_RECORD = "click_skip_of_voice_record"

        /**
         * The only value with no prefix at all. It is also separate from ACTION_PLAYBACK_RESULT,
         * so the two are reported as different events.
         */
        val PLAYBACK = "playback"

        //其他埋点

        //请求home成功
        val REQ_SUCCESS_HOME_PAGE = "req_success_home_page"
        //请求dynamic成功
        val REQ_SUCCESS_DYNAMIC_PAGE = "req_success_moment"
        //请求replays成功
        val REQ_SUCCESS_REPLAYS_PAGE = "req_success_replays_page"
        //请求szone成功
        val REQ_SUCCESS_S_ZONE_PAGE = "req_success_s_zone_page"

        //点击voice按钮（桌面）
        val CLICK_VOICE_BUTTON_IN_VP = "click_voice_button_in_voice_record_page"
        //点击修改头像（个人按钮）
        val CLICK_PIC_IN_AVATAR_PAGE = "click_pic_in_profile_pitcure_page"
        //点击重新录制声音
        val CLICK_RE_RECORD_IN_PICTURE_PAGE = "click_re_record_in_profile_pitcure_page"
        //点击查看语音按钮
        val CLICK_CHECK_VOICE_IN_PROFILE = "click_check_voice_in_profile_picture_page"
        //点击应用内麦克风授权弹窗
        val  CLICK_MIC_CUSTOM_PERMISSION = "click_mic_custom_permission"
        // 点击麦克风系统权限弹窗
        val  CLICK_MIC_SYSTEM_PERMISSION = "click_mic_system_permission"
        //  点击W-Zone右浮动内容面板邀请按钮
        val  CLICK_INVITATION = "click_invitation"
        //点击首页W-Zone卡片
        val  CLICK_W_ZONE_CARD = "click_w_zone_card"
        //点击首页Voice卡片
        val  CLICK_VOICE_CARD = "click_voice_card"
        //点击首页Upcoming卡片
        val  CLICK_UPCOMMING_CARD = "click_upcoming_card"
        //点击Upcoming booking按钮
        val  CLICK_UPCOMMING_CARD_BOOKING = "click_upcoming_card_booking"
        //点击首页daily sentence卡片
        val  CLICK_DAILY_SENTENCE = "click_daily_sentence"
        //点击首页moment卡片
        val  CLICK_MOMENT_CARD = "click_moment_card"
        //点击首页通知
        val  CLICK_IN_NOTI_CENTER = "click_in_notification_page"
        //点击个人编辑按钮
        val  CLICK_PERSONAL_EDIT = "click_personal_change_in_personal_page"
        //点击个人编辑完成
        val  CLICK_FINISH_EDIT = "finish_personal_change_in_personal_page"
        //点击个人页面设置按钮
        val  CLICK_SETTINGS_IN_PERSONAL_PAGE = "click_set_in_personal_page"
        //点击个人页面关注按钮
        val  CLICK_FOLLOW_BTN_IN_USER_PAGE = "click_follows_in_personal_page"
        //点击个人页面粉丝按钮
        val  CLICK_FANS_BTN_IN_USER_PAGE = "click_fans_in_personal_page"
        //点击他人关注按钮
        val  CLICK_FOLLOW_IN_OTHER_PAGE = "click_fans_in_other_page"
        //点击他人粉丝按钮
        val  CLICK_FANS_IN_OTHER_PAGE = "click_follows_in_other_page"
        //点击个人页面已使用记录
        val  CLICK_BTN_MY_WZONE = "click_w_zone_of_my_in_personal_page"
        //点击他人已使用记录
        val  CLICK_BTN_HIS_WZONE = "click_w_zone_of_him_in_other_page"
        //点击个人页面被预定记录
        val  CLICK_BTN_MY_PRE_WZONE = "click_w_zone_of_booking_in_personal_page"
        //点击个人页面tag
        val  CLICK_BTN_TAB = "click_tab_in_personal_page"
        //点击他人个人页面tag
        val  CLICK_BTN_TAB_OTHER = "click_tab_in_other_page"
        //点击他人语音
        val  CLICK_BTN_HIS_VOICE= "click_voice_in_other_page"
        //点击自己语音
        val  CLICK_BTN_MY_VOICE = "click_voice_in_my_page"
        //点击编辑发送moment
        val  CLICK_EDIT_MY_MOMENT = "click_edit_my_moment"
        //点击编辑页面发送moment
        val  CLICK_EDIT_SEND_MOMENT = "click_edit_send_moment"
        //点击取消编辑
        val  CLICK_EDIT_CANCEL_MOMENT = "click_edit_cancel_moment"
        //点击首页回访卡片
        val  CLICK_REPLAYS_CARD_INHOME = "click_replays_card_inHome"
        //点击回访tab回访卡片
        val  CLICK_REPLAYS_CARD = "click_replays_card"
        //点击回访tab回访卡片更多
        val  CLICK_REPLAYS_CARD_MORE = "click_replays_card_more"
        //点击首页星域卡片
        val  CLICK_S_ZONE_CARD_INHOME = "click_s_zone_card_inHome"
        //点击星域tab星域卡片更多
        val  CLICK_S_ZONE_CARD_MORE = "click_s_zone_card_more"
        //点击星域创建
        val  CLICK_CREATE = "click_create"
        //点击星域创建成功
        val  CLICK_CREATE_SUCCESS = "click_create_success"
        //点击个人页面星域卡片
        val  CLICK_S_ZONE_CARD_IN_PERSONAL_PAGE = "click_s_zone_card_in_personal_page"
        //点击他人页面星域卡片
        val  CLICK_S_ZONE_CARD_IN_OTHER_PAGE = "click_s_zone_card_in_other_page"
        //点击个人页面星域更多
        val  CLICK_S_ZONE_CARD_MORE_IN_PERSONAL_PAGE = "click_s_zone_card_more_in_personal_page"
        //点击他人页面星域更多
        val  CLICK_S_ZONE_CARD_MORE_IN_OTHER_PAGE = "click_s_zone_card_more_in_other_page"
        //点击星域tab星域卡片
        val  CLICK_S_ZONE_CARD = "click_s_zone_card"
        //点击首页推荐主持人卡片
        val  CLICK_HOME_REC_HOST = "click_home_recHost"
        //点击home feature卡片
        val  CLICK_HOME_FETURE_CARD = "click_home_feature_card"
        //点击首页翻面卡片
        val  CLICK_FLIPPED_CARD = "click_flipped_card"
        //验证码输入成功
        val VERI_CODE_PHONE_LOGIN = "verification_code_success_in_phone_login_page"
        //修改语音录制次数
        val CHANGE_VOICE_RECORD_TIMES = "change_voice_record_times"

        //修改头像次数
        val CHANGE_PROFILE_PIC_TIMES = "change_profile_picture_times"


        //home 新增

        val EXPOSURE_W_ZONE_CARD = "exposure_w_zone_card"

        /**
         * Uses the single-m upcoming spelling, the same as its click counterpart's value.
         */
        val EXPOSURE_UPCOMMING_CARD = "exposure_upcoming_card"

        /**
         * This value and EXPOSURE_MOMENT_EDIT_PAGE below are two separate exposure strings: one
         * for the moment card and one for the edit page.
         */
        val EXPOSURE_MOMENT_CARD = "exposure_moment_card"
        val EXPOSURE_MOMENT_EDIT_PAGE = "exposure_moment_edit_page"

        /**
         * The value keeps the camel-case inHome ending used by CLICK_REPLAYS_CARD_INHOME, so the
         * two match only when compared case-sensitively.
         */
        val EXPOSURE_REPLAYS_CARD_INHOME = "exposure_replays_card_inHome"
        /**
         * Without the inHome ending, this value covers the same card outside the home list.
         */
        val EXPOSURE_REPLAYS_CARD = "exposure_replays_card"

        /**
         * Follows the same inHome pattern as the replays card above.
         */
        val EXPOSURE_S_ZONE_CARD_INHOME = "exposure_s_zone_card_inHome"
        val EXPOSURE_S_ZONE_CARD = "exposure_s_zone_card"

        /**
         * The only exposure string for voice cards. Its click counterpart is CLICK_VOICE_CARD.
         */
        val EXPOSURE_VOICE_CARD = "exposure_voice_card"


        //in app 点击

        val ACTION_IN_W_ZONE = "action_in_w_zone"

        /**
         * Unlike ACTION_IN_W_ZONE, this value names the upcoming zone, so actions in the two zones
         * are reported apart.
         */
        val ACTION_IN_UPCOMING_ZONE = "action_in_upcoming_zone"

        /**
         * Pairs with IMP_REPLAYS_DETAILS_PAGE through the shared suffix.
         */
        val ACTION_IN_REPLAYS_DETAILS_PAGE = "action_in_replays_details_page"

        /**
         * Separate from the unprefixed PLAYBACK value.
         */
        val ACTION_PLAYBACK_RESULT = "action_playback_result"

        /**
         * Pairs with IMP_S_ZONE_DETAILS_PAGE through the shared suffix.
         */
        val ACTION_IN_S_ZONE_DETAILS_PAGE = "action_in_s_zone_details_page"

        /**
         * This value starts with enter_, whereas FINISH_PHONE_NUMBER_IN_PHONE_LOGIN_PAGE starts
         * with finish_.
         */
        val ENTER_PHONE_NUMBER_IN_PHONE_LOGIN_PAGE= "enter_phone_number_in_phone_login_page"

        /**
         * The value does not name any page, unlike every click_ value above.
         */
        val IMPORTANT_CLICK_IN_APP = "important_click_in_app"

        /**
         * 查看首页公告
         */
        val EXPOSURE_HOME_BOARDCARD = "exposure_home_boardcard"

        /**
         * 点击首页公告
         */
        val CLICK_HOME_BOARDCARD = "click_home_boardcard"

        //收到IM消息
        val ACTION_SEND_CHAT = "chat_receive"

    }
}
