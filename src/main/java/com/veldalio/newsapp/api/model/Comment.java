/*
 * One comment parsed from JSON. Its fields are set only in the constructor and read through
 * getters, and nothing in the class changes them afterwards.
 */
package com.veldalio.newsapp.api.model;

import com.veldalio.utils.JsonHelper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One comment. JSON keys: "id", "bid" (the group it belongs to), "nick", "content",
 * "supportCount". A comment without "id" or "content" is rejected.
 */
public class Comment implements Serializable {

    private static final long serialVersionUID = -4411625036432306227L;

    private String id;
    private String bid;
    private String nick;
    private String content;
    private int supportCount;

    public Comment(JSONObject json) throws JSONException {
        // An explicit JSONException keeps null input on the same failure path as bad JSON instead
        // of a NullPointerException.
        if (json == null) {
            throw new JSONException("null comment");
        }
        // JSONObject.getString throws JSONException when the key is missing, which makes id and
        // content required; bid, nick and supportCount go through JsonHelper instead.
        id = json.getString("id");
        content = json.getString("content");
        bid = JsonHelper.getString(json, "bid");
        nick = JsonHelper.getString(json, "nick");
        supportCount = JsonHelper.getInt(json, "supportCount");
    }

    public String getId() {
        return id;
    }

    public String getBid() {
        return bid;
    }

    public String getNick() {
        return nick;
    }

    public String getContent() {
        return content;
    }

    public int getSupportCount() {
        return supportCount;
    }
}
