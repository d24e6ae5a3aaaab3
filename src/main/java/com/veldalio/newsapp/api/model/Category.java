/*
 * Holds one category as an immutable id and name pair. The pair is built through Builder from a
 * database cursor, a Parcel or a server JSON object, and turned back into ContentValues or a
 * Parcel. Every path into an instance goes through Builder, whose fields the private constructor
 * copies. Columns keeps the projection and the index constants that the cursor constructor depends
 * on, so the two must stay in step.
 */
package com.veldalio.newsapp.api.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取到的栏目数据<br>
 * 如：<br>
 * 国内、国际、体育、娱乐等<br>
 * 以及其他栏目。
 * 
 * @see BaseContainer
 */
public class Category implements BaseContainer {

    /**
     * 获取Container实例的Creator
     * 
     * @see android.os.Parcelable.Creator
     */
    public final static Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {

        @Override
        public Category createFromParcel(Parcel source) {
            // Delegates to Builder(Parcel), which reads the two strings in the same order
            // writeToParcel writes them.
            return new Builder(source).build();
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    /**
     * 栏目的id
     */
    private String cyid;

    /**
     * 栏目的名称<br>
     * 如：国内，国际，体育，娱乐等。
     */
    private String cyname;

    private Category(Builder builder) {
        this.cyid = builder.cyid;
        this.cyname = builder.cyname;
    }

    /**
     * @return 栏目的id
     * @see {@link #cyid}
     */
    public final String getCyid() {
        return cyid;
    }

    /**
     * @return 栏目的名称
     * @see {@link #cyname}
     */
    public final String getCyname() {
        return cyname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Builder(Parcel) reads cyid first and then cyname, so reordering these writes would swap
        // the two fields on unparcel.
        dest.writeString(cyid);
        dest.writeString(cyname);
    }

    /**
     * 建立Container类，用于生成<Category>的内容<br>
     * 该返回值用于更新或插入数据库
     * 
     * @see android.content.ContentValues
     */
    @Override
    public ContentValues createContentValues() {
        ContentValues values = new ContentValues();

        // Only the two data columns are put, so no _ID value is written from here.
        values.put(Columns.CYID, cyid);
        values.put(Columns.CYNAME, cyname);

        return values;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Null fields count as 0, matching equals, where two nulls compare equal; with both null
        // the result is 31 * 1 + 0 = 31, then 31 * 31 + 0 = 961.
        result = prime * result + ((cyid == null) ? 0 : cyid.hashCode());
        return prime * result + ((cyname == null) ? 0 : cyname.hashCode());
    }

    /**
     * {@link Category#cyid}和{@link Category#cyname}最终都返回true时，<br>
     * 该方法才会返回true，否则false。
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Requires an exact class match, so an instance of a subclass never equals a plain
        // Category, even with the same fields.
        if (this.getClass() != obj.getClass()) return false;

        Category other = (Category)obj;
        if (cyid == null) {
            if (other.cyid != null) return false;
        } else if (!cyid.equals(other.cyid)) return false;

        if (cyname == null) {
            if (other.cyname != null) return false;
        } else if (!cyname.equals(other.cyname)) return false;

        return true;
    }

    /**
     * Example:<br>
     * Category [cyid=1, cyname=国内]
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Category").append(" [");

        builder.append("cyid").append('=').append(cyid).append(", ");
        builder.append("cyname").append('=').append(cyname).append(']');

        return builder.toString();
    }

    /**
     * 栏目的集合。<br>
     * 包括{@link Category#cyid}以及{@link Category#cyname}字段
     * 
     * @see android.provider.BaseColumns
     */
    public static class Columns implements BaseColumn {

        public static final Uri CONTENT_URI = Uri.parse("content://com.selvara.newsapp/category");
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/category";
        public static final String CONTENT_DIR_TYPE = "vnd.android.cursor.dir/category";

        /**
         * The projection lists cyid then cyname with no _ID, which is why CYID_INDEX is 0 and
         * CYNAME_INDEX is 1 here, unlike tables whose projections start with _ID.
         */
        public final static String[] INITIALIZE_QUERY_COLUMNS = { Columns.CYID, Columns.CYNAME };

        public final static String CYID = "cyid";
        public final static String CYNAME = "cyname";
        public final static int CYID_INDEX = 0;
        public final static int CYNAME_INDEX = 1;
    }

    public static class Builder implements BaseBuilder {

        public Builder() {
        }

        public Builder(Cursor cursor) {
            // i accumulates the indices: 0 + 0 = 0 reads cyid, then 0 + 1 = 1 reads cyname. The
            // running sum lands on the right columns only while CYID_INDEX is 0.
            int i = 0;
            this.cyid = cursor.getString(i +=Columns.CYID_INDEX);
            this.cyname = cursor.getString(i +=Columns.CYNAME_INDEX);
        }

        public Builder(Parcel source) {
            this.cyid = source.readString();
            this.cyname = source.readString();
        }

        public Builder(JSONObject source) {
            try {
                // getString throws when a key is missing, and the catch only prints the trace. A
                // missing cyid leaves both fields null, while a missing cyname keeps the cyid
                // already read.
                this.cyid = source.getString(Columns.CYID);
                this.cyname = source.getString(Columns.CYNAME);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public final Builder setCyid(String cyid) {
            this.cyid = cyid;
            return this;
        }

        public final Builder setCyname(String cyname) {
            this.cyname = cyname;
            return this;
        }

        /**
         * @see com.veldalio.newsapp.api.model.BaseContainer.BaseBuilder#build()
         */
        @Override
        public Category build() {
            // Each call makes a new Category from the Builder's current fields, so one Builder can
            // produce several instances.
            return new Category(this);
        }

        private String cyid, cyname;
    }
}
