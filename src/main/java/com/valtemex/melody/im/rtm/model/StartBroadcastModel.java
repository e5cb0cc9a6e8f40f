/*
 * Message model that holds the channel and the room id, both as strings.
 */
package com.valtemex.melody.im.rtm.model;

/**
 * 开播通知：频道与房间
 */
public class StartBroadcastModel extends BaseModel {

    public String rtcChannel;

    public String roomId;
}
