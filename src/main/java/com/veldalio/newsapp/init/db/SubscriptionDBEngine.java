/*
 * Stores subscription records in the tb_subscription table of the database that
 * SubscriptionDBHelper opens, with lookup, listing, counting, add, remove, replace-all and update.
 * Each method opens the database through the shared helper field, runs its query or change, and
 * closes the helper in a finally block, so no connection stays open between calls. SQL errors are
 * caught and printed: reads then return null, an empty or partial list, 0 or false, and writes
 * stop without telling the caller. isExist and removeRecord match rows by id and name together,
 * while getRecord and updateRecord match by id alone.
 */
package com.veldalio.newsapp.init.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.veldalio.newsapp.data.db.DBEngine;
import com.veldalio.newsapp.init.Subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅数据库引擎类
 */
public class SubscriptionDBEngine extends DBEngine<Subscription> {

    /**
     * 构造方法
     *
     * @param ctx 全局上下文环境
     */
    public SubscriptionDBEngine(Context ctx) {
        super(ctx);
        // The helper goes into the inherited mDBHelper field, which every method below reads.
        mDBHelper = new SubscriptionDBHelper(mContext, SubscriptionDBHelper.DB_NAME);
        try {
            // Opening once at construction lets SQLiteOpenHelper run onCreate, or onUpgrade,
            // before any record call. The connection is not kept, and the helper is closed in the
            // finally block.
            mDBHelper.getReadableDatabase();
        } catch (SQLiteException ex) {
            // A failure to open is only printed, so the engine is still constructed and later
            // calls try to open again.
            ex.printStackTrace();
        } finally {
            if (mDBHelper != null)
                mDBHelper.close();
        }
    }

    /**
     * 获取某个Subscription记录
     *
     * @param key 主键
     * @return 某个Subscription记录
     */

