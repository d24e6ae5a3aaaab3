/*
 * Exposes a local SQLite database of categories, channels, media, two link tables between them and
 * a subscription table through a ContentProvider. Every query, update, insert, bulkInsert and
 * delete call runs its URI through sURLMatcher to pick one table. For item URIs, getSQLWhere
 * narrows the caller's where clause to a single rowid. DatabaseHelper builds the schema and turns
 * foreign-key checks on each time the database opens. Each write ends in sendNotify, which posts a
 * delayed change notification on mHandler, so onCreate must run first to set up the helper,
 * handler and callback.
 */
package com.veldalio.newsapp.data.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 盘古新闻的ContentProvider
 *
 */
public final class PanguNewsProvider extends ContentProvider {
    /**
     * A URI must carry this authority plus one of the paths below, such as channel or channel/5.
     * Any other URI gets NO_MATCH, and every CRUD method and getType then throws
     * IllegalArgumentException.
     */
    public static final String AUTHORITY = "com.selvara.newsapp";

    /**
     * Appended to each path to form the item pattern, for example channel/#. In UriMatcher, #
     * accepts only a run of digits as that segment.
     */
    private static final String ITEMSYMBOL = "/#";

    private static final String SUBSCRIBEMAIN_PATH = "subscribemain"; // 已订阅

    /**
     * The match codes come in pairs: an odd code for the whole table and the next even code for
     * one row of it. Each switch below relies on these values being distinct.
     */
    private static final int SUBSCRIBEMAIN = 1; // 已订阅

    private static final int SUBSCRIBEMAIN_ID = 2; // 已订阅

    private static final String CATEGORY_PATH = "category"; // 分类

    private static final int CATEGORY = 3; // 分类

    private static final int CATEGORY_ID = 4; // 分类

    private static final String CHANNEL_PATH = "channel"; // 频道
    private static final int CHANNEL = 5; // 频道
    private static final int CHANNEL_ID = 6; // 频道

    private static final String MEDIA_PATH = "media"; // 媒体
    private static final int MEDIA = 7; // 媒体

    private static final int MEDIA_ID = 8; // 媒体

    private static final String CATEGORYCHANNEL_PATH = "categorychannel"; // 分类频道
    private static final int CATEGORYCHANNEL = 9; // 分类频道
    private static final int CATEGORYCHANNEL_ID = 10; // 分类频道

    private static final String CHANNELMEDIA_PATH = "channelmedia"; // 频道媒体
    private static final int CHANNELMEDIA = 11; // 频道媒体
    private static final int CHANNELMEDIA_ID = 12; // 频道媒体

    private static final boolean DEBUG = false;

    private static final String TAG = "PanguNewsProvider";

    // 正在执行的批量插入操作计数
    private static final AtomicInteger sKnownMutationsInFlight = new AtomicInteger(0);

    /**
     * Created in onCreate and null before it. Each CRUD method opens the database lazily through
     * getWritableDatabase on its first call.
     */
    private SQLiteOpenHelper mOpenHelper;

    /**
     * Owns the database file and schema, and applies per-connection settings when a connection
     * opens.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "pangunews.db";

        private static final String SUBSCRIBEMAIN_TABLE = "subscribemain"; // 已订阅

        private static final String CATEGORY_TABLE = "category"; // 分类

        private static final String CATEGORYCHANNEL_TABLE = "categorychannel"; // 分类频道

        private static final String CHANNEL_TABLE = "channel"; // 频道

        private static final String CHANNELMEDIA_TABLE = "channelmedia"; // 频道媒体

        private static final String MEDIA_TABLE = "media"; // 媒体

        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing
         * database file is opened.
         */
        private static final int DATABASE_VERSION = 1;

