/*
 * Notice payload naming the punished user and a punishment text, serialisable with the inherited
 * toJson.
 */
package com.valtemex.melody.im.rtm.model;

/**
 * 处罚通知
 */
public class PunishmentModel extends BaseModel {

    public long userId;

    public String userName;

    public String avatar;

    public String punishmentStr;
}
