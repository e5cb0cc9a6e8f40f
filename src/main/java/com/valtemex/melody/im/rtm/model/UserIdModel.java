/*
 * Message model that carries one user id, set by its only constructor.
 */
package com.valtemex.melody.im.rtm.model;

/**
 * 用户 id
 */
public class UserIdModel extends BaseModel {
    public long userId;

    public UserIdModel(long userId) {
        this.userId = userId;
    }
}
