/*
 * Stores the home-page channel list in the SQLite table table_homepage_channels of the database
 * db_homepage_channels, one row per HomePageChannelRecord. Each method opens the database through
 * the inherited helper, runs its statements and closes the helper in finally, so no connection is
 * held between calls. SQL errors are printed and swallowed: reads return what was gathered or the
 * default, and writes are skipped. addRecord, removeRecord and isExist identify a row by channelId
 * and channelName together. setChannelSelected and getChannelSelected identify it by channelId
 * alone.
 */
package com.veldalio.newsapp.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

public class HomePageChannelsDBEngine extends DBEngine<HomePageChannelRecord> {

    /**
     * Opens the database once at construction and closes it straight away. A SQLiteException is
     * only printed, and each later call opens the database again through the helper.
     */
    public HomePageChannelsDBEngine(Context context) {
        super(context);
        mDBHelper = new HomePageChannelsDBHelper(mContext, "db_homepage_channels");
        try {
            mDBHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (null != mDBHelper) {
                mDBHelper.close();
            }
        }
    }

    /**
     * Reads every row, looking columns up by name. isSelected is true for any nonzero value, so a
     * stored -1 reads as true here, while getChannelSelected maps -1 to its default. On an SQL
     * error the rows read so far are returned.
     */
    @Override
    public List<HomePageChannelRecord> getRecordList() {
        List<HomePageChannelRecord> records = new ArrayList<HomePageChannelRecord>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            cursor = db.rawQuery("select * from table_homepage_channels;", null);
            while (cursor.moveToNext()) {
                String channelId = cursor.getString(cursor.getColumnIndex("channelId"));
                String channelName = cursor.getString(cursor.getColumnIndex("channelName"));
                boolean isSelected = (cursor.getInt(cursor.getColumnIndex("isSelected")) != 0);
                HomePageChannelRecord cr = new HomePageChannelRecord(channelId, channelName, isSelected);
                records.add(cr);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (null != mDBHelper) {
                mDBHelper.close();
            }
            if (null != cursor) {
                cursor.close();
            }
        }
        return records;
    }

    @Override
    public void clearRecord() {
        // The database is opened outside the try, so a failure to open reaches the caller, while a
        // failing delete is only printed. A null where-clause deletes every row.
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        try {
            db.delete("table_homepage_channels", null, null);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (null != mDBHelper) {
                mDBHelper.close();
            }
        }
    }

    /**
     * A row with the same channelId and channelName is deleted first, so the insert replaces it
     * and carries the new isSelected. A row with the same channelId but another name stays, so two
     * rows can share a channelId. isExist, removeRecord and the insert each open and close the
     * helper on their own.
     */
    @Override
    public void addRecord(HomePageChannelRecord homePageChannelRecord) {
        if (isExist(homePageChannelRecord)) {
            removeRecord(homePageChannelRecord);
        }

        ContentValues values = new ContentValues();
        values.put("channelId", homePageChannelRecord.channelId);
        values.put("channelName", homePageChannelRecord.channelName);
        values.put("isSelected", homePageChannelRecord.isSelected?1:0);
        try {
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            db.insert("table_homepage_channels", null, values);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (null != mDBHelper) {
                mDBHelper.close();
            }
        }
    }

    /**
     * Updates the flag on every row with that channelId. With no such row nothing is written and
     * no row is added. The Boolean is stored as 1 or 0.
     */
    public void setChannelSelected(String id, boolean bSelected) {
        ContentValues values = new ContentValues();
        values.put("isSelected", bSelected);
        try {
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            String table = "table_homepage_channels";
            String whereClause = "channelId=?";
            String[] whereArgs = { id };
            db.update(table, values, whereClause, whereArgs);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (null != mDBHelper) {
                mDBHelper.close();
            }
        }
    }

    /**
     * Uses the first matching row only. Stored 1 gives true, 0 gives false and -1 gives bDefault;
     * no matching row or an SQL error also gives bDefault.
     */
    public boolean getChannelSelected(String id, boolean bDefault) {
        boolean isSelected = bDefault;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            // bound as text; a null id matches the literal "null"
            cursor = db.rawQuery("select * from table_homepage_channels where channelId=?;",
                    new String[]{String.valueOf(id)});
            if (cursor.getCount() > 0) {
                // A fresh cursor sits before its first row, so this step is needed before getInt.
                cursor.moveToNext();
                int selected = cursor.getInt(cursor.getColumnIndex("isSelected"));
                if (selected == -1) {
                    isSelected = bDefault;
                } else if (selected != 0) {
                    isSelected = true;
                } else {
                    isSelected = false;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (null != mDBHelper) {
                mDBHelper.close();
            }
            if (null != cursor) {
                cursor.close();
            }
        }
        return isSelected;
    }

    /**
     * Deletes every row matching both channelId and channelName; isSelected plays no part. Null
     * fields are bound as the text "null".
     */
    @Override
    public void removeRecord(HomePageChannelRecord channelRecord) {
        String channelId = channelRecord.channelId;
        String channelName = channelRecord.channelName;
        try {
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            String sql = "DELETE FROM table_homepage_channels WHERE channelId=? and channelName=?;";
            db.execSQL(sql, new Object[]{String.valueOf(channelId), String.valueOf(channelName)});
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (null != mDBHelper) {
                mDBHelper.close();
            }
        }
    }

    /**
     * count(*) always yields one row, so moveToLast succeeds unless the query throws. Any count
     * above 0, duplicates included, gives true.
     */
    @Override
    public boolean isExist(HomePageChannelRecord channelRecord) {
        long count = 0;
        String channelId = channelRecord.channelId;
        String channelName = channelRecord.channelName;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            cursor = db.rawQuery("select count(*) from table_homepage_channels where channelId=? and channelName=?;",
                    new String[]{String.valueOf(channelId), String.valueOf(channelName)});
            if (cursor.moveToLast()) {
                count = cursor.getLong(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (null != mDBHelper) {
                mDBHelper.close();
            }
            if (null != cursor) {
                cursor.close();
            }
        }
        return (count > 0) ? true : false;
    }

    /**
     * Returns the total row count. It returns 0 if the count row is missing or the query throws.
     */
    @Override
    public long getRecordCount() {
        long tableRecordSum = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            cursor = db.rawQuery("select count(*) from table_homepage_channels;", null);
            if (!cursor.moveToLast()) {
                tableRecordSum = 0;
            } else {
                tableRecordSum = cursor.getLong(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (null != mDBHelper) {
                mDBHelper.close();
            }
            if (null != cursor) {
                cursor.close();
            }
        }
        return tableRecordSum;
    }
}