    public Subscription getRecord(String key) {
        SQLiteDatabase db;
        Cursor cursor = null;
        Subscription subscription = null;
        String sql;
        String id;
        String name;
        String logo;
        String description;
        long time;
        try {
            // A writable connection is requested even though this method only reads.
            db = mDBHelper.getWritableDatabase();
            sql = "select * from " + SubscriptionDBHelper.TABLE_NAME_SUBSCRIPTION + " where " + SubscriptionDBHelper.COLUMN_ID + "=?;";
            // The key is bound as a parameter, not spliced into the SQL. A null key is bound as
            // the text "null" by String.valueOf.
            cursor = db.rawQuery(sql, new String[]{String.valueOf(key)});
            // Only the first matching row is read. The table has no unique constraint, so further
            // rows with the same id are ignored, and the result stays null when no row matches.
            if (cursor.moveToNext()) {
                id = cursor.getString(cursor.getColumnIndex(SubscriptionDBHelper.COLUMN_ID));
                name = cursor.getString(cursor.getColumnIndex(SubscriptionDBHelper.COLUMN_NAME));
                logo = cursor.getString(cursor.getColumnIndex(SubscriptionDBHelper.COLUMN_LOGO));
                description = cursor.getString(cursor.getColumnIndex(SubscriptionDBHelper.COLUMN_DESCRIPTION));
                time = cursor.getLong(cursor.getColumnIndex(SubscriptionDBHelper.COLUMN_TIME));
                subscription = new Subscription(id, name, logo, description, time);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            if (mDBHelper != null)
                mDBHelper.close();
            if (cursor != null)
                cursor.close();
        }
        // This is null when no row matched or when an SQLException was caught.
        return subscription;
    }

    /**
     * 查询Subscription列表
     */
    @Override
    public List<Subscription> getRecordList() {
        SQLiteDatabase db;
        // The list is created before the try, so an exception partway through the rows returns the
        // rows read so far, or an empty list.
        List<Subscription> subscriptions = new ArrayList<Subscription>();
        Cursor cursor = null;
        Subscription subscription;
        String sql;
        String id;
        String name;
        String logo;
        String description;
        long time;
        try {
            db = mDBHelper.getWritableDatabase();
            sql = "select * from " + SubscriptionDBHelper.TABLE_NAME_SUBSCRIPTION + ";";
            cursor = db.rawQuery(sql, null);
            // The query has no ORDER BY, so the order of the returned list is whatever SQLite
            // yields.
            while (cursor.moveToNext()) {
                id = cursor.getString(cursor.getColumnIndex(SubscriptionDBHelper.COLUMN_ID));
                name = cursor.getString(cursor.getColumnIndex(SubscriptionDBHelper.COLUMN_NAME));
                logo = cursor.getString(cursor.getColumnIndex(SubscriptionDBHelper.COLUMN_LOGO));
                description = cursor.getString(cursor.getColumnIndex(SubscriptionDBHelper.COLUMN_DESCRIPTION));
                time = cursor.getLong(cursor.getColumnIndex(SubscriptionDBHelper.COLUMN_TIME));
                subscription = new Subscription(id, name, logo, description, time);
                subscriptions.add(subscription);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            if (mDBHelper != null)
                mDBHelper.close();
            if (cursor != null)
                cursor.close();
        }
        return subscriptions;
    }

    /**
     * 重置Subscription表单
     */
    @Override
    public void clearRecord() {
        // The database is opened outside the try, so an SQLException from opening reaches the
        // caller, unlike the other methods here.
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        try {
            // A null where clause deletes every row in the table.
            db.delete(SubscriptionDBHelper.TABLE_NAME_SUBSCRIPTION, null, null);
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            if (mDBHelper != null)
                mDBHelper.close();
        }
    }


    /**
     * 更改Subscription列表中所有的记录
     */
    public void updateAllRecord(List<Subscription> subscriptions) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        try {
            // The delete and all the inserts form one transaction, so readers of the database see
            // either the old contents or the new ones.
            db.beginTransaction();
            // The table is emptied first, so it ends up holding exactly the list's entries. An
            // empty list leaves the table empty, and a null list throws a NullPointerException
            // that is not caught here.
            db.delete(SubscriptionDBHelper.TABLE_NAME_SUBSCRIPTION, null, null);
            for (Subscription subscription : subscriptions) {
                ContentValues value = new ContentValues();
                value.put(SubscriptionDBHelper.COLUMN_ID, subscription.getId());
                value.put(SubscriptionDBHelper.COLUMN_NAME, subscription.getName());
                value.put(SubscriptionDBHelper.COLUMN_LOGO, subscription.getLogo());
                value.put(SubscriptionDBHelper.COLUMN_DESCRIPTION, subscription.getDescription());
                value.put(SubscriptionDBHelper.COLUMN_TIME, subscription.getTime());
                db.insert(SubscriptionDBHelper.TABLE_NAME_SUBSCRIPTION, null, value);
            }
            // This is reached only if nothing threw. Otherwise endTransaction rolls back, and the
            // previous rows remain.
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            // Ending the transaction in finally also closes it when an uncaught exception, such as
            // a NullPointerException, leaves the loop.
            db.endTransaction();
            if (mDBHelper != null)
                mDBHelper.close();
        }
    }

    /**
     * 增加Subscription表单新纪录
     */
    @Override
    public void addRecord(Subscription subscription) {
        String id = subscription.getId();
        String name = subscription.getName();
        String logo = subscription.getLogo();
        String description = subscription.getDescription();
        long time = subscription.getTime();

        // The table has no unique key, so a row with the same id and name is removed first, making
        // add act as a replace. isExist, removeRecord and the insert each open and close the
        // helper on their own, so the three steps are not one transaction.
        if (isExist(subscription)) {
            removeRecord(subscription);
        }
        ContentValues value = new ContentValues();
        value.put(SubscriptionDBHelper.COLUMN_ID, id);
        value.put(SubscriptionDBHelper.COLUMN_NAME, name);
        value.put(SubscriptionDBHelper.COLUMN_LOGO, logo);
        value.put(SubscriptionDBHelper.COLUMN_DESCRIPTION, description);
        value.put(SubscriptionDBHelper.COLUMN_TIME, time);
        try {
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            db.insert(SubscriptionDBHelper.TABLE_NAME_SUBSCRIPTION, null, value);
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            if (mDBHelper != null)
                mDBHelper.close();
        }
    }


    /**
     * 移除Subscription记录
     */
    @Override
    public void removeRecord(Subscription subscription) {
        String id = subscription.getId();
        String name = subscription.getName();
        try {
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            // Every row whose id and name both match is deleted. A row with the same id but a
            // different name stays.
            db.execSQL("DELETE FROM " + SubscriptionDBHelper.TABLE_NAME_SUBSCRIPTION +
                    " WHERE " + SubscriptionDBHelper.COLUMN_ID + "=?" +
                    " and " + SubscriptionDBHelper.COLUMN_NAME + "=?;",
                    new Object[]{String.valueOf(id), String.valueOf(name)});
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            if (mDBHelper != null)
                mDBHelper.close();
        }
    }

    /**
     * 判断是否某条Subscription纪录
     * 已存在返回true ，否则返回false
     */
    @Override
    public boolean isExist(Subscription subscription) {
        SQLiteDatabase db;
        Cursor cursor = null;
        long count = 0;
        String sql;
        String id = subscription.getId();
        String name = subscription.getName();
        try {
            db = mDBHelper.getWritableDatabase();
            sql = "select count(*) from " + SubscriptionDBHelper.TABLE_NAME_SUBSCRIPTION +
                    " where " + SubscriptionDBHelper.COLUMN_ID + "=?" +
                    " and " + SubscriptionDBHelper.COLUMN_NAME + "=?;";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(id), String.valueOf(name)});
            // count(*) always yields exactly one row, so moveToLast lands on it.
            if (cursor.moveToLast()) {
                count = cursor.getLong(0);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            if (mDBHelper != null)
                mDBHelper.close();
            if (cursor != null)
                cursor.close();
        }
        // This is also false when an SQLException was caught, because count keeps its initial 0.
        return count > 0;
    }

