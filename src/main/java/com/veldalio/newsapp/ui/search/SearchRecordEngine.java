/*
 * Keeps the search history in one SQLite table of texts keyed by an autoincrement id, so ordering
 * by id gives the order in which texts were added. Every public method opens the database through
 * the helper, runs one statement and closes the helper in finally, so no connection stays open
 * between calls. SQL errors are printed and swallowed, which leaves the list empty or the count 0.
 * Adding first deletes any equal text and then inserts it, so a repeated text gets the highest id.
 */
package com.veldalio.newsapp.ui.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史存储引擎: the search texts kept on the device, oldest first, one row per text.
 */
public class SearchRecordEngine {
    private static final String TABLE_NAME = "table_search_record";
    private final SQLiteOpenHelper mDBHelper;

    public SearchRecordEngine(Context context) {
        // The database file is at version 1; raising that number runs onUpgrade.
        mDBHelper = new SQLiteOpenHelper(context, "db_search_record", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table " + TABLE_NAME
                        + "(_id integer primary key autoincrement, text TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // An upgrade discards all stored history rather than migrating it.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
                onCreate(db);
            }
        };
    }

    /**
     * A text searched again moves to the end of the list.
     */
    public void addSearchRecord(SearchRecord record) {
        // Deleting first keeps each text in at most one row. For example, with [a, b, c], adding
        // "a" deletes its row and inserts a new one with a higher id, giving [b, c, a]. This call
        // closes the helper, and the next line reopens it.
        removeSearchRecord(record.getSearchRecordText());
        ContentValues values = new ContentValues();
        values.put("text", record.getSearchRecordText());
        try {
            mDBHelper.getWritableDatabase().insert(TABLE_NAME, null, values);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            mDBHelper.close();
        }
    }

    public void removeSearchRecord(String text) {
        try {
            // The text is bound as an argument, so only rows whose text is exactly equal are
            // deleted.
            mDBHelper.getWritableDatabase().delete(TABLE_NAME, "text=?",
                    new String[] { String.valueOf(text) });
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            mDBHelper.close();
        }
    }

    public void clearSearchRecord() {
        try {
            // A null where clause deletes every row. AUTOINCREMENT ids are not reset, so new rows
            // still sort after old ones.
            mDBHelper.getWritableDatabase().delete(TABLE_NAME, null, null);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            mDBHelper.close();
        }
    }

    /**
     * Oldest first; each record's index is its place in the list.
     */
    public List<SearchRecord> getSearchRecordList() {
        List<SearchRecord> list = new ArrayList<SearchRecord>();
        Cursor cursor = null;
        try {
            cursor = mDBHelper.getWritableDatabase().rawQuery(
                    "select text from " + TABLE_NAME + " order by _id;", null);
            while (cursor.moveToNext()) {
                // The list size is read before the add, so the rows get indexes 0, 1, 2 and so on
                // in id order.
                list.add(new SearchRecord(cursor.getString(0), list.size()));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // The cursor stays null when rawQuery threw.
            if (cursor != null) {
                cursor.close();
            }
            mDBHelper.close();
        }
        return list;
    }

    public long getSearchRecordCount() {
        try {
            return DatabaseUtils.queryNumEntries(mDBHelper.getReadableDatabase(), TABLE_NAME);
        } catch (SQLException e) {
            e.printStackTrace();
            // A failed count reads the same as an empty history.
            return 0;
        } finally {
            mDBHelper.close();
        }
    }
}