        public DatabaseHelper(final Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * SQLiteOpenHelper runs this only when the database file does not exist yet. The category,
         * channel and media tables, keyed by TEXT ids, are created before the two link tables and
         * the subscription table that reference them.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // 创建分类表
            final String CREATE_TABLE_CATEGORY_ENTRIES = "CREATE TABLE IF NOT EXISTS " + CATEGORY_TABLE + " (" + "cyid"
                    + " TEXT PRIMARY KEY NOT NULL, " + "cyname" + " TEXT " + ");";
            db.execSQL(CREATE_TABLE_CATEGORY_ENTRIES);

            // 创建频道表
            final String CREATE_TABLE_CHANNEL_ENTRIES = "CREATE TABLE IF NOT EXISTS " + CHANNEL_TABLE + " (" + "cid"
                    + " TEXT PRIMARY KEY NOT NULL, " + "cname" + " TEXT, " + "selected"
                    + " INTEGER DEFAULT ( 1 ) " + ");";
            // Channel rows inserted without a selected value get 1.
            db.execSQL(CREATE_TABLE_CHANNEL_ENTRIES);

            // 创建媒体表
            final String CREATE_TABLE_MEDIA_ENTRIES = "CREATE TABLE IF NOT EXISTS " + MEDIA_TABLE + " (" + "mid"
                    + " TEXT PRIMARY KEY NOT NULL, " + "mname" + " TEXT, " + "mlogo" + " TEXT, " + "description"
                    + " TEXT " + ");";
            db.execSQL(CREATE_TABLE_MEDIA_ENTRIES);

            // 创建分类频道表
            final String CREATE_TABLE_CATEGORYCHANNEL_ENTRIES = "CREATE TABLE IF NOT EXISTS " + CATEGORYCHANNEL_TABLE
                    + " (" + "_id" + " INTEGER PRIMARY KEY, " + "cyid" + " TEXT NOT NULL REFERENCES "
                    + CATEGORY_TABLE + " (cyid ) DEFERRABLE INITIALLY IMMEDIATE, " + "cid"
                    + " TEXT NOT NULL REFERENCES " + CHANNEL_TABLE
                    + " (cid ) DEFERRABLE INITIALLY IMMEDIATE" + ");";
            // With foreign keys on and IMMEDIATE checking, inserting a link row whose cyid or cid
            // has no parent row fails at that statement. Deleting a category or channel that link
            // rows still reference also fails, because there is no ON DELETE clause. Parents must
            // therefore be written before link rows, and link rows deleted before their parents.
            db.execSQL(CREATE_TABLE_CATEGORYCHANNEL_ENTRIES);

            // 创建频道媒体表
            final String CREATE_TABLE_CHANNELMEDIA_ENTRIES = "CREATE TABLE IF NOT EXISTS " + CHANNELMEDIA_TABLE + " ("
                    + "_id" + " INTEGER PRIMARY KEY, " + "cid" + " TEXT NOT NULL REFERENCES " + CHANNEL_TABLE
                    + " (cid ) DEFERRABLE INITIALLY IMMEDIATE, " + "mid" + " TEXT NOT NULL REFERENCES "
                    + MEDIA_TABLE + " (mid ) DEFERRABLE INITIALLY IMMEDIATE" + ");";
            db.execSQL(CREATE_TABLE_CHANNELMEDIA_ENTRIES);

            // 创建已订阅表
            final String CREATE_TABLE_SUBSCRIBEMAIN_ENTRIES = "CREATE TABLE IF NOT EXISTS " + SUBSCRIBEMAIN_TABLE
                    + " (" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " + "mid"
                    + " TEXT UNIQUE NOT NULL REFERENCES " + MEDIA_TABLE
                    + " (mid ) DEFERRABLE INITIALLY DEFERRED, " + "mname" + " TEXT, " + "mlogo" + " TEXT, "
                    + "time" + " LONG, " + "description" + " TEXT, " + "read" + " INTEGER DEFAULT ( 0 )"
                    + ");";
            // The mid column is UNIQUE, so subscribing to the same media twice makes db.insert
            // return -1, and insert then throws SQLException. DEFERRED checking means that inside
            // a transaction the matching media row only has to exist by commit. AUTOINCREMENT
            // keeps a deleted _id from being reused. The read column defaults to 0.
            db.execSQL(CREATE_TABLE_SUBSCRIBEMAIN_ENTRIES);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            // Ensure that foreign key constraints are honored. Don't use the PRAGMA if db is read only
            if (!db.isReadOnly()) {
                // SQLite keeps this setting per connection and it is off by default, so it must be
                // set on every open rather than once in onCreate.
                db.execSQL("PRAGMA foreign_keys=ON;");
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int currentVersion) {
            db.execSQL("DROP TABLE IF EXISTS pangunews");
            onCreate(db);
        }
    }

