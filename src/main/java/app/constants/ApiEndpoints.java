/*
 * Holds the request paths of the app's server API as public static final String constants, grouped
 * by service area, with two base URLs declared at the top. Each path is kept apart from any host,
 * so calling code must join a base URL and a path before sending a request, and nothing here says
 * which base serves which path. Most paths begin with a slash but a few do not, and several names
 * share one path value. Each value is a compile-time constant, so javac copies it into every class
 * that reads it, and a changed value takes effect there only after that class is recompiled.
 */
package app.constants;

/**
 * Centralized API endpoint constants for all network requests.
 */
public class ApiEndpoints {

    // ---- Base URLs ----
    /** Primary API base URL */
    public static final String API_BASE_URL_PRIMARY = "https://api.service.example";
    /** Secondary API base URL */
    public static final String API_BASE_URL_SECONDARY = "https://ai.service.example";

    // ---- User Center Endpoints ----
    public static final String USER_CENTER_LOGIN_DO = "/user/center/login/do";
    /**
     * Part of the login set under /user/center/login; this device variant and USER_CENTER_LOGIN_DO
     * above differ only in their last segment.
     */
    public static final String USER_CENTER_LOGIN_DEVICE = "/user/center/login/device";
    public static final String USER_CENTER_LOGIN_VERIFICATION_CODE_APPLY = "/user/center/login/verification-code/apply";
    /**
     * Written without a leading slash, unlike its neighbours, so whatever joins it to a base URL
     * has to supply the separator itself; LIVE_ROOM_HOT_SCORE and ACCOUNT_USER_ACCOUNT have the
     * same form.
     */
    public static final String USER_CENTER_LOGIN_ALIYUN_TOKEN = "user/center/login/aliyun-token";
    /**
     * Third-party login status sits one level deeper, under /user/center/login/thirdparty.
     */
    public static final String USER_CENTER_LOGIN_THIRDPARTY_STATUS = "/user/center/login/thirdparty/status";
    public static final String USER_CENTER_LOGIN_REQUIRED = "/user/center/login/required";
    /**
     * Lives under /user/center/external rather than the /user/center/login prefix used by the
     * other login paths, so a prefix test on /user/center/login does not match it.
     */
    public static final String USER_CENTER_EXTERNAL_DEVICE_LOGIN_DO = "/user/center/external/device/login/do";
    /**
     * Token refresh is also outside the /login prefix, under /user/center/refresh.
     */
    public static final String USER_CENTER_REFRESH_TOKEN = "/user/center/refresh/token";

    /**
     * Profile paths nest under one another: the gender update path begins with the full update
     * path, so a startsWith test on USER_CENTER_PROFILE_UPDATE also matches
     * USER_CENTER_PROFILE_UPDATE_GENDER.
     */
    public static final String USER_CENTER_PROFILE = "/user/center/profile";
    public static final String USER_CENTER_PROFILE_INIT = "/user/center/profile/init";
    public static final String USER_CENTER_PROFILE_UPDATE = "/user/center/profile/update";
    public static final String USER_CENTER_PROFILE_UPDATE_GENDER = "/user/center/profile/update/gender";
    /**
     * The self extension path adds two segments, self and ext, below the profile path.
     */
    public static final String USER_CENTER_PROFILE_SELF_EXT = "/user/center/profile/self/ext";

    /**
     * Settings come as info and update siblings, plus a list of avatar candidates nested under
     * /setting/avatar.
     */
    public static final String USER_CENTER_SETTING_INFO = "/user/center/setting/info";
    public static final String USER_CENTER_SETTING_UPDATE = "/user/center/setting/update";
    public static final String USER_CENTER_SETTING_AVATAR_CANDIDATES = "/user/center/setting/avatar/candidates";

    // ---- Relation Endpoints ----
    public static final String USER_RELATION_FOLLOWS = "/user/relation/follows";
    /**
     * Relation paths share /user/relation; following uses a do/cancel pair under /follow, and
     * blocking below uses the same pair shape under /block.
     */
    public static final String USER_RELATION_FANS = "/user/relation/fans";
    public static final String USER_RELATION_FOLLOW_DO = "/user/relation/follow/do";
    public static final String USER_RELATION_FOLLOW_CANCEL = "/user/relation/follow/cancel";
    /**
     * A single hyphenated segment covering both counts, not a nested /follow/fans path.
     */
    public static final String USER_RELATION_FOLLOW_FANS_NUM = "/user/relation/follow-fans-num";
    /**
     * Nests two-way under the follows list path, so it also matches a prefix test on
     * USER_RELATION_FOLLOWS.
     */
    public static final String USER_RELATION_FOLLOWS_TWO_WAY = "/user/relation/follows/two-way";
    public static final String USER_RELATION_BLOCK_DO = "/user/relation/block/do";
    public static final String USER_RELATION_BLOCK_CANCEL = "/user/relation/block/cancel";
    /**
     * The general report path is a prefix of every typed report path that follows (user, room,
     * podcast, column, szone), so a startsWith test on it matches all six.
     */
    public static final String USER_RELATION_REPORT = "/user/relation/report";
    public static final String USER_RELATION_REPORT_USER = "/user/relation/report/user";
    public static final String USER_RELATION_REPORT_ROOM = "/user/relation/report/room";
    public static final String USER_RELATION_REPORT_PODCAST = "/user/relation/report/podcast";
    public static final String USER_RELATION_REPORT_COLUMN = "/user/relation/report/column";
    public static final String USER_RELATION_REPORT_SZONE = "/user/relation/report/szone";
    /**
     * The szone subscribe and unsubscribe pair is kept under the relation service, while szone
     * content paths live under /social/szone further down.
     */
    public static final String USER_RELATION_SZONE_SUBSCRIBE = "/user/relation/szone/subscribe";
    public static final String USER_RELATION_SZONE_UNSUBSCRIBE = "/user/relation/szone/unsubscribe";

