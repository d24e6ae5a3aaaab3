/*
 * Holds one subscribed media channel and moves it between a database cursor, a Parcel, a JSON
 * string and ContentValues. Each instance comes from Builder. Its constructors read a cursor in
 * the column order set by Columns, read a Parcel in the order writeToParcel writes it, copy
 * another instance, or parse JSON. build() then copies the builder's seven fields into a new
 * SubscribeMain. The read flag is kept as an int, 0 or 1, and ReadStatus is translated to and from
 * that int. createContentValues writes every field except _id for the content provider at
 * Columns.CONTENT_URI.
 */
package com.veldalio.newsapp.api.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * 订阅频道<br/>
 * 存储在数据库中的频道列表，数据库字段如下：<br/>
 * <ul><li>_id, int，主键</li>
 * <li>mid, text，媒体ID</li>
 * <li>mname，text，媒体名</li>
 * <li>mlogo，text，媒体头像</li>
 * <li>time, int，更新时间</li>
 * <li>description, text，描述</li>
 * <li>read，int，是否已读</li></ul>
 */
public class SubscribeMain implements BaseContainer {

    /**
     * Column names, query projection, URI and MIME types for the subscribemain rows served through
     * CONTENT_URI.
     */
    public static class Columns implements BaseColumn {

        /**
         * Selection string with one placeholder; pass the row's _id as the only selection
         * argument.
         */
        public static final String WHERE_ID_ARGS = "_id= ?";

        public static final Uri CONTENT_URI = Uri.parse("content://com.selvara.newsapp/subscribemain");

        /**
         * The item type describes a single row; CONTENT_DIR_TYPE describes a list of rows.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/subscribemain";

        public static final String CONTENT_DIR_TYPE = "vnd.android.cursor.dir/subscribemain";

        public static final String MID = "mid";
        public static final String MNAME = "mname";
        public static final String MLOGO = "mlogo";
        public static final String TIME = "time";
        public static final String DESCRIPTION = "description";
        public static final String READ = "read";

        /**
         * Order must match the *_INDEX constants below: "_id" is position 0, read by
         * Builder(Cursor) as cursor.getInt(ID_INDEX), then MID at 1 through READ at 6.
         */
        public static final String[] NEWSCENTER_QUERY_COLUMNS = {"_id", MID, MNAME, MLOGO, TIME, DESCRIPTION, READ};

        /**
         * Positions into NEWSCENTER_QUERY_COLUMNS. Builder(Cursor) reads a cursor by these
         * positions, so a cursor made with any other projection is read from the wrong columns.
         */
        public static final int MID_INDEX = 1;
        public static final int MNAME_INDEX = 2;
        public static final int MLOGO_INDEX = 3;
        public static final int TIME_INDEX = 4;
        public static final int DESCRIPTION_INDEX = 5;
        public static final int READ_INDEX = 6;
    }

    /**
     * Rebuilds an instance through Builder(Parcel). The read order there must stay the same as the
     * write order in writeToParcel.
     */
    public static final Parcelable.Creator<SubscribeMain> CREATOR = new Parcelable.Creator<SubscribeMain>() {

        @Override
        public SubscribeMain createFromParcel(Parcel source) {
            return new Builder(source).build();
        }

        @Override
        public SubscribeMain[] newArray(int size) {
            return new SubscribeMain[size];
        }
    };

    /**
     * Typed view of the read flag: READ maps to the stored 1 and UNREAD to 0.
     */
    public static enum ReadStatus {
        UNREAD, READ
    }

    /**
     * Writes id, mid, mname, mlogo, time as a long, description and read, in that order.
     * Builder(Parcel) reads them back by position, so adding or reordering a field needs the same
     * change there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(mid);
        dest.writeString(mname);
        dest.writeString(mlogo);
        dest.writeLong(time);
        dest.writeString(description);
        dest.writeInt(read);
    }

    /**
     * Every SubscribeMain is made through this builder, because the SubscribeMain constructor is
     * private.
     */
    public static class Builder implements BaseBuilder {