    // 异步通知工具类
    private class NotifityCallBack implements Runnable {
        /**
         * Taken from the context in the constructor; run uses it to broadcast the change.
         */
        private ContentResolver mResolver;

        /**
         * Null until setUri is called. sendNotify compares against it to decide whether to reuse
         * this callback or make a new one.
         */
        private Uri mUri;

        public NotifityCallBack(Context context) {
            if (context == null) {
                throw new NullPointerException("context cannot be null");
            }
            this.mResolver = context.getContentResolver();
        }

        public NotifityCallBack setUri(Uri uri) {
            mUri = uri;
            return this;
        }

        @Override
        public void run() {
            // Passes a null observer, so no registered observer is skipped.
            mResolver.notifyChange(mUri, null);
        }

    }

    // 异步通知触发类
    private Handler mHandler;

    // 异步通知回调类
    private NotifityCallBack mCallBack;

    // 匹配URI
    private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private Context mContext;

    static {
        // Code SUBSCRIBEMAIN
        sURLMatcher.addURI(AUTHORITY, SUBSCRIBEMAIN_PATH, SUBSCRIBEMAIN);
        // Code SUBSCRIBEMAIN_ID
        sURLMatcher.addURI(AUTHORITY, SUBSCRIBEMAIN_PATH + ITEMSYMBOL, SUBSCRIBEMAIN_ID);
        // Code CATEGORY
        sURLMatcher.addURI(AUTHORITY, CATEGORY_PATH, CATEGORY);
        // Code CATEGORY_ID
        sURLMatcher.addURI(AUTHORITY, CATEGORY_PATH + ITEMSYMBOL, CATEGORY_ID);
        // Code CHANNEL
        sURLMatcher.addURI(AUTHORITY, CHANNEL_PATH, CHANNEL);
        // Code CHANNEL_ID
        sURLMatcher.addURI(AUTHORITY, CHANNEL_PATH + ITEMSYMBOL, CHANNEL_ID);
        // Code MEDIA
        sURLMatcher.addURI(AUTHORITY, MEDIA_PATH, MEDIA);
        // Code MEDIA_ID
        sURLMatcher.addURI(AUTHORITY, MEDIA_PATH + ITEMSYMBOL, MEDIA_ID);
        // Code CATEGORYCHANNEL
        sURLMatcher.addURI(AUTHORITY, CATEGORYCHANNEL_PATH, CATEGORYCHANNEL);
        // Code CATEGORYCHANNEL_ID
        sURLMatcher.addURI(AUTHORITY, CATEGORYCHANNEL_PATH + ITEMSYMBOL, CATEGORYCHANNEL_ID);
        // Code CHANNELMEDIA
        sURLMatcher.addURI(AUTHORITY, CHANNELMEDIA_PATH, CHANNELMEDIA);
        // Code CHANNELMEDIA_ID
        sURLMatcher.addURI(AUTHORITY, CHANNELMEDIA_PATH + ITEMSYMBOL, CHANNELMEDIA_ID);
    }