    // ---- Live Room Endpoints ----
    public static final String LIVE_ROOM_LIST_BYMASTER = "/live/room/list/bymaster";
    /**
     * Room lookup paths: current living room, living room by number, and the detail paths.
     */
    public static final String LIVE_ROOM_LIVING_CURRENT = "/live/room/living/current";
    public static final String LIVE_ROOM_LIVING_BY_NO = "/live/room/living/by-no";
    /**
     * Detail exists in a plain form and a /v2 form side by side; they are separate constants, so
     * choosing one never redirects requests made with the other.
     */
    public static final String LIVE_ROOM_DETAIL = "/live/room/detail";
    public static final String LIVE_ROOM_DETAIL_V2 = "/live/room/detail/v2";
    public static final String LIVE_ROOM_CREATE = "/live/room/create";
    public static final String LIVE_ROOM_UPDATE = "/live/room/update";
    public static final String LIVE_ROOM_BEGIN = "/live/room/begin";
    public static final String LIVE_ROOM_END = "/live/room/end";
    public static final String LIVE_ROOM_STATS = "/live/room/stats";
    /**
     * Only a /v2 form of the room user path is declared.
     */
    public static final String LIVE_ROOM_USER_V2 = "/live/room/user/v2";
    /**
     * The member list path nests under the member path, so the member path is a prefix of it.
     */
    public static final String LIVE_ROOM_MEMBER = "/live/room/member";
    public static final String LIVE_ROOM_MEMBER_LIST = "/live/room/member/list";
    /**
     * Room likes use a single path; no cancel counterpart is declared for it.
     */
    public static final String LIVE_ROOM_LIKE = "/live/room/like";
    /** Relative path without a leading slash. */
    public static final String LIVE_ROOM_HOT_SCORE = "live/room/hot-score";

    /**
     * Room switch list, then the room admin set of create, list and remove under /live/room/admin.
     */
    public static final String LIVE_ROOM_SWITCH_LIST = "/live/room/switch/list";
    public static final String LIVE_ROOM_ADMIN_CREATE = "/live/room/admin/create";
    public static final String LIVE_ROOM_ADMIN_LIST = "/live/room/admin/list";
    public static final String LIVE_ROOM_ADMIN_REMOVE = "/live/room/admin/remove";

    /**
     * Lists of room metadata: tags, recommended topics and background pictures, each ending in
     * /list except the topic path.
     */
    public static final String LIVE_ROOM_TAG_LIST = "/live/room/tag/list";
    public static final String LIVE_ROOM_TOPIC_RECOMMEND = "/live/room/topic/recommend";
    public static final String LIVE_ROOM_BG_PIC_LIST = "/live/room/bg-pic/list";
    public static final String LIVE_ROOM_AUDIO_LIST = "/live/room/audio/list";
    /**
     * The home, bymaster and recommend variants all extend the plain audio list path; the
     * play-count update sits beside them under /live/room/audio.
     */
    public static final String LIVE_ROOM_AUDIO_LIST_HOME = "/live/room/audio/list/home";
    public static final String LIVE_ROOM_AUDIO_LIST_BYMASTER = "/live/room/audio/list/bymaster";
    public static final String LIVE_ROOM_AUDIO_LIST_RECOMMEND = "/live/room/audio/list/recommend";
    public static final String LIVE_ROOM_AUDIO_UPDATE_PLAY_NUM = "/live/room/audio/update-play-num";

    /**
     * Room moderation and booking: book and unbook are sibling segments rather than a do/cancel
     * pair, and booked/list is their list counterpart.
     */
    public static final String LIVE_ROOM_PUNISHMENT = "/live/room/punishment";
    public static final String LIVE_ROOM_BOOK = "/live/room/book";
    public static final String LIVE_ROOM_UNBOOK = "/live/room/unbook";
    public static final String LIVE_ROOM_BOOKED_LIST = "/live/room/booked/list";
    public static final String LIVE_ROOM_INVITE = "/live/room/invite";
    /**
     * This fans club members path sits under /live/room and differs from
     * USER_RELATION_FANS_CLUB_MEMBERS under /user/relation.
     */
    public static final String LIVE_ROOM_FANS_CLUB_MEMBERS = "/live/room/fans-club/members";
    /**
     * Share paths use a qrcodes, url and finish trio; the szone share paths below repeat the same
     * three segments under /social/szone/share.
     */
    public static final String LIVE_ROOM_SHARE_QRCODES = "/live/room/share/qrcodes";
    public static final String LIVE_ROOM_SHARE_URL = "/live/room/share/url";
    public static final String LIVE_ROOM_SHARE_FINISH = "/live/room/share/finish";

