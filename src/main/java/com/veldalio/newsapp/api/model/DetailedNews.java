/*
 * Extends a news item with its full article body: paragraphs, up and down vote counts, the
 * reader's participation state and result, an ad and a statistics URL. It is built either from the
 * detail JSON or from a Parcel. writeToParcel must emit its fields in exactly the order the Parcel
 * constructor reads them, after the News fields written by the superclass.
 */
package com.veldalio.newsapp.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.veldalio.utils.JsonHelper;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailedNews extends News implements Serializable, Parcelable {

    private static final long serialVersionUID = -8429722503929170242L;

    /**
     * Final and never null: empty from the no-argument constructor, one entry per content item
     * from JSON, or the array read from a Parcel.
     */
    public final Paragraph[] paragraphs;
    private String upCount;
    private String downCount;
    private boolean isParticipate;
    private Ad ad;
    private int participateResult;
    private String statisticURL;

    public DetailedNews() {
        super();
        paragraphs = new Paragraph[0];
    }

    /**
     * Reads in the same order writeToParcel writes: News fields, paragraphs, up count, down count,
     * participation flag, participation result, statistics URL.
     */
    protected DetailedNews(Parcel in) {
        super(in);
        // The array comes back as Parcelable[], so its items are copied into a Paragraph[].
        Parcelable[] parcelled = in.readParcelableArray(Paragraph.class.getClassLoader());
        paragraphs = Arrays.copyOf(parcelled, parcelled.length, Paragraph[].class);
        upCount = in.readString();
        downCount = in.readString();
        // The flag travels as a one-element boolean array, so the array read into here must also
        // have length one.
        boolean[] isParticipateArr = new boolean[1];
        in.readBooleanArray(isParticipateArr);
        isParticipate = isParticipateArr[0];
        participateResult = in.readInt();
        statisticURL = in.readString();
    }

    /**
     * The content array must be present: each element becomes a Paragraph at the same index, so
     * paragraphs.length equals the number of content items.
     */
    public DetailedNews(JSONObject jsonObj) throws JSONException {
        super(jsonObj);

        final JSONArray contentsArray = JsonHelper.getJSONArray(jsonObj, "content");
        paragraphs = new Paragraph[contentsArray.length()];
        for (int i = 0; i < contentsArray.length(); i++) {
            paragraphs[i] = new Paragraph(JsonHelper.getJSONObject(contentsArray, i));
        }

        setUpCount(JsonHelper.getString(jsonObj, "upCount"));
        setDownCount(JsonHelper.getString(jsonObj, "downCount"));
        setParticipate(JsonHelper.getBoolean(jsonObj, "participate"));
        setParticipateResult(JsonHelper.getInt(jsonObj, "participateResult"));
        // An Ad is always constructed from the ad object, so getAd is non-null after JSON parsing.
        setAd(new Ad(JsonHelper.getJSONObject(jsonObj, "ad")));
        setStatisticURL(JsonHelper.getString(jsonObj, "statisticURL"));
    }
    

    /**
     * Writes the News fields first through the superclass, then this class's fields; a new field
     * must be added here and in the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelableArray(paragraphs, flags);
        dest.writeString(upCount);
        dest.writeString(downCount);
        dest.writeBooleanArray(new boolean[] {isParticipate});
        dest.writeInt(participateResult);
        dest.writeString(statisticURL);
    }

    public String getUpCount() {
        return upCount;
    }

    public void setUpCount(String upCount) {
        this.upCount = upCount;
    }

    public String getDownCount() {
        return downCount;
    }

    public void setDownCount(String downCount) {
        this.downCount = downCount;
    }

    public boolean isParticipate() {
        return isParticipate;
    }

    public void setParticipate(boolean isParticipate) {
        this.isParticipate = isParticipate;
    }

    public Ad getAd() {
        return ad;
    }

    public void setAd(Ad ad) {
        this.ad = ad;
    }

    public int getParticipateResult() {
        return participateResult;
    }

    public void setParticipateResult(int participateResult) {
        this.participateResult = participateResult;
    }

    public String getStatisticURL() {
        return statisticURL;
    }

    public void setStatisticURL(String statisticURL) {
        this.statisticURL = statisticURL;
    }

    /**
     * Static, like News.CREATOR, so the platform finds it when it unparcels a DetailedNews.
     */
    public static final Parcelable.Creator<DetailedNews> CREATOR = new Creator<DetailedNews>() {

        @Override
        public DetailedNews[] newArray(int size) {
            return new DetailedNews[size];
        }

        @Override
        public DetailedNews createFromParcel(Parcel source) {
            return new DetailedNews(source);
        }
    };
}
