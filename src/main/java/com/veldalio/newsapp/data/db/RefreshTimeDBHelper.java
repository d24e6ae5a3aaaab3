/*
 * Creates and versions the SQLite table holding the last refresh time of each channel. Without a
 * key, one channelId could have several rows.
 */
package com.veldalio.newsapp.data.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 频道刷新时间数据库帮助器. The table and column names are shared with RefreshTimeDBEngine.
 */
public class RefreshTimeDBHelper extends SQLiteOpenHelper {
	public final static String TABLE_NAME = "table_refresh_time";

	public RefreshTimeDBHelper(Context context, String name) {
		// Version 1; raising it makes onUpgrade drop every stored refresh time before creating the
		// table again.
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// Under SQLite's rules a column declared long gets NUMERIC affinity, so whole-number
			// times are stored as integers; a failed create is only logged.
			db.execSQL("create table " + TABLE_NAME + "(channelId TEXT, lastTime long)");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
