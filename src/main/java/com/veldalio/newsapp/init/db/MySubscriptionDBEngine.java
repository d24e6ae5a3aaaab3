/*
 * Stores subscriptions in the tb_my_subscription table of the db_subscription database and reads
 * them back as MySubscription objects. Every method gets a database from the shared helper and
 * closes the helper in its finally block, so no connection stays open between calls and each call
 * opens it again. Existence checks and deletion match rows by id and name together, but
 * updateRecord matches by id alone. The read flag is stored as 1 or 0 in the read column. SQL
 * errors inside the try blocks are printed rather than thrown, so callers get defaults such as
 * null, an empty list, false or zero.
 */
package com.veldalio.newsapp.init.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.veldalio.newsapp.data.db.DBEngine;
import com.veldalio.newsapp.init.MySubscription;

import java.util.ArrayList;
import java.util.List;

public class MySubscriptionDBEngine extends DBEngine<MySubscription> {
	/**
	 * Result of addOrRemoveMySubscription: ADD when a row was inserted, REMOVE when the branch
	 * that deletes the existing row ran.
	 */
	public static enum Action {
		ADD, REMOVE
	}

	public MySubscriptionDBEngine(Context context) {
		super(context);

		mDBHelper = new SubscriptionDBHelper(mContext, "db_subscription");
		// Opening and closing the database once at construction brings any SQLiteException from
		// opening to light here, where it is only printed.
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

	/**
	 * Returns the first row whose id equals mid, or null when no row matches or the query fails. A
	 * null mid goes through String.valueOf and is bound as the text "null".
	 */
	public MySubscription getRecord(String mid) {
		Cursor cursor = null;
		MySubscription mySubscription = null;
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			cursor = db.rawQuery("select * from tb_my_subscription where id=?;",
					new String[] { String.valueOf(mid) });
			if (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String logo = cursor.getString(cursor.getColumnIndex("logo"));
				String description = cursor.getString(cursor
						.getColumnIndex("description"));
				int read = cursor.getInt(cursor.getColumnIndex("read"));
				long time = cursor.getLong(cursor.getColumnIndex("time"));
				mySubscription = new MySubscription(id, name, logo,
						description, time);
				// Only a stored 1 reads as true; 0 or any other number gives false.
				mySubscription.setRead(read == 1);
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
		return mySubscription;
	}

	@Override
	public List<MySubscription> getRecordList() {
		List<MySubscription> mySubList = new ArrayList<MySubscription>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			cursor = db.rawQuery("select * from tb_my_subscription;", null);
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String logo = cursor.getString(cursor.getColumnIndex("logo"));
				String description = cursor.getString(cursor
						.getColumnIndex("description"));
				int read = cursor.getInt(cursor.getColumnIndex("read"));
				long time = cursor.getLong(cursor.getColumnIndex("time"));
				MySubscription mySubscription = new MySubscription(id, name,
						logo, description, time);
				mySubscription.setRead(read == 1);
				mySubList.add(mySubscription);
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
		return mySubList;
	}

	@Override
	public void clearRecord() {
		// The database is obtained outside the try, so a failure to open it reaches the caller
		// instead of being printed.
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		try {
			db.delete("tb_my_subscription", null, null);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (mDBHelper != null) {
				mDBHelper.close();
			}
		}
	}

	/**
	 * Replaces the whole table with the given list inside one transaction. If the delete or an
	 * insert throws, setTransactionSuccessful is skipped and endTransaction rolls back, which
	 * keeps the old rows. An empty list leaves the table empty, and the database is opened outside
	 * the try.
	 */
	public void updateAllRecord(List<MySubscription> mySubList) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			db.delete("tb_my_subscription", null, null);
			for (MySubscription mySubscription : mySubList) {
				ContentValues value = new ContentValues();
				value.put("id", mySubscription.getId());
				value.put("name", mySubscription.getName());
				value.put("logo", mySubscription.getLogo());
				value.put("description", mySubscription.getDescription());
				value.put("read", mySubscription.isRead() ? 1 : 0);
				value.put("time", mySubscription.getTime());
				db.insert("tb_my_subscription", null, value);
			}
			db.setTransactionSuccessful();
		}

		catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			if (mDBHelper != null) {
				mDBHelper.close();
			}
		}
	}

	@Override
	public void addRecord(MySubscription mySubscription) {
		// Makes add act as replace: a row with the same id and name is deleted first, so the
		// insert does not leave two copies. A row with the same id but a different name stays.
		if (isExist(mySubscription)) {
			removeRecord(mySubscription);
		}

		ContentValues value = new ContentValues();
		value.put("id", mySubscription.getId());
		value.put("name", mySubscription.getName());
		value.put("logo", mySubscription.getLogo());
		value.put("description", mySubscription.getDescription());
		value.put("read", mySubscription.isRead() ? 1 : 0);
		value.put("time", mySubscription.getTime());

		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			db.insert("tb_my_subscription", null, value);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (mDBHelper != null) {
				mDBHelper.close();
			}
		}
	}

	@Override
	public void removeRecord(MySubscription mySubscription) {
		String id = mySubscription.getId();
		String name = mySubscription.getName();
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			db.execSQL("DELETE FROM tb_my_subscription WHERE id=? and name=?;",
					new Object[] { String.valueOf(id),
							String.valueOf(name) });
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (mDBHelper != null) {
				mDBHelper.close();
			}
		}
	}

	@Override
	public boolean isExist(MySubscription mySubscription) {
		String id = mySubscription.getId();
		String name = mySubscription.getName();
		Cursor cursor = null;
		long count = 0;
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			cursor = db.rawQuery(
					"select count(*) from tb_my_subscription where id=? and name=?;",
					new String[] { String.valueOf(id),
							String.valueOf(name) });
			// count(*) always yields exactly one row, so moveToLast lands on it. If the query
			// fails, count stays 0 and the method returns false.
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
			cursor = db.rawQuery("select count(*) from tb_my_subscription;",
					null);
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

	/**
	 * Rewrites every column of the rows whose id matches, the id included. The name is not part of
	 * the match, so a renamed subscription is updated in place. When no row has that id, nothing
	 * is written and no row is added.
	 */
	public void updateRecord(MySubscription mySubscription) {
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			ContentValues value = new ContentValues();
			value.put("id", mySubscription.getId());
			value.put("name", mySubscription.getName());
			value.put("logo", mySubscription.getLogo());
			value.put("description", mySubscription.getDescription());
			value.put("read", mySubscription.isRead() ? 1 : 0);
			value.put("time", mySubscription.getTime());
			db.update("tb_my_subscription", value, "id=?",
					new String[] { mySubscription.getId() });
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (mDBHelper != null) {
				mDBHelper.close();
			}
		}
	}

	/**
	 * Toggles membership. For example, a subscription not in the table makes isExist false, so its
	 * row is inserted and ADD is returned; calling again finds it, deletes it and returns REMOVE.
	 * The action starts as REMOVE and changes only on the insert branch, so REMOVE is returned
	 * whenever the delete branch runs.
	 */
	public Action addOrRemoveMySubscription(MySubscription mySubscription) {
		Action action = Action.REMOVE;
		if (isExist(mySubscription)) {
			removeRecord(mySubscription);
		} else {
			action = Action.ADD;
			ContentValues value = new ContentValues();
			value.put("id", mySubscription.getId());
			value.put("name", mySubscription.getName());
			value.put("logo", mySubscription.getLogo());
			value.put("description", mySubscription.getDescription());
			value.put("read", mySubscription.isRead() ? 1 : 0);
			value.put("time", mySubscription.getTime());

			try {
				SQLiteDatabase db = mDBHelper.getWritableDatabase();
				db.insert("tb_my_subscription", null, value);
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (mDBHelper != null) {
					mDBHelper.close();
				}
			}

		}
		return action;
	}
}