    /**
     * Mic seat paths under /live/room; other mic operations are declared under /mic and /live/mic
     * later on.
     */
    public static final String LIVE_ROOM_SWAP_MIC_POSITION = "/live/room/swap-mic-position";
    public static final String LIVE_ROOM_SPEAKERS = "/live/room/speakers";

    // ---- Live Home / Feed Endpoints ----
    public static final String LIVE_HOME_ROOM_LIST = "/live/home/room/list";
    /**
     * Home screen paths under /live/home: room list, tabs, recommend and upcoming lists, and the
     * user's bookings.
     */
    public static final String LIVE_HOME_ROOM_TABS = "/live/home/room/tabs";
    public static final String LIVE_HOME_ROOM_RECOMMEND_LIST = "/live/home/room/recommend/list";
    public static final String LIVE_HOME_ROOM_UPCOMING_LIST = "/live/home/room/upcoming/list";
    public static final String LIVE_HOME_ROOM_UPCOMING_RECOMMEND = "/live/home/room/upcoming/recommend";
    public static final String LIVE_HOME_ROOM_MY_BOOKING_LIST = "/live/home/room/my-booking/list";
    /**
     * Widgets come as a list and refresh pair, followed by the recommended popup.
     */
    public static final String LIVE_HOME_WIDGET_LIST = "/live/home/widget/list";
    public static final String LIVE_HOME_WIDGET_REFRESH = "/live/home/widget/refresh";
    public static final String LIVE_HOME_POPUP_RECOMMEND = "/live/home/popup/recommend";

    /**
     * Both /v2 and /v3 forms of the feed list are declared, while the by-user feed has only a /v2
     * form.
     */
    public static final String LIVE_FEED_LIST_V2 = "/live/feed/list/v2";
    public static final String LIVE_FEED_LIST_V3 = "/live/feed/list/v3";
    public static final String LIVE_FEED_LIST_BYUSER_V2 = "/live/feed/list/byuser/v2";
    public static final String LIVE_FEED_RECOMMEND_GROUP = "/live/feed/recommend/group";
    /**
     * Only the tabs and voice list paths here sit under /live/flipped/home.
     */
    public static final String LIVE_FLIPPED_HOME_TABS = "/live/flipped/home/tabs";
    public static final String LIVE_FLIPPED_HOME_VOICE_LIST = "/live/flipped/home/voice/list";
    /**
     * Despite HOME in the name, this path and the next two sit under /live/flipped/order, not
     * /live/flipped/home.
     */
    public static final String LIVE_FLIPPED_HOME_ORDER = "/live/flipped/order/list";
    public static final String LIVE_FLIPPED_HOME_ORDER_APPLY = "/live/flipped/order/apply";
    public static final String LIVE_FLIPPED_HOME_ORDER_QUERY = "/live/flipped/order/query";
    /**
     * These two likewise sit under /live/flipped/match; end-info is one hyphenated segment beside
     * end.
     */
    public static final String LIVE_FLIPPED_HOME_MATCH_END = "/live/flipped/match/end";
    public static final String LIVE_FLIPPED_HOME_MATCH_END_INFO = "/live/flipped/match/end-info";

    // ---- Mic Endpoints ----
    public static final String MIC_AGREE = "/mic/agree";
    /**
     * Request, agree and refuse share the /mic prefix; commit, release and quit at the end of the
     * class extend the same set.
     */
    public static final String MIC_REFUSE = "/mic/refuse";
    public static final String MIC_REQUEST = "/mic/request";

    // ---- AI Chat Endpoints ----
    public static final String AI_CHAT_MESSAGE_QUERY_RESPONSE = "/ai/chat/message/query-response";
    /**
     * AI chat message paths under /ai/chat/message: list, create and remove, plus query-response
     * declared above.
     */
    public static final String AI_CHAT_MESSAGE_LIST = "/ai/chat/message/list";
    public static final String AI_CHAT_MESSAGE_CREATE = "/ai/chat/message/create";
    public static final String AI_CHAT_MESSAGE_REMOVE = "/ai/chat/message/remove";
    /**
     * Same string as AI_CHAT_MESSAGE_REMOVE; equal constant expressions are interned, so both
     * names hold the same String object and compare equal even with ==, yet editing one literal
     * leaves the other unchanged.
     */
    public static final String AI_CHAT_MESSAGE_REMOVE_ALT = "/ai/chat/message/remove";
    /**
     * Thread-level operations sit under /ai/chat/thread, with express mode as an info and set
     * pair.
     */
    public static final String AI_CHAT_THREAD_RESTART = "/ai/chat/thread/restart";
    public static final String AI_CHAT_THREAD_REMOVE = "/ai/chat/thread/remove";
    public static final String AI_CHAT_THREAD_EXPRESS_MODE_INFO = "/ai/chat/thread/express-mode/info";
    public static final String AI_CHAT_THREAD_EXPRESS_MODE_SET = "/ai/chat/thread/express-mode/set";
    /**
     * The hint list nests under the AI user path, so the AI user list path is not a prefix of it
     * but /ai/chat/ai-user is.
     */
    public static final String AI_CHAT_AI_USER_LIST = "/ai/chat/ai-user/list";
    public static final String AI_CHAT_AI_USER_HINT_LIST = "/ai/chat/ai-user/hint/list";
    /**
     * Graph action and gallery paths are under /ai/graph, outside the chat prefix.
     */
    public static final String AI_GRAPH_ACTION = "/ai/graph/action";
    public static final String AI_GRAPH_GALLERY = "/ai/graph/gallery";
    /**
     * Only a qrcodes share path is declared for the AI home, without the url and finish paths the
     * room and szone shares have.
     */
    public static final String AI_HOME_SHARE_QRCODES = "/ai/home/share/qrcodes";
    public static final String AI_HOME_TABS = "/ai/home/tabs";
    /**
     * The creator tab list path nests one segment below the creator home list path.
     */
    public static final String AI_CREATOR_HOME_LIST = "/ai/creator/home/list";
    public static final String AI_CREATOR_HOME_TAB_LIST = "/ai/creator/home/tab/list";

