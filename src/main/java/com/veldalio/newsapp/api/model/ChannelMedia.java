/*
 * Holds one row of the channel-to-media link table: an int row id plus a channel id and a media
 * id, both strings. It follows the same pattern as the other containers: an immutable value filled
 * only by its Builder from a cursor, a Parcel or setters. Columns keeps the projection and index
 * constants aligned. The id starts at -1 in the Builder and is not part of the ContentValues, so
 * only cid and mid are written to the database.
 */
package com.veldalio.newsapp.api.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 渠道和自媒体一对多关系表。<br>
 * 一个渠道有多个自媒体。<br>
 * 一个自媒体在多个渠道中出现。
 * 
 * @see BaseContainer
 */
public class ChannelMedia implements BaseContainer {

    /**
     * 获取Container实例的Creator
     * 
     * @see android.os.Parcelable.Creator
     */
    public final static Parcelable.Creator<ChannelMedia> CREATOR = new Parcelable.Creator<ChannelMedia>() {

        @Override
        public ChannelMedia createFromParcel(Parcel source) {
            return new Builder(source).build();
        }

        @Override
        public ChannelMedia[] newArray(int size) {
            return new ChannelMedia[size];
        }
    };

    /**
     * 自增ID
     */
    private int id;

    /**
     * 渠道id
     */
    private String cid;

    /**
     * 自媒体id
     */
    private String mid;

    private ChannelMedia(Builder builder) {
        this.id = builder.id;
        this.cid = builder.cid;
        this.mid = builder.mid;
    }

    /**
     * @return ID
     * @see #id
     */
    public final int getID() {
        return id;
    }

    /**
     * @return 渠道id
     * @see #cid
     */
    public final String getCid() {
        return cid;
    }

    /**
     * @return 自媒体id
     * @see #mid
     */
    public final String getMid() {
        return mid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, cid, mid must match the reads in Builder(Parcel).
        dest.writeInt(id);
        dest.writeString(cid);
        dest.writeString(mid);
    }

    /**
     * 建立Container类，用于生成<ChannelMedia>的内容<br>
     * 该返回值用于更新或插入数据库
     * 
     * @see android.content.ContentValues
     */
    @Override
    public ContentValues createContentValues() {
        ContentValues values = new ContentValues();

        // id is omitted, so the Builder's -1 default is never put into an insert.
        values.put(Columns.CID, cid);
        values.put(Columns.MID, mid);

        return values;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((cid == null) ? 0 : cid.hashCode());
        // id is mixed in second here, unlike CategoryChannel where it comes last. With cid and mid
        // null and id -1: 31, then 31 * 31 - 1 = 960, then 31 * 960 + 0 = 29760.
        result = prime * result + id;
        return prime * result + ((mid == null) ? 0 : mid.hashCode());
    }

    /**
     * {@link ChannelMedia#id}，{@link ChannelMedia#cid}和<br>
     * {@link ChannelMedia#mid}最终都返回true时，<br>
     * 该方法才会返回true，否则false。
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (this.getClass() != obj.getClass()) return false;
        ChannelMedia other = (ChannelMedia)obj;
        if (cid == null) {
            if (other.cid != null) return false;
        } else if (!cid.equals(other.cid)) return false;
        // The row id counts, so a pair built from setters, with id -1, never equals the same pair
        // read from a cursor with another id.
        if (id != other.id) return false;
        if (mid == null) {
            if (other.mid != null) return false;
        } else if (!mid.equals(other.mid)) return false;
        return true;
    }

    /**
     * Example:<br>
     * ChannelMedia [id=1, cid=0, mid=1]
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ChannelMedia").append(" [");

        builder.append("id").append('=').append(id).append(", ");
        builder.append("cid").append('=').append(cid).append(", ");
        builder.append("mid").append('=').append(mid).append(']');

        return builder.toString();
    }

    /**
     * 渠道和自媒体一对多关系表。<br>
     * 包括{@link ChannelMedia#cid}以及{@link ChannelMedia#mid}字段
     * 
     * @see android.provider.BaseColumns
     */
    public static class Columns implements BaseColumn {

        public final static Uri CONTENT_URI = Uri.parse("content://com.selvara.newsapp/channelmedia");
        public final static String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/channelmedia";
        public final static String CONTENT_DIR_TYPE = "vnd.android.cursor.dir/channelmedia";

        /**
         * _ID first keeps position 0 equal to BaseColumn.ID_INDEX, so cid and mid sit at 1 and 2.
         */
        public final static String[] INITIALIZE_QUERY_COLUMNS = { _ID, Columns.CID, Columns.MID };

        public final static String CID = "cid";
        public final static String MID = "mid";
        public final static int CID_INDEX = 1;
        public final static int MID_INDEX = 2;
    }

    public static class Builder implements BaseBuilder {

        public Builder() {

        }

        public Builder(Cursor cursor) {
            // Reads by fixed position. The cursor must use INITIALIZE_QUERY_COLUMNS or a
            // projection in the same order, or cid and mid will be read from the wrong columns.
            this.id = cursor.getInt(Columns.ID_INDEX);
            this.cid = cursor.getString(Columns.CID_INDEX);
            this.mid = cursor.getString(Columns.MID_INDEX);
        }

        public Builder(Parcel source) {
            this.id = source.readInt();
            this.cid = source.readString();
            this.mid = source.readString();
        }

        public final Builder setCid(String cid) {
            this.cid = cid;
            return this;
        }

        public final Builder setMid(String mid) {
            this.mid = mid;
            return this;
        }

        /**
         * @see com.veldalio.newsapp.api.model.BaseContainer.BaseBuilder#build()
         */
        @Override
        public ChannelMedia build() {
            // Each call creates a separate ChannelMedia from the Builder's current state.
            return new ChannelMedia(this);
        }

        /**
         * Stays -1 until a cursor or Parcel supplies a value; no setter changes it.
         */
        private int id = -1;
        private String cid;
        private String mid;
    }
}
