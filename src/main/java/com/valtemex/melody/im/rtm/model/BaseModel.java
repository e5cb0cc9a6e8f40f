/*
 * Lets every subclass turn itself, with its own fields, into JSON via Gson.
 */
package com.valtemex.melody.im.rtm.model;

import com.google.gson.Gson;

/**
 * IM消息Json基类
 */
public class BaseModel {

    public String toJson() {
        return new Gson().toJson(this);
    }
}