    // ---- Stream Endpoints ----
    public static final String STREAM_AI_CHAT_CREATE = "/stream/ai/chat/create";

    // ---- Core Service Endpoints ----
    public static final String ASSISTANT_GIFT_LIST_V3 = "/assistant/gift/list/v3";
    /**
     * Gift catalogue paths: a /v3 list, a full list and /v3 categories.
     */
    public static final String ASSISTANT_GIFT_LIST_ALL = "/assistant/gift/list/all";
    public static final String ASSISTANT_GIFT_CATEGORIES_V3 = "/assistant/gift/categories/v3";
    public static final String ASSISTANT_TOKENS = "/assistant/tokens";
    /**
     * Same value as ASSISTANT_TOKENS, and so the same interned String; the two names reach one
     * endpoint.
     */
    public static final String ASSISTANT_TOKENS_ALT = "/assistant/tokens";
    /**
     * Upload authorisation path for object storage, under /assistant/oss.
     */
    public static final String ASSISTANT_OSS_AUTH = "/assistant/oss/auth";
    public static final String ASSISTANT_URL_SHARABLE = "/assistant/url/sharable";
    /**
     * App version check path.
     */
    public static final String ASSISTANT_APP_CHECK_VERSION = "/assistant/app/check-version";
    public static final String ASSISTANT_BANNER_LIST = "/assistant/banner/list";
    /**
     * Value is /assistant/banner/list/room, the banner list path with a room segment appended; the
     * V3 in the name appears nowhere in the path.
     */
    public static final String ASSISTANT_BANNER_LIST_V3 = "/assistant/banner/list/room";
    public static final String ASSISTANT_GROWTH_ACTIVATE = "/assistant/growth/activate";
    /**
     * Daily voice material path under /assistant/material.
     */
    public static final String ASSISTANT_MATERIAL_DAILY_VOICE = "/assistant/material/daily-voice";

    /**
     * Launch screen list, kept apart from the other assistant paths.
     */
    public static final String ASSISTANT_LAUNCH_SCREEN_LIST = "/assistant/launch-screen/list";

    // ---- Account / Pay Endpoints ----
    public static final String ACCOUNT_PAY_AI_MDSE_LIST_VIP = "/account/pay/ai/mdse/list/vip";
    /**
     * Pay paths under /account/pay; AI goods and orders add an /ai segment, coin paths use /coin.
     */
    public static final String ACCOUNT_PAY_AI_ORDER_LIST = "/account/pay/ai/order/list";
    public static final String ACCOUNT_PAY_AI_ORDER_APPLY = "/account/pay/ai/order/apply";
    public static final String ACCOUNT_PAY_COIN_LIST = "/account/pay/coin/list";
    /**
     * The new-user coin discount path nests under /coin/discount.
     */
    public static final String ACCOUNT_PAY_COIN_DISCOUNT_NEW_USER = "/account/pay/coin/discount/new-user";
    /**
     * Holds the same path as ACCOUNT_PAY_AI_ORDER_APPLY, so a repay and an order apply go to one
     * endpoint and can differ only in what the caller sends.
     */
    public static final String ACCOUNT_PAY_ORDER_REPAY = "/account/pay/ai/order/apply";
    /**
     * Unlike the AI order list and apply paths, order query has no /ai segment.
     */
    public static final String ACCOUNT_PAY_ORDER_QUERY = "/account/pay/order/query";

    /**
     * No leading slash, as with LIVE_ROOM_HOT_SCORE; the joining code must add the separator.
     */
    public static final String ACCOUNT_USER_ACCOUNT = "account/user-account";
    /**
     * Wealth path, sibling of the user account path, with a leading slash.
     */
    public static final String ACCOUNT_USER_WEALTH = "/account/user-wealth";

