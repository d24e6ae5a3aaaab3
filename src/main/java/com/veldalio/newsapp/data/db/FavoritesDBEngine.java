/*
 * Keeps favorite news items in table_news_fav of the db_favorites database, one row per newsId.
 * Every method gets a database from mDBHelper, runs one statement or query, then closes the helper
 * and any cursor in finally, so nothing stays open between calls. SQLExceptions inside the try
 * blocks are printed and swallowed, leaving an empty or partial list, false or 0. addRecord chains
 * isExist and removeRecord so that a repeated newsId replaces its row.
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
 * 新闻收藏存储引擎
 */
public class FavoritesDBEngine extends DBEngine<FavoritesRecord> {

	public FavoritesDBEngine(Context context) {
		super(context);
		// Opening once with getReadableDatabase lets the helper create or upgrade the database up
		// front. It is closed at once because each later call reopens it.
		mDBHelper = new FavoritesDBHelper(mContext, "db_favorites");
		try {
			mDBHelper.getReadableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (mDBHelper != null)
				mDBHelper.close();
		}
	}

	@Override
	public List<FavoritesRecord> getRecordList() {
		List<FavoritesRecord> list = new ArrayList<FavoritesRecord>();
		Cursor cursor = null;
		try {
			// Fields are read by column name, so table column order does not matter. There is no
			// ORDER BY, so rows come back in SQLite's own order.
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			cursor = db.rawQuery("select * from table_news_fav;", null);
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
				FavoritesRecord fr = new FavoritesRecord(newsId, title,
						mediaName, time, description, picture, source, isRecmd,
						isComment);
				list.add(fr);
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
		return list;
	}

	@Override
	public void clearRecord() {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		try {
			// A null where clause removes every row.
			db.delete("table_news_fav", null, null);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (mDBHelper != null) {
				mDBHelper.close();
			}
		}
	}

	@Override
	public void addRecord(FavoritesRecord fr) {
		// Deleting a row with the same newsId first keeps newsId unique, so saving "n1" twice
		// leaves one row holding the second call's fields. Each of the three steps opens and
		// closes the helper on its own.
		if (isExist(fr)) {
			removeRecord(fr);
		}
		ContentValues value = new ContentValues();
		value.put("newsId", fr.newsId);
		value.put("title", fr.title);
		value.put("mediaName", fr.mediaName);
		value.put("time", fr.time);
		value.put("description", fr.description);
		value.put("picture", fr.picture);
		value.put("source", fr.source);
		value.put("isRecmd", fr.isRecmd);
		value.put("isComment", fr.isComment);
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			db.insert("table_news_fav", null, value);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (mDBHelper != null) {
				mDBHelper.close();
			}
		}
	}

	@Override
	public void removeRecord(FavoritesRecord fr) {
		String newsId = fr.newsId;
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			// String.valueOf turns a null newsId into the text "null", so such a call deletes only
			// a row stored with that text.
			db.execSQL("DELETE FROM table_news_fav WHERE newsId=?;",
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
		// Only newsId is set on the temporary record, which is the only field the check reads.
		return isExist(new FavoritesRecord(newsId));
	}

	@Override
	public boolean isExist(FavoritesRecord fr) {
		boolean isExist = false;
		String newsId = fr.newsId;
		long count = 0;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			String sql = "select count(*) from table_news_fav where newsId=?;";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(newsId) });
			// count(*) yields a single row, so moveToLast reads it; two stored rows for "n1" would
			// give 2, which still means true. count stays 0 when the query throws.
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
			cursor = db.rawQuery("select count(*) from table_news_fav;", null);
			// Returning inside try still runs finally, so the helper and cursor are closed on this
			// path too.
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
