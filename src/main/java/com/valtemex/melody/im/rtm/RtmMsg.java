/*
 * A chainable message envelope: the constructor takes the command code and each setter returns
 * this, so callers can build a message in one expression and serialise it with toJson.
 */
package com.valtemex.melody.im.rtm;

import com.google.gson.Gson;

/**
 * RTM 消息
 */
public class RtmMsg {

    public int command;

    public long timestamp;

    public String content;

    public String extension;

    public long roomId;

    public RtmMsg(int command) {
        this.command = command;
    }

    public int getCommand() {
        return command;
    }

    public String getContent() {
        return content;
    }

    public String getExtension() {
        return extension;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public RtmMsg setCommand(int command) {
        this.command = command;

        return this;
    }

    public RtmMsg setContent(String content) {
        this.content = content;

        return this;
    }

    public RtmMsg setExtension(String extension) {
        this.extension = extension;
        return this;
    }

    public RtmMsg setRoomId(long roomId) {
        this.roomId = roomId;
        return this;
    }

    public RtmMsg setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    /**
     * A default Gson writes the public fields under their own names and leaves out null ones, so
     * an unset content or extension is absent from the JSON while unset numbers appear as 0.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
