/*
 * Names the channel database, its table and its columns, and creates that table when SQLite opens
 * the database for the first time.
 */
package com.veldalio.newsapp.init.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NewsChannelDBHelper extends SQLiteOpenHelper {
	public final static String DB_NAME = "db_news_channels";
	public final static String TABLE_NAME = "tb_news_channels";
	public final static String COLUMN_ID = "channelId";
	public final static String COLUMN_NAME = "channelName";
	public final static String COLUMN_LISTURL = "listUrl";
	public final static String COLUMN_SLIDEURL = "slideUrl";
	public final static String COLUMN_INDEX = "showOrder";
	public final static String COLUMN_SELECTED = "isSelected";

	public NewsChannelDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

	}

	/**
	 * Uses version 1 and the default cursor factory; raising this number makes the next open run
	 * onUpgrade.
	 */
	public NewsChannelDBHelper(Context context, String name) {
		this(context, name, null, 1);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// The columns have no primary key or unique constraint, so keeping rows unique is up
			// to the callers.
			db.execSQL("create table " + TABLE_NAME + "(" + COLUMN_ID
					+ " TEXT, " + COLUMN_NAME + " TEXT, " + COLUMN_LISTURL
					+ " TEXT, " + COLUMN_SLIDEURL + " TEXT, " + COLUMN_INDEX
					+ " integer, " + COLUMN_SELECTED + " integer" + ")");
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table with all stored channels and recreates it empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);

	}

}
