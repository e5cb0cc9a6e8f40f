/*
 * Defines the int codes that tag each kind of real-time room message, covering mic seats, room
 * state, user updates, broadcasts and gifts. Each constant has a different value, so they can all
 * appear as case labels in one switch without a clash. The headed groups do not follow numeric
 * ranges: 122 and 127 sit under the user heading next to 204 and 205, and the broadcast group
 * holds 999, 1000 and 200 to 203. A new code must therefore be checked against every existing
 * value, not only those in its own group.
 */
package com.valtemex.melody.im.rtm;

/**
 * RTM协议码
 */
public class RtmCode {

    /**
     * 麦位 ～～～～～～～～～～～～～～～～～～～～～～～～～～～
     */
    // 举手 ～
    public static final int CODE_HANDS_UP = 100;
    // 取消举手 ～
    public static final int CODE_HANDS_DOWN = 99;

    // 同意麦位申请
    public static final int CODE_ACCEPT_BROADCAST = 102;
    // 拒绝麦位申请
    public static final int CODE_REFUSE_BROADCAST = 103;
    // 踢下麦
    public static final int CODE_KICK_OFF_MIC = 104;
    // 踢出房间
    public static final int CODE_KICK_OUT_OF_ROOM = 105;
    // 邀请麦位
    public static final int CODE_INVITE_BROADCAST = 101;
    // 下麦 ～
    public static final int CODE_OFF_MIC = 106;

    // 邀请连麦  ～
    public static final int CODE_INVITE_TO_BE_GUEST = 107;
    // 同意连麦 ～
    public static final int CODE_ACCEPT_TO_BE_GUEST = 108;

    // 静音用户
    public static final int CODE_MUTE_USER = 109;

    /**
     * 房间
     */
    // 新用户加入房间
    public static final int CODE_NEW_USER_JOIN = 110;

    // 用户加入房间
    public static final int CODE_USER_JOIN = 111;


    // 禁言房间
    public static final int CODE_DISABLE_CHAT = 112;
    // 开启房间聊天
    public static final int CODE_ENABLE_CHAT = 113;
    // 清空派对币数量
    public static final int CODE_RESET_ALL_PARTY_COIN = 114;
    // 房间更新用户派对币 ~~
    public static final int CODE_REFRESH_USER_PARTY_COIN = 115;
    // 房间 清空聊天记录
    public static final int CODE_CLEAR_CHAT_BOARD = 116;
    // 房间 更新房间数据
    public static final int CODE_CHANGE_ROOM_DETAIL = 117;
    // 打开房间聊天记录
    public static final int CODE_OPEN_CHAT_BOARD = 118;
    // 关闭聊天
    public static final int CODE_CLOSE_CHAT_BOARD = 119;
    // 取消静音
    public static final int CODE_CANCEL_MUTE = 120;
    // 通知房间 设为管理员
    public static final int CODE_CHANGE_TO_MANAGER = 125;
    // 通知房间 取消管理员
    public static final int CODE_CANCEL_MANAGER = 126;
    // 通知关注状态
    public static final int CODE_NOTIFY_FOLLOW_STATE = 121;
    // 房间已经被翻牌
    public static final int CODE_FLIPPED_ROOM_ENDED = 123;
    // 翻牌房间切换房主
    public static final int CODE_FLIPPED_HOST_CHANGED = 124;

    /**
     * 用户相关 ～
     */
    // 用户粉丝数更新
    public static final int CODE_FANS_UPDATE = 204;
    // 用户粉丝样式更新
    public static final int CODE_FANS_STYLE_UPDATE = 205;
    // 房间通知发送头像表情
    public static final int CODE_SEND_AVATAR_EMOJI = 122;
    // 处罚通知
    public static final int CODE_PUNISHMENT = 127;

    /**
     * 房间广播
     */
    // 开播 ~~
    public static final int CODE_START_BROADCAST = 1000;
    // 谢幕 ~~
    public static final int CODE_END_BROADCAST = 999;

    /**
     * Opens the 200 range, which is shared by codes under several headings (204 and 205 under
     * user, 206, 207 under HEADLINE, and 208), so the number alone does not tell the group.
     */
    public static final int CODE_REFRESH_SPEAKER = 200;
    // 刷新在线人数
    public static final int CODE_BROADCAST_ONLINE = 201;
    // 刷新离开人数
    public static final int CODE_BROADCAST_OFFLINE = 202;
    // 房间消息 浮层消息
    public static final int CODE_FLOATING_BROADCAST = 203;

    // 收到礼物 ~
    public static final int CODE_GIFT_RECEIVE = 300;
    // 收到礼物v2 ~
    public static final int CODE_GIFT_RECEIVE_V2 = 301;
    // 首次点亮礼物墙
    public static final int CODE_FIRST_LIGHT_GIFT_WALL = 302;

    /**
     * HEADLINE
     */
    public static final int CODE_HEADLINE = 207;

    /**
     * Fills 206, between the user fan-style code 205 and the headline code 207, and has no group
     * heading of its own.
     */
    public static final int CODE_SPEAKERS_GIF_ANIM = 206;

    // 免费房间
    public static final int CODE_FREE_ROOM_BROADCAST = 208;
}