    /**
     * Returns true so the framework treats the provider as ready. The database itself is not
     * opened here.
     */
    @Override
    public boolean onCreate() {
        mContext = getContext();
        mOpenHelper = new DatabaseHelper(mContext);
        // sendNotify re-posts this callback for the same URI and replaces it for another URI.
        mCallBack = new NotifityCallBack(mContext);
        // A no-argument Handler binds to the Looper of the thread running onCreate, which is the
        // main thread for a ContentProvider. Every delayed notification therefore runs there.
        mHandler = new Handler();

        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Returns a dir MIME type for whole-table codes and an item type for single-row codes. For
        // example, channel maps to vnd.android.cursor.dir/channel and channel/5 to
        // vnd.android.cursor.item/channel.
        int match = sURLMatcher.match(uri);
        switch (match) {
        case SUBSCRIBEMAIN:
            return "vnd.android.cursor.dir/subscribemain";
        case SUBSCRIBEMAIN_ID:
            return "vnd.android.cursor.item/subscribemain";
        case CATEGORY:
            return "vnd.android.cursor.dir/category";
        case CATEGORY_ID:
            return "vnd.android.cursor.item/category";
        case CHANNEL:
            return "vnd.android.cursor.dir/channel";
        case CHANNEL_ID:
            return "vnd.android.cursor.item/channel";
        case MEDIA:
            return "vnd.android.cursor.dir/media";
        case MEDIA_ID:
            return "vnd.android.cursor.item/media";
        case CATEGORYCHANNEL:
            return "vnd.android.cursor.dir/categorychannel";
        case CATEGORYCHANNEL_ID:
            return "vnd.android.cursor.item/categorychannel";
        case CHANNELMEDIA:
            return "vnd.android.cursor.dir/channelmedia";
        case CHANNELMEDIA_ID:
            return "vnd.android.cursor.item/channelmedia";
        default:
            throw new IllegalArgumentException("Unknown URL: " + uri);
        }
    }

    /**
     * Both codes of a pair read the same table. For an item URI, getSQLWhere adds a rowid filter;
     * for a table URI, the where clause passes through unchanged. Grouping and having are never
     * applied.
     */
    @Override
    public Cursor query(Uri uri, String[] projectionIn, String where, String[] whereArgs, String sort) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String tablename = null;
        int match = sURLMatcher.match(uri);
        switch (match) {
        case SUBSCRIBEMAIN:
        case SUBSCRIBEMAIN_ID:
            tablename = DatabaseHelper.SUBSCRIBEMAIN_TABLE;
            break;
        case CATEGORY:
        case CATEGORY_ID:
            tablename = DatabaseHelper.CATEGORY_TABLE;
            break;
        case CHANNEL:
        case CHANNEL_ID:
            tablename = DatabaseHelper.CHANNEL_TABLE;
            break;
        case MEDIA:
        case MEDIA_ID:
            tablename = DatabaseHelper.MEDIA_TABLE;
            break;
        case CATEGORYCHANNEL:
        case CATEGORYCHANNEL_ID:
            tablename = DatabaseHelper.CATEGORYCHANNEL_TABLE;
            break;
        case CHANNELMEDIA:
        case CHANNELMEDIA_ID:
            tablename = DatabaseHelper.CHANNELMEDIA_TABLE;
            break;
        default:
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
        Cursor c = null;
        if (!TextUtils.isEmpty(tablename)) {
            qb.setTables(tablename);
            // A writable handle is used even for reads, so the first query also creates the
            // database if the file is missing.
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            c = qb.query(db, projectionIn, getSQLWhere(uri, where), whereArgs, null, null, sort);
        }
        return c;
    }

