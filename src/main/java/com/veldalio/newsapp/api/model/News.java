/*
 * Holds one news list item: picture and logo URLs, a heat value, media id and name, recommendation
 * and topic flags, a label, a picture list, a comment flag and a short URL. Instances come from
 * feed JSON or from a Parcel. The Parcel constructor and writeToParcel must keep the same field
 * order, and each starts with the BaseItem fields. getWapUrl derives a mobile article link from
 * the inherited id and the media name.
 */
package com.veldalio.newsapp.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.veldalio.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News extends BaseItem {

    private static final long serialVersionUID = -8924771604005721718L;

    public String timeString = "";
    public String imageUrl = "";
    public String logoUrl = "";
    /**
     * Defaults to -1 on the no-argument path; the JSON constructor overwrites it with the hot
     * value.
     */
    public int hot = -1;
    public String mid = "";
    public String mediaName = "";
    public String author = "";
    public int isRecmd;
    public boolean isTopicNews;
    public String label;
    public String label_color;
    /**
     * Null unless the JSON has a pictures array; holds one string per array element, in order.
     */
    public List<String> pictures;

    private String shortUrl;
    private boolean isComment = false;

    public News() {
        super();
    }

    /**
     * author and timeString are not read from JSON, so they keep their empty defaults unless set
     * elsewhere; both still travel through the Parcel.
     */
    public News(JSONObject jsonItem) throws JSONException {
        super(jsonItem);
        imageUrl = JsonHelper.getString(jsonItem, "picture");
        logoUrl = JsonHelper.getString(jsonItem, "mlogo");
        hot = JsonHelper.getInt(jsonItem, "hot");
        mid = JsonHelper.getString(jsonItem, "mid");
        mediaName = JsonHelper.getString(jsonItem, "mname");
        isRecmd = JsonHelper.getInt(jsonItem, "isRecmd");
        // True only when the JSON type value is 1; any other type gives false.
        isTopicNews = (JsonHelper.getInt(jsonItem, "type") == 1);
        label = JsonHelper.getString(jsonItem, "label");
        label_color = JsonHelper.getString(jsonItem, "label_color");
        isComment = JsonHelper.getBoolean(jsonItem, "isComment");
        
        if (jsonItem.has("pictures")) {
            final JSONArray array = JsonHelper.getJSONArray(jsonItem, "pictures");
            if (array != null) {
                pictures = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    pictures.add(JsonHelper.getStringFromArray(array, i));
                }
            }
        }
    }

    public boolean isComment() {
        return isComment;
    }

    public void setComment(boolean isComment) {
        this.isComment = isComment;
    }

    /**
     * Reads fields in writeToParcel order; isTopicNews comes back from an int where 1 means true,
     * and isComment from a one-element boolean array.
     */
    protected News(Parcel in) {
        super(in);
        imageUrl = in.readString();
        logoUrl = in.readString();
        hot = in.readInt();
        mid = in.readString();
        mediaName = in.readString();
        author = in.readString();
        isRecmd = in.readInt();
        timeString = in.readString();
        isTopicNews = in.readInt() == 1;
        label = in.readString();
        label_color = in.readString();
        boolean[] isCommentArr = new boolean[1];
        in.readBooleanArray(isCommentArr);
        isComment = isCommentArr[0];
        List<String> pictureList = new ArrayList<>();
        in.readStringList(pictureList);
        pictures = pictureList;
    }

    /**
     * This field order is the wire format shared with the Parcel constructor and with subclasses
     * such as DetailedNews, which append their own fields after these.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(imageUrl);
        dest.writeString(logoUrl);
        dest.writeInt(hot);
        dest.writeString(mid);
        dest.writeString(mediaName);
        dest.writeString(author);
        dest.writeInt(isRecmd);
        dest.writeString(timeString);
        dest.writeInt(isTopicNews ? 1 : 0);
        dest.writeString(label);
        dest.writeString(label_color);
        dest.writeBooleanArray(new boolean[] {isComment});
        dest.writeStringList(pictures);
    }

    public static Parcelable.Creator<News> CREATOR = new Creator<News>() {

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }

        @Override
        public News createFromParcel(Parcel source) {
            return new News(source);
        }
    };

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    /**
     * True only for a non-null, non-empty short URL.
     */
    public boolean hasShortUrl() {
        return getShortUrl() != null && !getShortUrl().equals("");
    }

    /**
     * Returns the url field set by setUrl or read from the "url" key.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Builds a new link on every call, because the time parameter is the current time in
     * milliseconds; for id 42 and media name M, the query carries nid=42, mname=M and that time.
     */
    public String getWapUrl() {
        long time = System.currentTimeMillis();

        return String.format(Locale.getDefault(),
                "http://m.news.example/article.html?nid=%s&mname=%s&time=%d", id, mediaName, time);
    }
}