    // ---- User Invitation / Medal Endpoints ----
    public static final String USER_CENTER_INVITATION_CODE = "/user/center/invitation-code";
    /**
     * Invitation code in plain and /v2 forms; the invited-users list nests under the plain path,
     * while the registry path uses /registry/invitation-code.
     */
    public static final String USER_CENTER_INVITATION_CODE_V2 = "/user/center/invitation-code/v2";
    public static final String USER_CENTER_INVITATION_CODE_INVITED_USERS = "/user/center/invitation-code/invited-users";
    public static final String USER_CENTER_REGISTRY_INVITATION_CODE = "/user/center/registry/invitation-code";
    /**
     * Medal wall, followed by the wear center paths.
     */
    public static final String USER_CENTER_MEDAL_WALL = "/user/center/medal/wall";
    /**
     * The wear center offers three item lists: avatar frames, bubble frames and medals.
     */
    public static final String USER_CENTER_WEAR_CENTER_AVATAR_FRAMES = "/user/center/wear-center/avatar-frames";
    public static final String USER_CENTER_WEAR_CENTER_BUBBLE_FRAMES = "/user/center/wear-center/bubble-frames";
    public static final String USER_CENTER_WEAR_CENTER_MEDALS = "/user/center/wear-center/medals";
    /**
     * Wear and unwear paths put the verb segment before the item type, one pair per item, six
     * paths in all.
     */
    public static final String USER_CENTER_WEAR_CENTER_WEAR_AVATAR_FRAME = "/user/center/wear-center/wear/avatar-frame";
    public static final String USER_CENTER_WEAR_CENTER_UNWEAR_AVATAR_FRAME = "/user/center/wear-center/unwear/avatar-frame";
    public static final String USER_CENTER_WEAR_CENTER_WEAR_BUBBLE_FRAME = "/user/center/wear-center/wear/bubble-frame";
    public static final String USER_CENTER_WEAR_CENTER_UNWEAR_BUBBLE_FRAME = "/user/center/wear-center/unwear/bubble-frame";
    public static final String USER_CENTER_WEAR_CENTER_WEAR_MEDAL = "/user/center/wear-center/wear/medal";
    public static final String USER_CENTER_WEAR_CENTER_UNWEAR_MEDAL = "/user/center/wear-center/unwear/medal";

    // ---- Social Gift Endpoints ----
    public static final String SOCIAL_GIFT_SEND_V2 = "/social/gift/send/v2";
    /**
     * Gift rank list paths all nest under /social/gift/rank-list: contribution, charm score, week,
     * month, tabs and room.
     */
    public static final String SOCIAL_GIFT_RANK_LIST = "/social/gift/rank-list";
    public static final String SOCIAL_GIFT_RANK_LIST_CONTRIBUTION = "/social/gift/rank-list/contribution";
    public static final String SOCIAL_GIFT_RANK_LIST_CHARM_SCORE = "/social/gift/rank-list/charm-score";
    public static final String SOCIAL_GIFT_RANK_LIST_WEEK = "/social/gift/rank-list/week";
    public static final String SOCIAL_GIFT_RANK_LIST_MONTH = "/social/gift/rank-list/month";
    public static final String SOCIAL_GIFT_RANK_LIST_TABS = "/social/gift/rank-list/tabs";
    public static final String SOCIAL_GIFT_RANK_LIST_ROOM = "/social/gift/rank-list/room";
    /**
     * The gift wall comes in a /v2 form with its own rank list beneath /social/gift/wall.
     */
    public static final String SOCIAL_GIFT_WALL_V2 = "/social/gift/wall/v2";
    public static final String SOCIAL_GIFT_WALL_RANK_LIST = "/social/gift/wall/rank-list";

    // ---- Social World / Szone Endpoints ----
    public static final String SOCIAL_WORLD_CREATE_COMMON = "/social/world/create/common";
    /**
     * World posts are created as common or headline, each its own path under /social/world/create.
     */
    public static final String SOCIAL_WORLD_CREATE_HEADLINE = "/social/world/create/headline";
    public static final String SOCIAL_WORLD_HOME_LIST = "/social/world/home/list";
    public static final String SOCIAL_WORLD_HEADLINE = "/social/world/headline";
    public static final String SOCIAL_WORLD_LIST = "/social/world/list";
    /**
     * The cancel path nests under the like path, so a prefix test on SOCIAL_WORLD_LIKE matches
     * SOCIAL_WORLD_LIKE_CANCEL too; moment likes below follow the same shape.
     */
    public static final String SOCIAL_WORLD_LIKE = "/social/world/like";
    public static final String SOCIAL_WORLD_LIKE_CANCEL = "/social/world/like/cancel";
    /**
     * Szone content paths under /social/szone: detail, list by user, then create, update, delete
     * and visit.
     */
    public static final String SOCIAL_SZONE_DETAIL = "/social/szone/detail";
    public static final String SOCIAL_SZONE_LIST_BYUSER = "/social/szone/list/byuser";
    public static final String SOCIAL_SZONE_CREATE = "/social/szone/create";
    public static final String SOCIAL_SZONE_UPDATE = "/social/szone/update";
    public static final String SOCIAL_SZONE_DELETE = "/social/szone/delete";
    public static final String SOCIAL_SZONE_VISIT = "/social/szone/visit";
    /**
     * Share trio for szone: qrcodes, url and finish.
     */
    public static final String SOCIAL_SZONE_SHARE_QRCODES = "/social/szone/share/qrcodes";
    public static final String SOCIAL_SZONE_SHARE_URL = "/social/szone/share/url";
    /**
     * Same value as SOCIAL_SZONE_SHARE_URL; both names reach one endpoint.
     */
    public static final String SOCIAL_SZONE_SHARE_URL_ALT = "/social/szone/share/url";
    public static final String SOCIAL_SZONE_SHARE_FINISH = "/social/szone/share/finish";
    /**
     * Topic suggestions, background pictures and the subscriber list for a szone.
     */
    public static final String SOCIAL_SZONE_TOPIC_SUGGESTED = "/social/szone/topic/suggested";
    public static final String SOCIAL_SZONE_BG_PIC_LIST = "/social/szone/bg-pic/list";
    public static final String SOCIAL_SZONE_SUBSCRIBERS = "/social/szone/subscribers";
    // ---- Social Moment Endpoints ----
    public static final String SOCIAL_MOMENT_TABS = "/social/moment/tabs";
    /**
     * Moment paths under /social/moment: tabs, then topic detail, moment tabs and moments nested
     * under /topic.
     */
    public static final String SOCIAL_MOMENT_TOPIC_DETAIL = "/social/moment/topic/detail";
    public static final String SOCIAL_MOMENT_TOPIC_MOMENT_TABS = "/social/moment/topic/moment-tabs";
    public static final String SOCIAL_MOMENT_TOPIC_MOMENTS = "/social/moment/topic/moments";
    public static final String SOCIAL_MOMENT_DETAIL = "/social/moment/detail";
    /**
     * Like and like/cancel pair, shaped like the world like pair.
     */
    public static final String SOCIAL_MOMENT_LIKE = "/social/moment/like";
    public static final String SOCIAL_MOMENT_LIKE_CANCEL = "/social/moment/like/cancel";
    public static final String SOCIAL_MOMENT_CREATE = "/social/moment/create";
    public static final String SOCIAL_MOMENT_DELETE = "/social/moment/delete";
    /**
     * Topic categories and list, then the topic subscribe and unsubscribe pair.
     */
    public static final String SOCIAL_MOMENT_TOPIC_CATEGORIES = "/social/moment/topic/categories";
    public static final String SOCIAL_MOMENT_TOPIC_LIST = "/social/moment/topic/list";
    public static final String SOCIAL_MOMENT_TOPIC_SUBSCRIBE = "/social/moment/topic/subscribe";
    public static final String SOCIAL_MOMENT_TOPIC_UNSUBSCRIBE = "/social/moment/topic/unsubscribe";
    /**
     * The two living paths sit under /social/living, a separate prefix kept in this group.
     */
    public static final String SOCIAL_LIVING_FOLLOWS = "/social/living/follows";
    public static final String SOCIAL_LIVING_HEADER = "/social/living/header";