    /**
     * 获取Subscription记录数目
     *
     * @return Subscription记录数目
     */
    @Override
    public long getRecordCount() {
        SQLiteDatabase db;
        Cursor cursor = null;
        long count = 0;
        String sql;
        try {
            db = mDBHelper.getWritableDatabase();
            sql = "select count(*) from " + SubscriptionDBHelper.TABLE_NAME_SUBSCRIPTION + ";";
            cursor = db.rawQuery(sql, null);
            // The single count(*) row is read, and 0 is returned on an SQLException.
            if (cursor.moveToLast()) {
                count = cursor.getLong(0);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            if (mDBHelper != null)
                mDBHelper.close();
            if (cursor != null)
                cursor.close();
        }
        return count;
    }

    /**
     * 更改Subscription记录
     */

    public void updateRecord(Subscription subscription) {

        try {
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(SubscriptionDBHelper.COLUMN_ID, subscription.getId());
            values.put(SubscriptionDBHelper.COLUMN_NAME, subscription.getName());
            values.put(SubscriptionDBHelper.COLUMN_LOGO, subscription.getLogo());
            values.put(SubscriptionDBHelper.COLUMN_DESCRIPTION, subscription.getDescription());
            values.put(SubscriptionDBHelper.COLUMN_TIME, subscription.getTime());
            // Rows are matched by id only, and every row with that id is overwritten, including
            // its name. If no row has the id, nothing is inserted.
            db.update(SubscriptionDBHelper.TABLE_NAME_SUBSCRIPTION, values, SubscriptionDBHelper.COLUMN_ID + "=?", new String[]{subscription.getId()});
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            if (mDBHelper != null)
                mDBHelper.close();
        }
    }
}
