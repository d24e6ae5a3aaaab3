/*
 * Holds the database, table and column names and creates the schema when SQLiteOpenHelper first
 * opens the database. Three tables are created: a subject table with a media-list column, the
 * subscription table, and a my-subscription table that adds a read column. None of them declares a
 * primary key. SubscriptionDBEngine works only with the subscription table.
 */
package com.veldalio.newsapp.init.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 订阅数据库帮助器
 */
public class SubscriptionDBHelper extends SQLiteOpenHelper {
    /**
     * This name is passed to SQLiteOpenHelper as the database file name.
     */
    public static final String DB_NAME = "db_subscription";
    public static final String TABLE_NAME_SUBSCRIPTION = "tb_subscription";
    public static final String TABLE_NAME_MY_SUBSCRIPTION = "tb_my_subscription";
    public static final String TABLE_NAME_SUBJECT = "tb_subject";


    /**
     * 订阅数据表中的列字段
     */
    public static final String COLUMN_ID = "id";//订阅id
    public static final String COLUMN_NAME = "name";//订阅名
    public static final String COLUMN_LOGO = "logo";//订阅logo
    public static final String COLUMN_DESCRIPTION = "description";//订阅描述
    public static final String COLUMN_TIME = "time";//时间
    public static final String COLUMN_READ = "read";//已读未读

    /**
     * 专题数据表中的列字段
     */
    public static final String COLUMN_MEDIA_LIST = "mediaList";//媒体列表

    public SubscriptionDBHelper(Context context, String databaseName,
                                SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    public SubscriptionDBHelper(Context context, String databaseName) {
        // The schema version defaults to 1. Passing a higher version to the four-argument
        // constructor makes SQLiteOpenHelper call onUpgrade on an existing database.
        this(context, databaseName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // "if not exists" lets onUpgrade call onCreate again without touching the tables it
            // did not drop or their rows.
            db.execSQL("create table if not exists " + TABLE_NAME_SUBJECT + "(" + COLUMN_ID + " TEXT, "
                    + COLUMN_NAME + " TEXT, " + COLUMN_MEDIA_LIST + " TEXT)");
            // The id column has no primary key or unique constraint, so duplicate ids are
            // possible. Under SQLite's affinity rules, the type name long gives the time column
            // NUMERIC affinity.
            db.execSQL("create table if not exists " + TABLE_NAME_SUBSCRIPTION + "(" + COLUMN_ID + " TEXT, "
                    + COLUMN_NAME + " TEXT, " + COLUMN_LOGO + " TEXT, " + COLUMN_DESCRIPTION + " TEXT, "
                    + COLUMN_TIME + " long)");
            db.execSQL("create table if not exists " + TABLE_NAME_MY_SUBSCRIPTION + "(" + COLUMN_ID + " TEXT, "
                    + COLUMN_NAME + " TEXT, " + COLUMN_LOGO + " TEXT, " + COLUMN_DESCRIPTION + " TEXT, "
                    + COLUMN_READ + " integer, " + COLUMN_TIME + " long)");
        } catch (SQLException ex) {
            // The first failing statement skips the remaining create statements. The error is only
            // printed, so opening the database still succeeds.
            ex.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the subscription table is dropped, then onCreate creates it again and keeps the
        // other two tables, which already exist.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_SUBSCRIPTION);
        onCreate(db);
    }

}
