package com.veldalio.newsapp.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.veldalio.utils.JsonHelper;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Fields shared by the server's items. JSON keys: "id", "title", "description", "time" (ms since
 * the epoch, into dateTime), "url", "content", "source"; a missing key leaves "" or 0. Subclasses
 * write their own fields after super.writeToParcel and read them after super(Parcel).
 */
public class BaseItem implements Parcelable, Serializable {

    /**
     * Changing this makes BaseItem objects that were serialized earlier unreadable.
     */
    private static final long serialVersionUID = 2319624311850623421L;

    public String id = "";
    public String title = "";
    public String description = "";
    public long dateTime;
    public String url = "";
    public String content = "";
    public String source = "";

    public BaseItem() {
    }

    public BaseItem(JSONObject json) {
        id = JsonHelper.getString(json, "id");
        title = JsonHelper.getString(json, "title");
        description = JsonHelper.getString(json, "description");
        dateTime = JsonHelper.getLong(json, "time");
        url = JsonHelper.getString(json, "url");
        content = JsonHelper.getString(json, "content");
        source = JsonHelper.getString(json, "source");
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, so a new field goes at the
     * same place in both. A field written as null comes back null, not "".
     */
    protected BaseItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
        dateTime = in.readLong();
        url = in.readString();
        content = in.readString();
        source = in.readString();
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeLong(dateTime);
        dest.writeString(url);
        dest.writeString(content);
        dest.writeString(source);
    }
}
