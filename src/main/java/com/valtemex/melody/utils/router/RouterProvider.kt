/*
 * Defines route paths as const strings in a companion object, so callers name a page by a constant
 * rather than by a literal path. Every value starts with /app, and related pages often nest under
 * a shared segment, as with the pay, moment, room and invite routes. Being const val, each value
 * is inlined into the code that reads it, so changing a path means recompiling those callers.
 * Values must stay distinct, since two names sharing one path could not be told apart.
 */
package com.valtemex.melody.utils.router

class RouterProvider {
    companion object {

        // imageSelect page

        const val PICTURE = "/app/picture"

        /**
         * Adds a multi segment rather than a suffix, so it does not nest under PICTURE's path.
         */
        const val MULTI_PICTURE = "/app/multi/picture"

        const val SPLASH = "/app/splash"

        const val COMMON = "/app/common"

        const val COMMON_WEB = "/app/h5"

        const val TOKEN_WEB = "/app/token/h5"

        /**
         * Sits beside TOKEN_WEB under /app/token, not nested below /app/token/h5.
         */
        const val TOKEN_WEB_TRANSPARENT = "/app/token/h5_transparent"

        /**
         * Uses a hyphen in its path where most other paths use underscores.
         */
        const val AiGUide = "/app/ai-guide"

        const val CHAT_SETTING = "/app/chat/setting"

        /**
         * Both chat routes share the deeper /app/im_chat/ui prefix.
         */
        const val SINGLE_CHAT = "/app/im_chat/ui/singlechat"

        const val SINGLE_CHAT_LIST = "/app/im_chat/ui/chat_list"

        // 首页
        const val HOME_MAIN = "/app/home"

        //用户中心
        const val MY_FANS_CLUB_PAGE = "/app/my_fans_club"

        /**
         * Lives under /app/joined, not under MY_FANS_CLUB_PAGE's /app/my_fans_club.
         */
        const val MY_JOINED_FANS_CLUB_PAGE = "/app/joined/fans_club"

        // 关注
        const val FOLLOW = "/app/follows"

        // 粉丝
        const val FANS = "/app/fans"

        // 主页
        const val USER = "/app/user"

        // 专辑等列表
        const val ALBUM = "/app/album"

        // 分类
        const val RANK = "/app/rank"

        // 播客
        const val PODCAST = "/app/podcast"

        // 尊贵
        const val SZONE = "/app/szone"

        // 设置
        const val SETTING = "/app/setting"

        // 资料修改
        const val PROFILE_EDIT = "/app/profile/edit"

        // 修改资料
        const val VERIFY_PROFILE = "/app/verify/profile"

        // 修改文字
        const val PROFILE_EDIT_TEXT = "/app/profile/edit/text"

        // 编辑头像
        const val EDIT_AVATAR = "/app/edit/avatar"

        // 搜索
        const val SEARCH = "/app/search"

        // 通知栏peek详情列表
        const val NOTIFICATION_DETAIL_LIST = "/app/noti/detail"

        // 编辑内容
        const val CREATE_MOMENT = "/app/moment/create"

        // 邀请无限额
        const val INVITE_CODE = "/app/invite/code"

        // 青少年模式
        const val TEEN_MODE = "/app/teen_mode"

        // 新邀请码
        const val INVITE_CODE_NEW = "/app/invite/code/new"

        // 冲榜
        const val HEADLINE = "/app/headline"

        // 充值 Landing 页
        const val PAY_PAGE = "/app/pay/bonus"

        // 充值历史
        const val PAY_HISTORY_LIST = "/app/pay/history"

        // 消息推荐也
        const val MAIN_TOPIC = "/app/main/topic"

        // H5充值
        const val PAY = "/app/pay"

        // 联系我们
        const val CONTACT = "/app/contact"

        // 动态
        const val MOMENT = "/app/moment"

        // 办公室列表
        const val CHOOSE_HOST = "/app/choose_host"

        //联动
        const val LINKING_PAGE = "/app/link_host"

        const val LINK_NOTI = "/app/link_noti"

        const val REPORT = "/app/report"

        // 首杀
        const val FLIPPED = "/app/flipped"

        /**
         * Nests under FLIPPED's path by adding /end.
         */
        const val FLIPPED_END = "/app/flipped/end"

        // 会长入会
        const val JOIN_UNION = "/app/join_union"

        /**
         * Uses /app/union, while JOIN_UNION is the single segment /app/join_union.
         */
        const val AGREE_UNION_BASIC = "/app/union/agreement"

        // double　入会
        const val SIGN_AGREEMENT = "/app/sign_agreement"

        /**
         * Separate from NOTIFICATION_DETAIL_LIST, which uses the shorter noti segment.
         */
        const val NOTIFICATION = "/app/notification"

        //头像审核
        const val USER_AVATAR = "/app/user/avatar"

        //我的钱包
        const val WALLET = "/app/wallet"

        //支付待办列表
        const val PAY_INSTEAD_USER = "/app/payment/pay/pay_instead"

        //登陆
        const val LOGIN = "/app/login"

        //登陆
        const val LOGIN_INNER = "/app/inner/login"

        //注册
        const val REGISTER = "/app/register"

        //兑换
        const val DIAMOND_EXCHANGE = "/app/diamond/exchange"

        //佩戴中心
        const val WEARING_CENTER = "/app/wearing_center"

        //佩戴记录
        const val WEAR_HIS =  "/app/wear_his"

        //发布直播间
        const val CREATE_LIVING_ROOM = "/app/room/create"

        //房间详情
        const val DETAIL_DETAIL = "/app/room"

        //会员返佣
        const val CLUB_PRIVILEGE = "/app/club_privilege"

        //邀请卡
        const val INVITE_CARD = "/app/invite"
        /**
         * Differs from INVITE_CODE_NEW (/app/invite/code/new) despite the similar name.
         */
        const val NEW_INVITE_CODE = "/app/invite/new"

        // 邀请卡 H5
        const val INVITE_LIST = "/app/invite/list"

        const val INVITE_HOST = "/app/invite/host"

        /**
         * Sits under /app/input rather than the /app/invite prefix used by the invite routes.
         */
        const val NEW_SHARE_CODE = "/app/input/code"
    }
}
