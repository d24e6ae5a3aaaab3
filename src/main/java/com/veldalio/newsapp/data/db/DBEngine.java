/*
 * Abstract base for per-table storage engines. Each subclass assigns mDBHelper and implements
 * listing, clearing, adding, removing, existence checks and counting for one DBRecord type.
 */
package com.veldalio.newsapp.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * 存储引擎
 */
public abstract class DBEngine<T extends DBRecord> {

	protected Context					mContext	= null;
	protected SQLiteDatabase			mDb			= null;
	/**
	 * Left null here, so each subclass constructor must assign it before any other method runs.
	 */
	protected SQLiteOpenHelper			mDBHelper	= null;

	public DBEngine(Context context) {
		mContext = context;
	}

	public abstract List<T> getRecordList();

	public abstract void clearRecord();

	public abstract void addRecord(T e);
	
	public abstract void removeRecord(T e);
	
	public abstract boolean isExist(T e);
	
	public abstract long getRecordCount();
}
