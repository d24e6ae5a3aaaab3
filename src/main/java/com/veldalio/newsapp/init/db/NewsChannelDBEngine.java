/*
 * Keeps the list of news channels in the table defined by NewsChannelDBHelper. Each row holds a
 * channel's id, name, list and slide URLs, display order and selected flag. All table and column
 * names come from the helper's constants, so a schema change made there is picked up here. Every
 * method opens the database through the shared helper and closes the helper in its finally block.
 * Existence checks and deletion match on both channel id and name, while setChannelSelected and
 * getChannelSelected read and write the selected flag by id alone.
 */
package com.veldalio.newsapp.init.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.veldalio.newsapp.data.db.DBEngine;
import com.veldalio.newsapp.init.NewsChannel;
import com.umeng.common.message.Log;

import java.util.ArrayList;
import java.util.List;

public class NewsChannelDBEngine extends DBEngine<NewsChannel> {

	public NewsChannelDBEngine(Context context) {
		super(context);

		// Opening and closing once here lets the helper create the table through its onCreate on
		// first use, before any query runs. A failure to open is only printed.
		mDBHelper = new NewsChannelDBHelper(mContext,
				NewsChannelDBHelper.DB_NAME);
		try {
			mDBHelper.getReadableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (mDBHelper != null) {
				mDBHelper.close();
			}
		}
	}