        private int id;
        private String mid;
        private String mname;
        private String mlogo;
        private long time;
        private String description;
        private int read;

        /**
         * Defaults for a channel that is not yet stored: id -1 and unread. The strings stay null
         * and time stays 0.
         */
        public Builder() {
            id = -1;
            read = SubscribeMain.UNREAD;
        }

        /**
         * Copies every field, id and read included, so build() gives an instance equal to the
         * source.
         */
        public Builder(SubscribeMain subscribe) {
            this.id = subscribe.id;
            this.mid = subscribe.mid;
            this.mname = subscribe.mname;
            this.mlogo = subscribe.mlogo;
            this.time = subscribe.time;
            this.description = subscribe.description;
            this.read = subscribe.read;
        }

        /**
         * Reads the current row. The cursor must already be positioned on a row and must have been
         * queried with NEWSCENTER_QUERY_COLUMNS.
         */
        public Builder(Cursor cursor) {
            this.id = cursor.getInt(Columns.ID_INDEX);
            this.mid = cursor.getString(Columns.MID_INDEX);
            this.mname = cursor.getString(Columns.MNAME_INDEX);
            this.mlogo = cursor.getString(Columns.MLOGO_INDEX);
            this.time = cursor.getLong(Columns.TIME_INDEX);
            this.description = cursor.getString(Columns.DESCRIPTION_INDEX);
            this.read = cursor.getInt(Columns.READ_INDEX);
        }

        /**
         * 初始化一个SubscribeMain<br/>
         *
         * @param source 传递的参数<br/>
         */
        public Builder(Parcel source) {
            this.id = source.readInt();
            this.mid = source.readString();
            this.mname = source.readString();
            this.mlogo = source.readString();
            this.time = source.readLong();
            this.description = source.readString();
            this.read = source.readInt();
        }

        /**
         * Only the content fields come from the JSON. id is reset to -1 and read to unread
         * whatever the JSON holds, so the result looks like a new record. If parsing yields null,
         * reading parsed.mid throws a NullPointerException.
         */
        public Builder(String json){
            Builder parsed = JSON.parseObject(json, Builder.class);
            this.mid = parsed.mid;
            this.mname = parsed.mname;
            this.mlogo = parsed.mlogo;
            this.time = parsed.time;
            this.description = parsed.description;
            this.id = -1;
            this.read = SubscribeMain.UNREAD;
        }

        public final Builder setMid(String mid) {
            this.mid = mid;
            return this;
        }

        public final Builder setMname(String mname) {
            this.mname = mname;
            return this;
        }

        public final Builder setMlogo(String mlogo) {
            this.mlogo = mlogo;
            return this;
        }

        public final Builder setTime(long time) {
            this.time = time;
            return this;
        }

        public final Builder setDescription(String desc) {
            this.description = desc;
            return this;
        }

        /**
         * Stores the raw value without checking it. Any value other than 0 or 1 makes
         * getReadStatus throw later.
         */
        public final Builder setRead(int readStatus) {
            this.read = readStatus;
            return this;
        }

        /**
         * A null status matches neither branch, so it throws IllegalStateException.
         */
        public final Builder setRead(ReadStatus readStatus) {
            if (readStatus == ReadStatus.READ) {
                this.read = SubscribeMain.READ;
            } else if (readStatus == ReadStatus.UNREAD) {
                this.read = SubscribeMain.UNREAD;
            } else {
                throw new IllegalStateException("ReadStatus error");
            }

            return this;
        }

        @Override
        public SubscribeMain build() {
            return new SubscribeMain(this);
        }
    }


    /**
     * Stored values of the read column; ReadStatus converts to and from these.
     */
    private static final int UNREAD = 0;
    private static final int READ = 1;

    public final int getID() {
        return id;
    }

    public final String getMid() {
        return mid;
    }

    public final String getMname() {
        return mname;
    }

    public final String getMlogo() {
        return mlogo;
    }

    public final long getTime() {
        return time;
    }

    public final String getDescription() {
        return description;
    }

    public final int getRead() {
        return read;
    }

