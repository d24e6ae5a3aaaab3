/*
 * Holds one channel: an id, a display name and a selected flag. The flag is stored as the int 1 or
 * 0 so it can go straight into a database column and a Parcel. Instances come only from the
 * Builder, filled from a cursor, a Parcel, a server JSON object or setters; the no-argument and
 * JSON paths start as selected. SQLiteHelper writes a channel's values back through a
 * ContentResolver, matching rows by cid.
 */
package com.veldalio.newsapp.api.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从服务器获取到的渠道信息。<br>
 * 如：头条，体育，军事，娱乐，八卦等数据。<br>
 * 以及其他渠道数据
 * 
 * @see BaseContainer
 */
public class Channel implements BaseContainer {

    /** 设置为false时的值 */
    private final static int FALSE = 0;
    /** 设置为true时的值 */
    private final static int TRUE = 1;
    /**
     * 获取Container实例的Creator
     * 
     * @see android.os.Parcelable.Creator
     */
    public final static Parcelable.Creator<Channel> CREATOR = new Parcelable.Creator<Channel>() {

        @Override
        public Channel createFromParcel(Parcel source) {
            return new Builder(source).build();
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };

    /**
     * 渠道的id
     */
    private String cid;

    /**
     * 渠道的名称<br>
     * 如：头条新闻，推荐等。
     */
    private String cname;

    /**
     * 用户是否选中了该渠道。
     */
    private int selected;

    private Channel(Builder builder) {
        this.cid = builder.cid;
        this.cname = builder.cname;
        this.selected = builder.selected;
    }

    /**
     * @return 渠道id
     * @see #cid
     */
    public final String getCid() {
        return cid;
    }

    /**
     * @return 渠道名称
     * @see #cname
     */
    public final String getCname() {
        return cname;
    }

    /**
     * 用户是否选中了该渠道。<br>
     * {@link Channel#selected}的值为1，<br>
     * 即为选中状态，返回true，否则，<br>
     * 未选中，返回false。
     * 
     * @return channel selected state.
     * @see #selected
     */
    public final boolean isSelected() {
        // Only the exact value 1 counts as selected. Any other int read from a cursor or Parcel,
        // such as 2, reports false here while equals and hashCode still compare the raw value.
        return selected == TRUE;
    }

    /**
     * 设置用户是否选中了该渠道。
     * 
     * @param selected true or false.
     * @see #selected
     */
    public final void setSelected(boolean selected) {
        // Normalises the flag, so after this call the field holds only 1 or 0.
        this.selected = selected ? TRUE : FALSE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeString(cname);
        // selected is written after the two strings, the same order Builder(Parcel) reads.
        dest.writeInt(selected);
    }

    /**
     * 建立Container类，用于生成<Channel>的内容。<br>
     * 该返回值用于更新或插入数据库。
     * 
     * @see android.content.ContentValues
     */
    @Override
    public ContentValues createContentValues() {
        ContentValues values = new ContentValues();

        values.put(Columns.CID, cid);
        values.put(Columns.CNAME, cname);
        // All three fields are put, cid included. An update through SQLiteHelper therefore also
        // rewrites cid with the same value it matched on.
        values.put(Columns.SELECTED, selected);

        return values;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((cid == null) ? 0 : cid.hashCode());
        result = prime * result + ((cname == null) ? 0 : cname.hashCode());
        // Worked case with both strings null and selected 1: 31, then 961, then 31 * 961 + 1 =
        // 29792.
        return prime * result + selected;
    }

    /**
     * {@link Channel#cid}、{@link Channel#cname}和<br>
     * {@link Channel#selected}最终都返回true时，<br>
     * 该方法才会返回true，否则false。
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (this.getClass() != obj.getClass()) return false;

        Channel other = (Channel)obj;
        if (cid == null) {
            if (other.cid != null) return false;
        } else if (!cid.equals(other.cid)) return false;

        if (cname == null) {
            if (other.cname != null) return false;
        } else if (!cname.equals(other.cname)) return false;

        // Compares the raw ints, so channels with selected 0 and 2 are unequal even though
        // isSelected is false for both.
        return (selected == other.selected);
    }

    /**
     * Example:<br>
     * Channel [cid=0, cname=推荐, selected=1]
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Channel").append(" [");

        builder.append("cid").append('=').append(cid).append(", ");
        builder.append("cname").append('=').append(cname).append(", ");
        builder.append("selected").append('=').append(selected).append(']');

        return builder.toString();
    }

    /**
     * 渠道的集合。<br>
     * 包括{@link #cid}以及{@link #cname}字段。
     * 
     * @see android.provider.BaseColumns
     */
    public static class Columns implements BaseColumn {

        public final static Uri CONTENT_URI = Uri.parse("content://com.selvara.newsapp/channel");
        public final static String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/channel";
        public final static String CONTENT_DIR_TYPE = "vnd.android.cursor.dir/channel";

        /**
         * 用户获取有用的渠道信息
         */
        public final static String[] INITIALIZE_QUERY_COLUMNS = { Columns.CID, Columns.CNAME, Columns.SELECTED };

        public final static String CID = "cid";
        public final static String CNAME = "cname";
        public final static String SELECTED = "selected";
        public final static int CID_INDEX = 0;
        public final static int CNAME_INDEX = 1;
        public final static int SELECTED_INDEX = 2;
    }

    public static class Builder implements BaseBuilder {

        public Builder() {
            // A Channel built from setters starts selected unless setSelected(false) is called.
            this.selected = TRUE;
        }

        public Builder(Cursor cursor) {
            this.cid = cursor.getString(Columns.CID_INDEX);
            this.cname = cursor.getString(Columns.CNAME_INDEX);
            // The stored int is taken as is, without mapping to TRUE or FALSE.
            this.selected = cursor.getInt(Columns.SELECTED_INDEX);
        }

        public Builder(Parcel source) {
            this.cid = source.readString();
            this.cname = source.readString();
            this.selected = source.readInt();
        }

        public Builder(JSONObject source) {
            try {
                // A missing cid skips reading cname, since getString throws and the catch only
                // prints the trace.
                this.cid = source.getString(Columns.CID);
                this.cname = source.getString(Columns.CNAME);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Set after the try block, so every JSON-built channel starts selected, even when
            // parsing failed.
            this.selected = TRUE;
        }

        public final Builder setCid(String cid) {
            this.cid = cid;
            return this;
        }

        public final Builder setCname(String cname) {
            this.cname = cname;
            return this;
        }

        public final Builder setSelected(boolean selected) {
            this.selected = selected ? TRUE : FALSE;
            return this;
        }

        /**
         * @see com.veldalio.newsapp.api.model.BaseContainer.BaseBuilder#build()
         */
        @Override
        public Channel build() {
            return new Channel(this);
        }

        private String cid, cname;
        private int selected;
    }

    public static class SQLiteHelper {

        private final static String CID_WHERE = Columns.CID + "=?";

        public final static boolean committing(ContentResolver resolver, Channel channel) {
            // Both arguments are checked up front and rejected with a single NullPointerException
            // message.
            if (resolver == null || channel == null) throw new NullPointerException(
                    "resolver and channel cannot be null");

            // Updates every row whose cid equals this channel's cid. The method reports true when
            // the resolver counts at least one updated row, and false when no row has this cid.
            int update = resolver
                    .update(Columns.CONTENT_URI, channel.createContentValues(), CID_WHERE, new String[] { channel.getCid() });
            return update > 0 ? true : false;
        }
    }
}