    // ---- Social HX Endpoints ----
    public static final String SOCIAL_HX_USER = "/social/hx/user";
    /**
     * Singular and plural user lookups under /social/hx.
     */
    public static final String SOCIAL_HX_USERS = "/social/hx/users";

    // ---- Search Endpoints ----
    public static final String LIVE_SEARCH_ROOM = "/live/search/room";
    /**
     * Search covers rooms, plus recommend lists for silent zones and columns under
     * /live/search/recommend.
     */
    public static final String LIVE_SEARCH_RECOMMEND_SILENT_ZONES = "/live/search/recommend/silent-zones";
    public static final String LIVE_SEARCH_RECOMMEND_COLUMNS = "/live/search/recommend/columns";

    // ---- Guest / Music Endpoints ----
    public static final String LIVE_GUEST_LIST = "/live/guest/list";
    /**
     * Music list, sibling of the guest list under /live.
     */
    public static final String LIVE_MUSIC_LIST = "/live/music/list";

    // ---- Podcast / Column Endpoints ----
    public static final String LIVE_PODCAST_LIST = "/live/podcast/list";
    /**
     * Podcast paths: list, list by master, play-count update, then home tabs, list and recommend,
     * and detail.
     */
    public static final String LIVE_PODCAST_LIST_BYMASTER = "/live/podcast/list/bymaster";
    public static final String LIVE_PODCAST_UPDATE_PLAY_NUM = "/live/podcast/update-play-num";
    public static final String LIVE_PODCAST_HOME_TABS = "/live/podcast/home/tabs";
    public static final String LIVE_PODCAST_HOME_LIST = "/live/podcast/home/list";
    public static final String LIVE_PODCAST_HOME_RECOMMEND = "/live/podcast/home/recommend";
    public static final String LIVE_PODCAST_DETAIL = "/live/podcast/detail";
    /**
     * Column paths: detail, subscribe and unsubscribe, the user's subscriptions, and lists of the
     * user's own columns and by host.
     */
    public static final String LIVE_COLUMN_DETAIL = "/live/column/detail";
    public static final String LIVE_COLUMN_SUBSCRIBE = "/live/column/subscribe";
    public static final String LIVE_COLUMN_UNSUBSCRIBE = "/live/column/unsubscribe";
    public static final String LIVE_COLUMN_MY_SUBSCRIPTION = "/live/column/my-subscription";
    public static final String LIVE_COLUMN_LIST_MINE = "/live/column/list/mine";
    public static final String LIVE_COLUMN_LIST_BYHOST = "/live/column/list/byhost";

    // ---- Album Endpoints ----
    public static final String LIVE_ALBUM_DETAIL = "/live/album/detail";
    /**
     * Album paths mirror the column set, adding a hosts path and a subscribe list nested under the
     * subscribe path.
     */
    public static final String LIVE_ALBUM_HOSTS = "/live/album/hosts";
    public static final String LIVE_ALBUM_LIST_BYHOST = "/live/album/list/byhost";
    public static final String LIVE_ALBUM_MY_SUBSCRIPTION = "/live/album/my-subscription";
    public static final String LIVE_ALBUM_SUBSCRIBE = "/live/album/subscribe";
    public static final String LIVE_ALBUM_SUBSCRIBE_LIST = "/live/album/subscribe/list";
    public static final String LIVE_ALBUM_UNSUBSCRIBE = "/live/album/unsubscribe";

