package com.veldalio.newsapp.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.veldalio.utils.JsonHelper;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One block of an article. type is text, image, video, audio or gif; value is the HTML text or the
 * image URL; mediaUrl is the video or audio to play; title is a caption; attrs is the text
 * alignment (text_center, text_left, text_right).
 */
public class Paragraph implements Parcelable, Serializable {

    private static final long serialVersionUID = -1837520464325912707L;

    public String type;
    public String value;
    public String mediaUrl;
    public String title;
    public String attrs;

    /**
     * The JSON keys match the field names: "type", "value", "mediaUrl", "title" and "attrs".
     */
    public Paragraph(JSONObject json) {
        type = JsonHelper.getString(json, "type");
        value = JsonHelper.getString(json, "value");
        mediaUrl = JsonHelper.getString(json, "mediaUrl");
        title = JsonHelper.getString(json, "title");
        attrs = JsonHelper.getString(json, "attrs");
    }

    /**
     * Fields are read in the same order writeToParcel writes them. A change to one method must be
     * made in the other.
     */
    protected Paragraph(Parcel in) {
        type = in.readString();
        value = in.readString();
        mediaUrl = in.readString();
        title = in.readString();
        attrs = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(value);
        dest.writeString(mediaUrl);
        dest.writeString(title);
        dest.writeString(attrs);
    }

    /**
     * Parcel rebuilds a Paragraph through this field, which must be public, static and named
     * CREATOR.
     */
    public static final Parcelable.Creator<Paragraph> CREATOR = new Creator<Paragraph>() {

        @Override
        public Paragraph[] newArray(int size) {
            return new Paragraph[size];
        }

        @Override
        public Paragraph createFromParcel(Parcel source) {
            return new Paragraph(source);
        }
    };
}
