/*
 * Maps each kind of custom chat-room message to the string that names it, and back again. fromName
 * scans values() in declaration order and returns the first constant whose string matches, or
 * null.
 */
package com.valtemex.melody.im.em;

import android.text.TextUtils;

public enum EmCustomMsgType {
    /**
     * 粉丝团
     */
    CHAT_ROOM_FANS_CLUB_UPDATE("chatroom_fansclub_update"),
    /**
     * 粉丝团编号
     */
    CHAT_ROOM_FANS_CLUB_NO("chatroom_fansclub_no"),


    /**
     * 勋章
     */
    CHAT_ROOM_MEDAL("chatroom_medal"),

    /**
     * 财富等级
     */
    CHATROOM_LEVEL_UPDATE("chatroom_wealth_level"),

    /**
     * 礼物
     */
    CHATROOM_GIFT("chatroom_gift"),

    /**
     * 关注
     */
    CHATROOM_FOLLOW("chatroom_follow"),

    /**
     * 普通消息
     */
    CHATROOM_NORMAL("chatroom_normal"),

    /**
     * 进入房间
     */
    CHATROOM_ENTER("chatroom_enter"),

    /**
     * 骰子
     */
    CHATROOM_DICE("chatroom_dice"),

    /**
     * 房间广播
     */
    CHATROOM_BROADCAST("chatroom_broadcast"),

    /**
     * 房间处罚
     */
    CHATROOM_PUNISHMENT("chatroom_punishment");

    /**
     * This is the string that fromName matches against. It can differ from the constant name:
     * CHATROOM_LEVEL_UPDATE carries "chatroom_wealth_level".
     */
    private final String name;

    EmCustomMsgType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * TextUtils.equals treats two nulls as equal. Every constant has a non-null name, so a null or
     * unknown string returns null. For example, "chatroom_gift" returns CHATROOM_GIFT.
     */
    public static EmCustomMsgType fromName(String name) {
        for (EmCustomMsgType e : EmCustomMsgType.values()) {
            if (TextUtils.equals(e.getName(), name)) {
                return e;
            }
        }
        return null;
    }
}