    // ---- Emoji / GIF / Welcome / Chat Endpoints ----
    public static final String LIVE_EMOJI_GIF_CHECK = "/live/emoji-gif/check";
    /**
     * GIF check uses the hyphenated emoji-gif segment, while the list uses plain gif.
     */
    public static final String LIVE_GIF_LIST = "/live/gif/list";
    public static final String LIVE_WELCOME = "/live/welcome";
    /**
     * Room chat: create, latest and danmaku under /live/chat.
     */
    public static final String LIVE_CHAT_CREATE = "/live/chat/create";
    public static final String LIVE_CHAT_LATEST = "/live/chat/latest";
    public static final String LIVE_CHAT_DANMAKU = "/live/chat/danmaku";
    /**
     * Comment paths with create, delete and a like and like/cancel pair.
     */
    public static final String LIVE_COMMENT_LIST = "/live/comment/list";
    public static final String LIVE_COMMENT_CREATE = "/live/comment/create";
    public static final String LIVE_COMMENT_DELETE = "/live/comment/delete";
    public static final String LIVE_COMMENT_LIKE = "/live/comment/like";
    public static final String LIVE_COMMENT_LIKE_CANCEL = "/live/comment/like/cancel";

    // ---- Notification Endpoints ----
    public static final String NOTIFICATION_LIST = "/notification/list";
    /**
     * Only the first notification path is unversioned; the rest carry a /v2 segment, by-group
     * nested under /list.
     */
    public static final String NOTIFICATION_HASNEW_V2 = "/notification/hasnew/v2";
    public static final String NOTIFICATION_GROUPS_V2 = "/notification/groups/v2";
    public static final String NOTIFICATION_LIST_BY_GROUP_V2 = "/notification/list/by-group/v2";

    // ---- Global Settings ----
    public static final String LIVE_GLOBAL_SETTING = "/live/global/setting";

    // ---- Fans Club Endpoints ----
    public static final String USER_RELATION_FANS_CLUB_JOIN = "/user/relation/fans-club/join";
    /**
     * Fans club paths under /user/relation/fans-club: join and quit, info, members, tasks,
     * privileges and joined clubs.
     */
    public static final String USER_RELATION_FANS_CLUB_INFO = "/user/relation/fans-club/info";
    public static final String USER_RELATION_FANS_CLUB_MEMBERS = "/user/relation/fans-club/members";
    public static final String USER_RELATION_FANS_CLUB_TASKS = "/user/relation/fans-club/tasks";
    public static final String USER_RELATION_FANS_CLUB_PRIVILEGES = "/user/relation/fans-club/privileges";
    public static final String USER_RELATION_FANS_CLUB_JOINED_CLUBS = "/user/relation/fans-club/joined-clubs";
    public static final String USER_RELATION_FANS_CLUB_QUIT = "/user/relation/fans-club/quit";
    /**
     * The default club is set and cleared through two sibling paths under /default.
     */
    public static final String USER_RELATION_FANS_CLUB_DEFAULT_SET = "/user/relation/fans-club/default/set";
    public static final String USER_RELATION_FANS_CLUB_DEFAULT_CLEAR = "/user/relation/fans-club/default/clear";

    // ---- Flipped Endpoints ----
    public static final String LIVE_FLIPPED_ORDER_ACCEPT = "/live/flipped/order/accept";
    /**
     * Order accept and cancel extend the order apply and query paths declared in the home group.
     */
    public static final String LIVE_FLIPPED_ORDER_CANCEL = "/live/flipped/order/cancel";
    /**
     * Match paths under /live/flipped/match: detail, remaining time, hints, gifts, change and
     * evaluate.
     */
    public static final String LIVE_FLIPPED_MATCH_DETAIL = "/live/flipped/match/detail";
    public static final String LIVE_FLIPPED_MATCH_REMAINING_TIME = "/live/flipped/match/remaining-time";
    public static final String LIVE_FLIPPED_MATCH_HINTS = "/live/flipped/match/hints";
    public static final String LIVE_FLIPPED_MATCH_GIFTS = "/live/flipped/match/gifts";
    public static final String LIVE_FLIPPED_MATCH_CHANGE = "/live/flipped/match/change";
    public static final String LIVE_FLIPPED_MATCH_EVALUATE = "/live/flipped/match/evaluate";

