/*
 * Declares the string keys used to name fields of custom messages. They cover the sender's id,
 * name, avatar, gender and role; message text and image; club, medal and wealth-level details;
 * dice values; gift details; and display flags. As interface fields they are implicitly public,
 * static and final, so any class can refer to them directly.
 */
package com.valtemex.melody.im.em;

public interface MsgConstant {
    /**
     * Each value is the exact key text. Renaming a constant is harmless, but changing its string
     * means any data already keyed with the old text will no longer match.
     */
    String CUSTOM_BARRAGE_KEY_USER_ROLE = "role";

    String CUSTOM_BARRAGE_KEY_USER_ID = "userId";

    String CUSTOM_BARRAGE_KEY_USER_NAME = "userName";

    String CUSTOM_BARRAGE_KEY_MSG_CLUB_OWNER_NAME = "clubOwnerName";

    String CUSTOM_BARRAGE_KEY_USER_AVATAR = "avatar";

    String CUSTOM_BARRAGE_KEY_USER_GENDER = "gender";

    String CUSTOM_BARRAGE_KEY_TXT = "txt";

    String CUSTOM_BARRAGE_KEY_IMAGE = "image";

    String CUSTOM_BARRAGE_KEY_NEW_USER = "newUser";

    String CUSTOM_BARRAGE_KEY_INTIMACY_LEVEL = "intimacyLevel";

    String CUSTOM_BARRAGE_KEY_RANK_NUMBER = "memberNo";

    String CUSTOM_BARRAGE_KEY_MSG_TAGS = "chatTags";

    String CUSTOM_BARRAGE_KEY_MEDAL = "medalIcon";

    String CUSTOM_BARRAGE_KEY_MEDAL_NAME = "medalName";

    String CUSTOM_BARRAGE_KEY_RICH_LEVEL = "wealthLevel";

    String CUSTOM_BARRAGE_KEY_SOURCE_NAME = "sourceName";

    String CUSTOM_BARRAGE_KEY_MSG_CLUB_OWNER_ID = "clubOwnerId";

    String CUSTOM_BARRAGE_KEY_DICE_NUM = "diceNum";

    String CUSTOM_BARRAGE_KEY_DICE_TYPE = "diceType";

    String CUSTOM_BARRAGE_KEY_DICE_NEED_ANIM = "diceNeedAnim";

    String CUSTOM_BARRAGE_KEY_CLUB_NAME = "clubName";

    String CUSTOM_BARRAGE_KEY_ICON_GRAY = "gray";

    String CUSTOM_BARRAGE_KEY_CLUB_STYLE = "clubStyle";

    /**
     * The keys from here on use the CUSTOM_GIFT and CUSTOM_MSG prefixes rather than
     * CUSTOM_BARRAGE_KEY. They are still plain map keys of the same kind.
     */
    String CUSTOM_GIFT_TYPE = "giftType";

    String CUSTOM_GIFT_TO_USER = "giftToUserName";

    String CUSTOM_GIFT_NAME = "giftName";

    String CUSTOM_GIFT_NUM = "giftNum";

    String CUSTOM_GIFT_ICON = "giftIcon";

    String CUSTOM_GIFT_BLIND_BOX_NAME = "giftBlindBoxName";

    String CUSTOM_MSG_BUBBLE_FRAME = "bubbleFrame";
    
    String CUSTOM_MSG_TO_SELF = "toSelf";

    String CUSTOM_MSG_ROOM_MANAGER = "admin";
}
