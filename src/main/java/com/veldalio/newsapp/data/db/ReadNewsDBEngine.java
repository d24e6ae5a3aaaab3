/*
 * Stores news records in table_read_news of the db_read_news database, keyed by newsId. It mirrors
 * the favorites engine: each public method opens a database through mDBHelper, does one piece of
 * SQL work and closes the helper and any cursor in finally. SQL errors inside the try blocks are
 * only printed, so callers see an empty list, false or 0 instead of an exception.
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

/**
 * 新闻阅读存储引擎
 */
public class ReadNewsDBEngine extends DBEngine<ReadNewsRecord> {

	public ReadNewsDBEngine(Context context) {
		super(context);
		mDBHelper = new ReadNewsDBHelper(mContext, "db_read_news");
		try {
			// The throwaway open forces database creation when the engine is built, and any
			// SQLiteException there is only printed.
			mDBHelper.getReadableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (mDBHelper != null)
				mDBHelper.close();
		}
	}

	@Override
	public List<ReadNewsRecord> getRecordList() {
		List<ReadNewsRecord> list = new ArrayList<ReadNewsRecord>();
		Cursor cursor = null;
		try {
			// getWritableDatabase is used even for reads. Each loop pass turns one row into a
			// ReadNewsRecord, so an empty table yields an empty list.
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			cursor = db.rawQuery("select * from table_read_news;", null);
			while (cursor.moveToNext()) {
				String newsId = cursor.getString(cursor
						.getColumnIndex("newsId"));
				String title = cursor.getString(cursor
						.getColumnIndex("title"));
				String mediaName = cursor.getString(cursor
						.getColumnIndex("mediaName"));
				long time = cursor.getLong(cursor
						.getColumnIndex("time"));
				String description = cursor.getString(cursor
						.getColumnIndex("description"));
				String picture = cursor.getString(cursor
						.getColumnIndex("picture"));
				String source = cursor.getString(cursor
						.getColumnIndex("source"));
				int isRecmd = cursor.getInt(cursor
						.getColumnIndex("isRecmd"));
				int isComment = cursor.getInt(cursor
						.getColumnIndex("isComment"));
				ReadNewsRecord record = new ReadNewsRecord(newsId, title,
						mediaName, time, description, picture, source, isRecmd,
						isComment);
				list.add(record);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// Both closes run whether the loop finished or an SQLException cut it short.
			if (mDBHelper != null) {
				mDBHelper.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	@Override
	public void clearRecord() {
		// The database is fetched before try, so a failure to open reaches the caller instead of
		// being printed.
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		try {
			db.delete("table_read_news", null, null);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (mDBHelper != null) {
				mDBHelper.close();
			}
		}
	}

	@Override
	public void addRecord(ReadNewsRecord record) {
		// Storing the same newsId again deletes the old row before inserting. The table then holds
		// one row per id, and the newest fields, such as a later time value, win.
		if (isExist(record)) {
			removeRecord(record);
		}
		ContentValues value = new ContentValues();
		value.put("newsId", record.newsId);
		value.put("title", record.title);
		value.put("mediaName", record.mediaName);
		value.put("time", record.time);
		value.put("description", record.description);
		value.put("picture", record.picture);
		value.put("source", record.source);
		value.put("isRecmd", record.isRecmd);
		value.put("isComment", record.isComment);
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			db.insert("table_read_news", null, value);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (mDBHelper != null) {
				mDBHelper.close();
			}
		}
	}

	@Override
	public void removeRecord(ReadNewsRecord record) {
		String newsId = record.newsId;
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			// Rows are deleted by newsId alone, and the other fields of the passed record are
			// ignored.
			db.execSQL("DELETE FROM table_read_news WHERE newsId=?;",
					new Object[] { String.valueOf(newsId) });
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (mDBHelper != null) {
				mDBHelper.close();
			}
		}
	}

	public boolean isExist(String newsId) {
		return isExist(new ReadNewsRecord(newsId));
	}

	@Override
	public boolean isExist(ReadNewsRecord record) {
		boolean isExist = false;
		String newsId = record.newsId;
		long count = 0;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			String sql = "select count(*) from table_read_news where newsId=?;";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(newsId) });
			// A count of 1 or more means present. If the query fails, count keeps its initial 0
			// and the method reports false.
			if (cursor.moveToLast()) {
				count = cursor.getLong(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (mDBHelper != null) {
				mDBHelper.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		if (count > 0) {
			isExist = true;
		}
		return isExist;
	}

	@Override
	public long getRecordCount() {
		long count = 0;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			cursor = db.rawQuery("select count(*) from table_read_news;", null);
			// finally still runs after this early return, closing the helper and cursor.
			if (!cursor.moveToLast()) {
				return 0;
			} else {
				count = cursor.getLong(0);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (mDBHelper != null) {
				mDBHelper.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

}