    // ---- Other Endpoints ----
    public static final String USER_CENTER_UNREGISTER = "/user/center/unregister";
    /**
     * Remaining user center paths, beginning with unregister and user search.
     */
    public static final String USER_CENTER_SEARCH = "/user/center/search";
    /**
     * The more variant nests under the recommend users path, so a prefix test on the shorter path
     * matches both.
     */
    public static final String USER_CENTER_SEARCH_RECOMMEND_USERS = "/user/center/search/recommend/users";
    public static final String USER_CENTER_SEARCH_RECOMMEND_USERS_MORE = "/user/center/search/recommend/users/more";
    public static final String USER_CENTER_SEARCH_ASSOCIATION = "/user/center/search/association";
    /**
     * Coin to AI point conversion and the AI point task list.
     */
    public static final String USER_CENTER_COIN_TO_AI_POINT = "/user/center/coin-to-ai-point";
    public static final String USER_CENTER_AI_POINT_TASK_LIST = "/user/center/ai-point/task/list";
    /**
     * Ad channel and ad video finished paths under /user/center/ad.
     */
    public static final String USER_CENTER_AD_CHANNEL = "/user/center/ad/channel";
    public static final String USER_CENTER_AD_VIDEO_FINISHED = "/user/center/ad/video/finished";
    public static final String USER_CENTER_ACTIVITY_NEW_USER = "/user/center/activity/new-user";
    public static final String USER_CENTER_SKIP_VOICE = "/user/center/skip-voice";
    public static final String USER_CENTER_CERT_INFO = "/user/center/cert/info";
    /**
     * Certification verify comes as init and describe siblings under /cert/verify.
     */
    public static final String USER_CENTER_CERT_VERIFY_INIT = "/user/center/cert/verify/init";
    public static final String USER_CENTER_CERT_VERIFY_DESCRIBE = "/user/center/cert/verify/describe";
    /**
     * Registry voice detect and query siblings under /registry/voice.
     */
    public static final String USER_CENTER_REGISTRY_VOICE_DETECT = "/user/center/registry/voice/detect";
    public static final String USER_CENTER_REGISTRY_VOICE_QUERY = "/user/center/registry/voice/query";
    public static final String USER_CENTER_COLOR_DETAIL = "/user/center/color/detail";
    /**
     * Colour test questions and submit nest under /color/test, beside the colour detail path.
     */
    public static final String USER_CENTER_COLOR_TEST_QUESTIONS = "/user/center/color/test/questions";
    public static final String USER_CENTER_COLOR_TEST_SUBMIT = "/user/center/color/test/submit";
    /**
     * These fans club paths sit under /user/center, apart from the /user/relation/fans-club set.
     */
    public static final String USER_CENTER_FANS_CLUB_UPDATE = "/user/center/fans-club/update";
    public static final String USER_CENTER_FANS_CLUB_STYLE = "/user/center/fans-club/style";
    public static final String USER_CENTER_GROUP_COIN_AGENT_LIST = "/user/center/group/coin-agent/list";
    /**
     * Association paths: member agreement, agreement reply, user info, and join apply, apply
     * cancel and invite.
     */
    public static final String USER_CENTER_ASSOCIATION_MEMBER_AGREEMENT = "/user/center/association/member/agreement";
    public static final String USER_CENTER_ASSOCIATION_AGREEMENT_REPLY = "/user/center/association/agreement/reply";
    public static final String USER_CENTER_ASSOCIATION_USER_INFO = "/user/center/association/user/info";
    public static final String USER_CENTER_ASSOCIATION_JOIN_APPLY = "/user/center/association/join/apply";
    public static final String USER_CENTER_ASSOCIATION_JOIN_APPLY_CANCEL = "/user/center/association/join/apply/cancel";
    public static final String USER_CENTER_ASSOCIATION_JOIN_INVITE = "/user/center/association/join/invite";
    /**
     * Newest agreement and agree paths under /user/center/agreement.
     */
    public static final String USER_CENTER_AGREEMENT_NEWEST = "/user/center/agreement/newest";
    public static final String USER_CENTER_AGREEMENT_AGREE = "/user/center/agreement/agree";
    /**
     * Last segment is in camel case, unlike the hyphenated segments elsewhere; it must be kept
     * exactly as written, since nothing here normalises case.
     */
    public static final String USER_CENTER_BIND_UMENG_TOKEN = "/user/center/bindUmengToken";

    /**
     * Paths declared together at the end rather than in their prefix groups; this one belongs by
     * prefix with the /social/szone paths.
     */
    public static final String SOCIAL_SZONE_HOME_RECOMMEND_GROUP = "/social/szone/home/recommend/group";
    /**
     * Flipped home recommend paths, beside the tabs and voice list declared in the feed group.
     */
    public static final String LIVE_FLIPPED_HOME_RECOMMEND = "/live/flipped/home/recommend";
    public static final String LIVE_FLIPPED_HOME_VOICE_RECOMMEND = "/live/flipped/home/voice/recommend";
    /**
     * Post paths: list, create, delete and a like and like/cancel pair under /live/post.
     */
    public static final String LIVE_POST_LIST = "/live/post/list";
    public static final String LIVE_POST_CREATE = "/live/post/create";
    public static final String LIVE_POST_DELETE = "/live/post/delete";
    public static final String LIVE_POST_LIKE = "/live/post/like";
    public static final String LIVE_POST_LIKE_CANCEL = "/live/post/like/cancel";
    /**
     * /live/mic paths, a separate prefix from /mic: hand-up list, room and group messages, add,
     * mute and a flipped message path.
     */
    public static final String LIVE_MIC_HANDUP_LIST = "/live/mic/handup-list";
    public static final String LIVE_MIC_SENDMSGINROOM = "/live/mic/sendmsginroom";
    public static final String LIVE_MIC_SENDGROUPMSG = "/live/mic/sendgroupmsg";
    public static final String LIVE_MIC_ADD = "/live/mic/add";
    public static final String LIVE_MIC_MUTE = "/live/mic/mute";
    public static final String LIVE_MIC_FLIPPED_SEND_MSG = "/live/mic/flipped/send-msg";
    /**
     * Commit, release and quit join request, agree and refuse under /mic.
     */
    public static final String MIC_COMMIT = "/mic/commit";
    public static final String MIC_RELEASE = "/mic/release";
    public static final String MIC_QUIT = "/mic/quit";

}
