/*
 * A subscribable news source kept as a DBRecord. It is built from JSON, from separate values, or
 * as a copy of another, and only its name can change after construction.
 */
package com.veldalio.newsapp.init;

import com.veldalio.newsapp.data.db.DBRecord;
import com.veldalio.utils.JsonHelper;

import org.json.JSONObject;

/**
 * A news source (media) that can be subscribed to. JSON keys: "mid", "mname", "mlogo",
 * "description", "time" (ms).
 */
public class Subscription implements DBRecord {

    private String id;
    private String name;
    private String logo;
    private String description;
    private long time;

    /**
     * Leaves every string null and time 0.
     */
    public Subscription() {
    }

    public Subscription(String id, String name, String logo, String description, long time) {
        this.id = id;
        this.name = name;
        this.logo = logo;
        this.description = description;
        this.time = time;
    }

    public Subscription(Subscription sub) {
        // Copies each field; since Strings are immutable, setName on the copy leaves the original
        // untouched. A null sub throws NullPointerException.
        this(sub.id, sub.name, sub.logo, sub.description, sub.time);
    }

    public Subscription(JSONObject json) {
        // Maps the server's keys onto the fields: "mid" to id, "mname" to name, "mlogo" to logo.
        this(JsonHelper.getString(json, "mid"), JsonHelper.getString(json, "mname"),
                JsonHelper.getString(json, "mlogo"), JsonHelper.getString(json, "description"),
                JsonHelper.getLong(json, "time"));
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public String getDescription() {
        return description;
    }

    public long getTime() {
        return time;
    }
}