	@Override
	public List<NewsChannel> getRecordList() {
		List<NewsChannel> newsChannelList = new ArrayList<NewsChannel>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			cursor = db.rawQuery("SELECT * FROM "
					+ NewsChannelDBHelper.TABLE_NAME + ";", null);
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor
						.getColumnIndex(NewsChannelDBHelper.COLUMN_ID));
				String name = cursor.getString(cursor
						.getColumnIndex(NewsChannelDBHelper.COLUMN_NAME));
				String listUrl = cursor.getString(cursor
						.getColumnIndex(NewsChannelDBHelper.COLUMN_LISTURL));
				String slideUrl = cursor.getString(cursor
						.getColumnIndex(NewsChannelDBHelper.COLUMN_SLIDEURL));
				int order = cursor.getInt(cursor
						.getColumnIndex(NewsChannelDBHelper.COLUMN_INDEX));
				// Any non-zero stored value, -1 included, becomes true here, whereas
				// getChannelSelected treats -1 as having no stored choice.
				boolean isSelected = cursor.getInt(cursor
						.getColumnIndex(NewsChannelDBHelper.COLUMN_SELECTED)) != 0;
				NewsChannel newsChannel = new NewsChannel(id, name, listUrl,
						slideUrl, order, isSelected);
				// Logs each channel name as it is read.
				Log.e("gg", name);
				newsChannelList.add(newsChannel);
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
		return newsChannelList;
	}

	@Override
	public void clearRecord() {
		// The database is obtained outside the try, so a failure to open it propagates to the
		// caller.
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		try {
			db.delete(NewsChannelDBHelper.TABLE_NAME, null, null);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (mDBHelper != null) {
				mDBHelper.close();
			}
		}
	}

	/**
	 * Replaces all channels at once: the delete and the inserts share one transaction. If an
	 * SQLException escapes, endTransaction runs without setTransactionSuccessful and rolls back,
	 * so the old list survives. An empty list clears the table.
	 */
	public void updateAllRecord(List<NewsChannel> newsChannelList) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			db.delete(NewsChannelDBHelper.TABLE_NAME, null, null);
			for (NewsChannel newsChannel : newsChannelList) {
				ContentValues value = new ContentValues();
				value.put(NewsChannelDBHelper.COLUMN_ID, newsChannel.getId());
				value.put(NewsChannelDBHelper.COLUMN_NAME,
						newsChannel.getName());
				value.put(NewsChannelDBHelper.COLUMN_LISTURL,
						newsChannel.getListUrl());
				value.put(NewsChannelDBHelper.COLUMN_SLIDEURL,
						newsChannel.getSlideUrl());
				value.put(NewsChannelDBHelper.COLUMN_INDEX,
						newsChannel.getOrder());
				value.put(NewsChannelDBHelper.COLUMN_SELECTED,
						newsChannel.isSelected() ? 1 : 0);
				db.insert(NewsChannelDBHelper.TABLE_NAME, null, value);
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			if (mDBHelper != null) {
				mDBHelper.close();
			}
		}
	}

	@Override
	public void addRecord(NewsChannel newsChannel) {
		// Removes any existing row with the same id and name first, so adding a channel that is
		// already stored replaces it instead of duplicating it.
		if (isExist(newsChannel)) {
			removeRecord(newsChannel);
		}
		ContentValues value = new ContentValues();
		value.put(NewsChannelDBHelper.COLUMN_ID, newsChannel.getId());
		value.put(NewsChannelDBHelper.COLUMN_NAME, newsChannel.getName());
		value.put(NewsChannelDBHelper.COLUMN_LISTURL, newsChannel.getListUrl());
		value.put(NewsChannelDBHelper.COLUMN_SLIDEURL,
				newsChannel.getSlideUrl());
		value.put(NewsChannelDBHelper.COLUMN_INDEX, newsChannel.getOrder());
		value.put(NewsChannelDBHelper.COLUMN_SELECTED,
				newsChannel.isSelected() ? 1 : 0);
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			db.insert(NewsChannelDBHelper.TABLE_NAME, null, value);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (mDBHelper != null) {
				mDBHelper.close();
			}
		}
	}
	/**
	 * Updates only the selected column, and only in rows with this id. Other columns and rows are
	 * untouched, and an unknown id changes nothing.
	 */
	public void setChannelSelected(String channelId, boolean selected) {
		ContentValues values = new ContentValues();
		values.put(NewsChannelDBHelper.COLUMN_SELECTED, selected);
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			db.update(NewsChannelDBHelper.TABLE_NAME, values,
					NewsChannelDBHelper.COLUMN_ID + "=?",
					new String[] { channelId });
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (mDBHelper != null) {
				mDBHelper.close();
			}
		}
	}
	
	/**
	 * Returns defSelected when no row has channelId, when the stored flag is -1, or when the query
	 * fails. Otherwise a stored 0 gives false and any other value gives true; for example, a
	 * stored 1 with defSelected false returns true.
	 */
	public boolean getChannelSelected(String channelId, boolean defSelected) {
		boolean selected = defSelected;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			cursor = db.rawQuery("SELECT * FROM "
					+ NewsChannelDBHelper.TABLE_NAME + " WHERE " +
							NewsChannelDBHelper.COLUMN_ID + "=?;",
					new String[] { String.valueOf(channelId) });
			// When several rows share the id, only the first one returned is read.
			if(cursor.getCount() > 0){
				cursor.moveToNext();
				int selectedDBValue = cursor.getInt(cursor
						.getColumnIndex(NewsChannelDBHelper.COLUMN_SELECTED));
				// -1 means no stored choice, keep the default
				if (selectedDBValue != -1) {
					selected = selectedDBValue != 0;
				}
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
		return selected;
	}

	@Override
	public void removeRecord(NewsChannel newsChannel) {
		String channelId = newsChannel.getId();
		String channelName = newsChannel.getName();
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			db.execSQL("DELETE FROM " + NewsChannelDBHelper.TABLE_NAME
					+ " WHERE " + NewsChannelDBHelper.COLUMN_ID + "=? and "
					+ NewsChannelDBHelper.COLUMN_NAME + "=?;",
					new Object[] { String.valueOf(channelId),
							String.valueOf(channelName) });
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (mDBHelper != null) {
				mDBHelper.close();
			}
		}
	}

	@Override
	public boolean isExist(NewsChannel newsChannel) {
		String channelId = newsChannel.getId();
		String channelName = newsChannel.getName();
		Cursor cursor = null;
		long count = 0;
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			cursor = db
					.rawQuery("select count(*) from "
							+ NewsChannelDBHelper.TABLE_NAME + " where "
							+ NewsChannelDBHelper.COLUMN_ID + "=? and "
							+ NewsChannelDBHelper.COLUMN_NAME + "=?;",
							new String[] { String.valueOf(channelId),
									String.valueOf(channelName) });
			// count(*) returns a single row, so moveToLast reads it. If the query fails, count
			// stays 0.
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
		return count > 0 ? true : false;
	}

	@Override
	public long getRecordCount() {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			cursor = db.rawQuery("select count(*) from "
					+ NewsChannelDBHelper.TABLE_NAME + ";", null);
			if (cursor.moveToLast()) {
				return cursor.getLong(0);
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
		return 0;
	}
}
