/*
 * Holds an invited user's data and seat details and can turn them into a UserInfo.
 */
package com.valtemex.melody.im.rtm.model;

import com.valtemex.melody.account.UserInfo;

/**
 * 麦位邀请中的用户信息
 */
public class BroadcastInvitationModel extends BaseModel {
    public long userId;

    public String userName;

    public String avatar;

    public int gender;

    public long agroaUid;

    public int role;

    public int pos;

    public long roomId;

    public boolean hostInitiative = true;

    /**
     * Copies only the user fields, putting userName into nickname and agroaUid into a new ext's
     * rtcUid; pos, roomId and hostInitiative are dropped.
     */
    public UserInfo toUserInfo() {
        UserInfo userInfo = new UserInfo();
        userInfo.avatar = avatar;
        userInfo.userId = userId;
        userInfo.gender = gender;
        userInfo.nickname = userName;
        userInfo.ext = new UserInfo.ExtBean();
        userInfo.ext.rtcUid = agroaUid;
        userInfo.role = role;

        return userInfo;
    }
}
