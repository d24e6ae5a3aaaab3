/*
 * Holds one link between a category id and a channel id, plus an int row id, as an immutable
 * value. It is built only through Builder, from a cursor, a Parcel or setters. A Builder that
 * never reads a cursor or Parcel leaves id at -1. createContentValues leaves id out, so only the
 * two link columns go to an insert or update. Columns pairs a projection that starts with _ID with
 * the index constants the cursor constructor reads.
 */
package com.veldalio.newsapp.api.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取到的栏目和相应的渠道数据<br>
 * 如：<br>
 * 头条-国内，头条-国外，体育-国内等<br>
 * 以及其他渠道数据
 * 
 * @see BaseContainer
 */
public class CategoryChannel implements BaseContainer {

    /**
     * 获取Container实例的Creator
     * 
     * @see android.os.Parcelable.Creator
     */
    public final static Parcelable.Creator<CategoryChannel> CREATOR = new Parcelable.Creator<CategoryChannel>() {

        @Override
        public CategoryChannel createFromParcel(Parcel source) {
            // Reads id, cyid and cid back in the order writeToParcel writes them.
            return new Builder(source).build();
        }

        @Override
        public CategoryChannel[] newArray(int size) {
            return new CategoryChannel[size];
        }
    };

    /**
     * 栏目 + 渠道的id
     */
    private int id;

    /**
     * 栏目的id<br>
     * 参考{@link Category#cyid}
     */
    private String cyid;

    /**
     * 渠道的id<br>
     * 参考{@link Channel#cid}
     */
    private String cid;

    private CategoryChannel(Builder builder) {
        this.id = builder.id;
        this.cyid = builder.cyid;
        this.cid = builder.cid;
    }

    /**
     * @return 栏目 + 渠道的id
     * @see {@link #id}
     */
    public final int getID() {
        return id;
    }

    /**
     * @return 栏目的id
     * @see {@link #cyid}
     */
    public final String getCyid() {
        return cyid;
    }

    /**
     * @return 渠道的id
     * @see {@link #cid}
     */
    public final String getCid() {
        return cid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int id goes first, before the two strings; Builder(Parcel) must read in this same
        // order or every field shifts.
        dest.writeInt(id);
        dest.writeString(cyid);
        dest.writeString(cid);
    }

    /**
     * 建立Container类，用于生成<CategoryChannel>的内容<br>
     * 该返回值用于更新或插入数据库
     * 
     * @see android.content.ContentValues
     */
    @Override
    public ContentValues createContentValues() {
        ContentValues values = new ContentValues();

        // id is left out, so building from setters and inserting these values never stores the
        // Builder's default of -1.
        values.put(Columns.CYID, cyid);
        values.put(Columns.CID, cid);

        return values;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Worked case with both strings null and the Builder default id: 31 * 1 + 0 = 31, 31 * 31
        // + 0 = 961, then 31 * 961 + (-1) = 29790.
        result = prime * result + ((cid == null) ? 0 : cid.hashCode());
        result = prime * result + ((cyid == null) ? 0 : cyid.hashCode());
        return prime * result + id;
    }

    /**
     * {@link CategoryChannel#id}、{@link CategoryChannel#cyid}和<br>
     * {@link CategoryChannel#cid}最终都返回true时，<br>
     * 该方法才会返回true，否则false。
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (this.getClass() != obj.getClass()) return false;

        CategoryChannel other = (CategoryChannel)obj;
        if (cid == null) {
            if (other.cid != null) return false;
        } else if (!cid.equals(other.cid)) return false;

        if (cyid == null) {
            if (other.cyid != null) return false;
        } else if (!cyid.equals(other.cyid)) return false;

        // id takes part in equality. Two links with the same cyid and cid but different ids are
        // not equal, such as one read from a cursor and one built from setters with id -1.
        return (id == other.id);
    }

    /**
     * Example:<br>
     * CategoryChannel [id=1, cyid=1, cid=5]
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CategoryChannel").append(" [");

        builder.append("id").append('=').append(id).append(", ");
        builder.append("cyid").append('=').append(cyid).append(", ");
        builder.append("cid").append('=').append(cid).append(']');

        return builder.toString();
    }

    /**
     * 栏目和渠道的集合。<br>
     * 包括{@link CategoryChannel#id}以及{@link CategoryChannel#cyid}<br>
     * {@link CategoryChannel#cid}字段
     * 
     * @see android.provider.BaseColumns
     */
    public static class Columns implements BaseColumn {

        public final static Uri CONTENT_URI = Uri.parse("content://com.selvara.newsapp/categorychannel");
        public final static String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/categorychannel";
        public final static String CONTENT_DIR_TYPE = "vnd.android.cursor.dir/categorychannel";

        /**
         * _ID at position 0 lines up with BaseColumn.ID_INDEX, which pushes cyid to 1 and cid to
         * 2, as the index constants below expect.
         */
        public final static String[] INITIALIZE_QUERY_COLUMNS = { _ID, Columns.CYID, Columns.CID };

        public final static String CYID = "cyid";
        public final static String CID = "cid";
        public final static int CYID_INDEX = 1;
        public final static int CID_INDEX = 2;
    }

    public static class Builder implements BaseBuilder {

        public Builder() {
        }

        public Builder(Cursor cursor) {
            // Reads by fixed position, so the cursor must come from a query using
            // INITIALIZE_QUERY_COLUMNS or another projection with the same order.
            this.id = cursor.getInt(Columns.ID_INDEX);
            this.cyid = cursor.getString(Columns.CYID_INDEX);
            this.cid = cursor.getString(Columns.CID_INDEX);

        }

        public Builder(Parcel source) {
            this.id = source.readInt();
            this.cyid = source.readString();
            this.cid = source.readString();

        }

        public final Builder setCyid(String cyid) {
            this.cyid = cyid;
            return this;
        }

        public final Builder setCid(String cid) {
            this.cid = cid;
            return this;
        }

        /**
         * @see com.veldalio.newsapp.api.model.BaseContainer.BaseBuilder#build()
         */
        @Override
        public CategoryChannel build() {
            return new CategoryChannel(this);
        }

        /**
         * -1 marks a link that has not come from a cursor or Parcel; there is no setter for id.
         */
        private int id = -1;
        private String cyid, cid;
    }
}
