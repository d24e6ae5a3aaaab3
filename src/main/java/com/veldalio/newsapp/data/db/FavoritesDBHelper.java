/*
 * Creates and versions the SQLite table of favourite news, one row per saved article. With no key
 * or unique constraint, the table alone doesn't stop duplicate newsId rows.
 */
package com.veldalio.newsapp.data.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 新闻收藏数据库帮助器. The table and column names are shared with FavoritesDBEngine.
 */
public class FavoritesDBHelper extends SQLiteOpenHelper {
	public final static String TABLE_NAME = "table_news_fav";

	public FavoritesDBHelper(Context context, String name) {
		// Schema version 1 with the default cursor factory; raising it runs onUpgrade, which drops
		// the table and every saved favourite.
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// A failed create is only logged, leaving the database without this table.
			db.execSQL("create table " + TABLE_NAME + "(newsId TEXT, title TEXT, mediaName TEXT, time long, description TEXT, picture TEXT, source TEXT, isRecmd integer, isComment integer)");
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
