/*
 * Holds one news channel: an id, a name, a list URL and a slide URL, a sort order and a selected
 * flag. It can be built from server JSON, from explicit values or from a Parcel, and as a DBRecord
 * it is what NewsChannelDBEngine stores. NewsChannelSelector filters on the selected flag.
 * writeToParcel and the Parcel constructor must handle the fields in the same order and with the
 * same types, or every field read after the first mismatch is wrong.
 */
package com.veldalio.newsapp.init;

import android.os.Parcel;
import android.os.Parcelable;

import com.veldalio.newsapp.data.db.DBRecord;
import com.veldalio.utils.JsonHelper;

import org.json.JSONObject;

public class NewsChannel implements Parcelable, DBRecord {

    private String id;
    private String name;
    private String listUrl;
    private String slideUrl;
    private int order;
    private boolean selected;

    public NewsChannel(String id, String name,String listUrl,String slideUrl,int order,boolean selected){
        this.id = id;
        this.name = name;
        this.listUrl = listUrl;
        this.slideUrl = slideUrl;
        this.order = order;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getListUrl() {
        return listUrl;
    }

    public void setListUrl(String listUrl) {
        this.listUrl = listUrl;
    }

    public String getSlideUrl() {
        return slideUrl;
    }

    public void setSlideUrl(String slideUrl) {
        this.slideUrl = slideUrl;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Returns the same CREATOR instance, for callers that want it through a method.
     */
    public static Creator<NewsChannel> getCreator() {
        return CREATOR;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild channels; createFromParcel uses the
     * Parcel constructor below.
     */
    public static final Creator<NewsChannel> CREATOR = new Creator<NewsChannel>() {

        @Override
        public NewsChannel createFromParcel(Parcel source) {
            return new NewsChannel(source);
        }

        @Override
        public NewsChannel[] newArray(int size) {
            return new NewsChannel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(listUrl);
        dest.writeString(slideUrl);
        dest.writeInt(order);
        // selected is written as a one-element boolean array, and the Parcel constructor must read
        // it back with an array of exactly that length.
        boolean[] selectedArr = new boolean[]{selected};
        dest.writeBooleanArray(selectedArr);
    }

    public NewsChannel(Parcel source){
        id = source.readString();
        name = source.readString();
        listUrl = source.readString();
        slideUrl = source.readString();
        order = source.readInt();
        boolean[] selectedArr = new boolean[1];
        // Fills the one-element array; its length has to match the single boolean written by
        // writeToParcel.
        source.readBooleanArray(selectedArr);
        this.selected = selectedArr[0];
    }

    /**
     * Reads the server's field names, "cyid", "cyname", "list_url", "slide_url", "order" and
     * "selected", so the server's "selected" value sets the initial selection.
     */
    public NewsChannel(JSONObject jsonObject) {
        this.id = JsonHelper.getString(jsonObject, "cyid");
        this.name = JsonHelper.getString(jsonObject, "cyname");
        this.listUrl = JsonHelper.getString(jsonObject, "list_url");
        this.slideUrl = JsonHelper.getString(jsonObject, "slide_url");
        this.order = JsonHelper.getInt(jsonObject,"order");
        this.selected = JsonHelper.getBoolean(jsonObject,"selected");
    }

}
