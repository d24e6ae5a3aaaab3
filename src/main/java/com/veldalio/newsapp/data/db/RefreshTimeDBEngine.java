/*
 * Keeps one last-refresh time per channelId in table_refresh_time of the db_refresh database. Its
 * list, clear, add, remove, exist and count methods follow the same open, run, close-in-finally
 * pattern as the other engines. getRefreshTime adds a lookup of one channel's stored time. SQL
 * errors inside the try blocks are printed and turned into empty, false, 0 or -1 results.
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
 * 频道刷新时间存储引擎
 */
public class RefreshTimeDBEngine extends DBEngine<RefreshTimeRecord> {

	public RefreshTimeDBEngine(Context context) {
		super(context);
		// Opening and closing right away makes sure the db_refresh database exists before the
		// first query.
		mDBHelper = new RefreshTimeDBHelper(mContext,
				"db_refresh");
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
	public List<RefreshTimeRecord> getRecordList() {
		List<RefreshTimeRecord> list = new ArrayList<RefreshTimeRecord>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			cursor = db.rawQuery("select * from table_refresh_time;", null);
			while (cursor.moveToNext()) {
				String channelId = cursor.getString(cursor
						.getColumnIndex("channelId"));
				long lastTime = cursor.getLong(cursor
						.getColumnIndex("lastTime"));
				// Each row yields a channelId and its lastTime as a long.
				list.add(new RefreshTimeRecord(channelId, lastTime));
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
			db.delete("table_refresh_time", null, null);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (mDBHelper != null) {
				mDBHelper.close();
			}
		}
	}

	@Override
	public void addRecord(RefreshTimeRecord rtr) {
		// Replacing instead of adding a second row keeps channelId unique, which getRefreshTime
		// relies on. For example, saving channel "c1" with 100 and then 200 leaves one row with
		// 200.
		if (isExist(rtr)) {
			removeRecord(rtr);
		}
		ContentValues value = new ContentValues();
		value.put("channelId", rtr.channelId);
		value.put("lastTime", rtr.lastTime);
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			db.insert("table_refresh_time", null, value);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (mDBHelper != null) {
				mDBHelper.close();
			}
		}
	}

	@Override
	public void removeRecord(RefreshTimeRecord rtr) {
		String channelId = rtr.channelId;
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			// Only channelId picks the rows, and the lastTime of the argument is ignored.
			db.execSQL("DELETE FROM table_refresh_time WHERE channelId=?;",
					new Object[] { String.valueOf(channelId) });
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (mDBHelper != null) {
				mDBHelper.close();
			}
		}
	}

	public boolean isExist(String channelId) {
		// The temporary record's lastTime is 0 and is not read by the check.
		return isExist(new RefreshTimeRecord(channelId));
	}

	@Override
	public boolean isExist(RefreshTimeRecord rtr) {
		boolean isExist = false;
		String channelId = rtr.channelId;
		long count = 0;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			String sql = "select count(*) from table_refresh_time where channelId=?;";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(channelId) });
			// The single count(*) row gives how many rows share this channelId, and any value
			// above 0 means true.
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
			cursor = db.rawQuery("select count(*) from table_refresh_time;", null);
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

	/**
	 * Returns the stored lastTime for channelId, or -1 when no row matches or the query throws.
	 * For example, after addRecord(new RefreshTimeRecord("c1", 200)) it returns 200, and for an
	 * unseen channel it returns -1. If several rows matched, the first one the query returns would
	 * be used.
	 */
	public long getRefreshTime(String channelId) {
		long time = -1;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			String sql = "select * from table_refresh_time where channelId=?;";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(channelId) });
			if (!cursor.moveToNext()) {
				// The early return still runs finally, so the helper and cursor are closed.
				return -1;
			} else {
				time = cursor.getLong(cursor
						.getColumnIndex("lastTime"));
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
		return time;
	}
}