    /**
     * Item URIs limit the update to that rowid ANDed with the caller's where clause. A table URI
     * with a null where clause updates every row of the table. The notification goes to the URI
     * exactly as the caller gave it.
     */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        String tablename = null;
        int match = sURLMatcher.match(uri);
        switch (match) {
        case SUBSCRIBEMAIN:
        case SUBSCRIBEMAIN_ID:
            tablename = DatabaseHelper.SUBSCRIBEMAIN_TABLE;
            break;
        case CATEGORY:
        case CATEGORY_ID:
            tablename = DatabaseHelper.CATEGORY_TABLE;
            break;
        case CHANNEL:
        case CHANNEL_ID:
            tablename = DatabaseHelper.CHANNEL_TABLE;
            break;
        case MEDIA:
        case MEDIA_ID:
            tablename = DatabaseHelper.MEDIA_TABLE;
            break;
        case CATEGORYCHANNEL:
        case CATEGORYCHANNEL_ID:
            tablename = DatabaseHelper.CATEGORYCHANNEL_TABLE;
            break;
        case CHANNELMEDIA:
        case CHANNELMEDIA_ID:
            tablename = DatabaseHelper.CHANNELMEDIA_TABLE;
            break;

        default:
            throw new IllegalArgumentException("Cannot update URL: " + uri);
        }
        int count = -1;
        if (!TextUtils.isEmpty(tablename)) {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            count = db.update(tablename, values, getSQLWhere(uri, where), whereArgs);
        }
        if (count < 0) {
            throw new SQLException("Failed to update row into " + uri);
        }
        sendNotify(uri);
        return count;
    }

    /**
     * Only the six table URIs are accepted here. An item URI such as channel/5 falls to default
     * and throws, because the row id comes from SQLite.
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        int matcherId = sURLMatcher.match(uri);
        String tablename = null;
        switch (matcherId) {
        case SUBSCRIBEMAIN:
            tablename = DatabaseHelper.SUBSCRIBEMAIN_TABLE;
            break;
        case CATEGORY:
            tablename = DatabaseHelper.CATEGORY_TABLE;
            break;
        case CHANNEL:
            tablename = DatabaseHelper.CHANNEL_TABLE;
            break;
        case MEDIA:
            tablename = DatabaseHelper.MEDIA_TABLE;
            break;
        case CATEGORYCHANNEL:
            tablename = DatabaseHelper.CATEGORYCHANNEL_TABLE;
            break;
        case CHANNELMEDIA:
            tablename = DatabaseHelper.CHANNELMEDIA_TABLE;
            break;

        default:
            throw new IllegalArgumentException("Cannot insert URL: " + uri);
        }
        Uri newUri = null;
        if (!TextUtils.isEmpty(tablename)) {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues(initialValues);
            // The second argument names the column that receives NULL when the values are empty,
            // so an empty insert can still form valid SQL.
            long result_id = db.insert(tablename, "_id", values);
            // Builds the item URI from the new rowid: an insert into the channel URI that yields
            // rowid 5 returns the channel/5 form. That same URI is what gets notified.
            newUri = ContentUris.withAppendedId(uri, result_id);
            if (result_id < 0) {
                throw new SQLException("Failed to insert row into " + uri);
            }
            sendNotify(newUri);
        }

        return newUri;
    }

    /**
     * Writes the whole array in one transaction, so either every row is stored or none is. For
     * example, if row 3 of 10 returns -1, the SQLException skips setTransactionSuccessful, and
     * endTransaction rolls back rows 1 and 2. Only table URIs are accepted.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int matcherId = sURLMatcher.match(uri);
        String tablename = null;
        switch (matcherId) {
        case SUBSCRIBEMAIN:
            tablename = DatabaseHelper.SUBSCRIBEMAIN_TABLE;
            break;
        case CATEGORY:
            tablename = DatabaseHelper.CATEGORY_TABLE;
            break;
        case CHANNEL:
            tablename = DatabaseHelper.CHANNEL_TABLE;
            break;
        case MEDIA:
            tablename = DatabaseHelper.MEDIA_TABLE;
            break;
        case CATEGORYCHANNEL:
            tablename = DatabaseHelper.CATEGORYCHANNEL_TABLE;
            break;
        case CHANNELMEDIA:
            tablename = DatabaseHelper.CHANNELMEDIA_TABLE;
            break;

        default:
            throw new IllegalArgumentException("Cannot update URL: " + uri);
        }
        int count = 0;
        // Static, so the count is shared by every instance of this provider in the process. It
        // rises before the transaction and falls in the finally block, so it still drops when an
        // insert throws.
        sKnownMutationsInFlight.incrementAndGet();
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // A null array throws NullPointerException here, inside the try, so the finally block
            // still ends the transaction and decrements the counter.
            int numValues = values.length;
            for (int i = 0; i < numValues; i++) {
                // Unlike insert, no null-column name is passed, so an empty ContentValues element
                // can make the insert fail.
                long result_id = db.insert(tablename, null, values[i]);
                if (result_id < 0) {
                    throw new SQLException("Failed to bulkInsert row into " + uri);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // Commits only if setTransactionSuccessful ran; otherwise every row written in this
            // call is rolled back.
            db.endTransaction();
            sKnownMutationsInFlight.decrementAndGet();
        }
        // The result is the array length rather than a per-row tally, which holds because any
        // failed row has already thrown. An empty array returns 0 but still notifies.
        count = values.length;
        if (count < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }
        // One notification for the table URI covers the whole batch, rather than one per inserted
        // row.
        sendNotify(uri);
        return count;
    }

    /**
     * Item URIs delete only that rowid, further limited by the caller's where clause. A table URI
     * with a null where clause deletes every row. Rows still referenced through foreign keys make
     * the delete fail.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        String tablename = null;
        int matcherId = sURLMatcher.match(uri);
        switch (matcherId) {
        case SUBSCRIBEMAIN:
        case SUBSCRIBEMAIN_ID:
            tablename = DatabaseHelper.SUBSCRIBEMAIN_TABLE;
            break;
        case CATEGORY:
        case CATEGORY_ID:
            tablename = DatabaseHelper.CATEGORY_TABLE;
            break;
        case CHANNEL:
        case CHANNEL_ID:
            tablename = DatabaseHelper.CHANNEL_TABLE;
            break;
        case MEDIA:
        case MEDIA_ID:
            tablename = DatabaseHelper.MEDIA_TABLE;
            break;
        case CATEGORYCHANNEL:
        case CATEGORYCHANNEL_ID:
            tablename = DatabaseHelper.CATEGORYCHANNEL_TABLE;
            break;
        case CHANNELMEDIA:
        case CHANNELMEDIA_ID:
            tablename = DatabaseHelper.CHANNELMEDIA_TABLE;
            break;

        default:
            throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }
        int count = -1;
        if (!TextUtils.isEmpty(tablename)) {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            count = db.delete(tablename, getSQLWhere(uri, where), whereArgs);
        }
        if (count < 0) {
            throw new SQLException("Failed to delete row into " + uri);
        }
        sendNotify(uri);
        return count;
    }

    /**
     * 异步通知uri变动
     * 
     * @param uri 变动的uri
     */
    private void sendNotify(Uri uri) {
        // Removing the pending post before re-posting is what coalesces bursts of writes to the
        // same URI into one notification. A write to another URI gets a callback of its own, so
        // the pending notification of the earlier URI still runs.
        if (uri.equals(mCallBack.mUri)) {
            // The first call finds mUri still null, so it takes the else branch. As an example,
            // three updates to channel within 100 ms leave one post, which runs 100 ms after the
            // third update.
            mHandler.removeCallbacks(mCallBack);
        } else {
            // With alternating writes to A, B and then A, the third write gets a fresh callback
            // because mCallBack now holds B. The earlier post for A still runs, so A is notified
            // twice.
            mCallBack = new NotifityCallBack(mContext);
        }
        // Setting the URI before posting ensures run reads the value this call chose.
        mHandler.postDelayed(mCallBack.setUri(uri), 100);
    }

    /**
     * 将url中的id拼接到where语句 返回拼接后的新的where语句
     *
     * @param uri url
     * @param where 原where语句
     * @return 拼接后的where语句
     */
    private String getSQLWhere(Uri uri, String where) {
        final List<String> pathSegments = uri.getPathSegments();
        final int segmentsSize = pathSegments.size();
        final String newWhere;
        // A path like "channel/5" has two segments, and the second is the row id that insert
        // appended. "#" in the matcher only admits digits there, so the id is joined into the SQL
        // as a number. It is matched against rowid, which every table has (the category, channel
        // and media tables have no _id column; in the others _id is the rowid). A caller's where
        // clause is wrapped in parentheses so its ORs cannot escape the id filter. For example,
        // uri channel/5 with where "a=1 OR b=2" gives "rowid= 5 AND (a=1 OR b=2)".
        if (1 < segmentsSize) {
            String id = pathSegments.get(1);
            newWhere =
                    "rowid" + "= " + id
                            + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : "");
        } else {
            // A table URI such as channel has one segment. The caller's where clause is used
            // unchanged, and may be null, which matches every row.
            newWhere = where;
        }
        return newWhere;
    }
    
    /**
     * Returns the same helper the provider uses, so callers that open a database through it reach
     * the same file and connection settings as the provider. Returns null before onCreate has run.
     */
    public SQLiteOpenHelper getCurrentSQLiteOpenHelper(){
        return mOpenHelper;
    }
}
