/*
 * Pairs a user id with a name, set by the constructor and serialised with the inherited toJson.
 */
package com.valtemex.melody.im.rtm.model;

/**
 * 用户 id 与昵称
 */
public class UserIdNickNameModel extends BaseModel {
    public long userId;

    public String userName;

    public UserIdNickNameModel(long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }
}