    /**
     * Any read value other than 0 or 1 throws IllegalStateException. For example, 2 set through
     * setRead(int) or read from a cursor throws here.
     */
    public final ReadStatus getReadStatus() {
        if (this.read == SubscribeMain.UNREAD) {
            return ReadStatus.UNREAD;
        } else if (SubscribeMain.READ == this.read) {
            return ReadStatus.READ;
        } else {
            throw new IllegalStateException("ReadStatus error");
        }
    }

    /**
     * Changes this instance in place; no database row is touched here. A null status throws
     * IllegalStateException.
     */
    public final void setReadStatus(ReadStatus status) {
        if (status == ReadStatus.READ) {
            this.read = SubscribeMain.READ;
        } else if (status == ReadStatus.UNREAD) {
            this.read = SubscribeMain.UNREAD;
        } else {
            throw new IllegalStateException("ReadStatus error");
        }
    }

    private int id;
    private String mid;
    private String mname;
    private String mlogo;
    private long time;
    private String description;
    private int read;

    private SubscribeMain(Builder builder) {
        this.id = builder.id;
        this.mid = builder.mid;
        this.mname = builder.mname;
        this.mlogo = builder.mlogo;
        this.time = builder.time;
        this.description = builder.description;
        this.read = builder.read;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * _id is left out, so these values never write the key column, whether used for an insert or
     * an update. time goes in as a long and read as its raw int.
     */
    @Override
    public ContentValues createContentValues() {
        ContentValues values = new ContentValues();
        values.put(Columns.MID, this.mid);
        values.put(Columns.MNAME, this.mname);
        values.put(Columns.MLOGO, this.mlogo);
        values.put(Columns.TIME, this.time);
        values.put(Columns.DESCRIPTION, this.description);
        values.put(Columns.READ, this.read);

        return values;
    }

    /**
     * Mixes all seven fields, the same ones equals compares, so equal instances give equal hashes.
     * time is folded into an int by XORing its high half into its low half: time 0x100000002
     * becomes 0x100000003, which casts to 3.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((this.description == null) ? 0 : this.description.hashCode());
        result = prime * result + this.id;
        result = prime * result + ((this.mid == null) ? 0 : this.mid.hashCode());
        result = prime * result + ((this.mlogo == null) ? 0 : this.mlogo.hashCode());
        result = prime * result + ((this.mname == null) ? 0 : this.mname.hashCode());
        result = prime * result + this.read;
        result = prime * result + (int) (this.time ^ (this.time >>> 32));

        return result;
    }

    /**
     * Equal only if all seven fields match, id included. A stored row and the same data built
     * fresh with id -1 are therefore not equal. A null string equals only null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;

        SubscribeMain other = (SubscribeMain) obj;
        if (this.description == null) {
            if (other.description != null)
                return false;
        } else if (!this.description.equals(other.description))
            return false;
        if (this.id != other.id)
            return false;
        if (this.mid == null) {
            if (other.mid != null)
                return false;
        } else if (!this.mid.equals(other.mid))
            return false;
        if (this.mlogo == null) {
            if (other.mlogo != null)
                return false;
        } else if (!this.mlogo.equals(other.mlogo))
            return false;
        if (this.mname == null) {
            if (other.mname != null)
                return false;
        } else if (!this.mname.equals(other.mname))
            return false;
        if (this.read != other.read)
            return false;
        if (this.time != other.time)
            return false;

        return true;
    }

    /**
     * With builder defaults the text reads like SubscribeMain [id=-1, mid=null, ..., time=0,
     * description=null, read=0].
     */
    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("SubscribeMain [id=");
        builder.append(id);
        builder.append(", mid=");
        builder.append(mid);
        builder.append(", mname=");
        builder.append(mname);
        builder.append(", mlogo=");
        builder.append(mlogo);
        builder.append(", time=");
        builder.append(time);
        builder.append(", description=");
        builder.append(description);
        builder.append(", read=");
        builder.append(read);
        builder.append("]");

        return builder.toString();
    }
}
