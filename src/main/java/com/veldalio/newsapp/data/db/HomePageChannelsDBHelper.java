/*
 * Creates and versions the SQLite table of home page channels: an id, a name and an integer
 * selection flag per row.
 */
package com.veldalio.newsapp.data.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 首页频道数据库帮助器. The table and column names are shared with HomePageChannelsDBEngine.
 */
public class HomePageChannelsDBHelper extends SQLiteOpenHelper {
	public final static String TABLE_NAME = "table_homepage_channels";

	public HomePageChannelsDBHelper(Context context, String name) {
		// Version 1; raising it makes onUpgrade drop the table, losing the saved channels and
		// their selection, and then create it again empty.
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// A failed create is only logged, leaving no table behind.
			db.execSQL("create table " + TABLE_NAME + "(channelId TEXT, channelName TEXT, isSelected integer)");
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
