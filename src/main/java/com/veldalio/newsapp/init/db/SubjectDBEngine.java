/*
 * Stores Subject records in the tb_subject table of db_subscription, the same database name that
 * MySubscriptionDBEngine opens with SubscriptionDBHelper. Each subject is stored as an id, a name
 * and one mediaList text column. That column holds the string from getSubscriptionIdsString and is
 * handed back unchanged to the Subject constructor when read. Every call opens the database
 * through the shared helper, closes it in finally, and prints SQL errors instead of throwing them.
 * Existence checks and removal match on id and name together.
 */
package com.veldalio.newsapp.init.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.veldalio.newsapp.data.db.DBEngine;
import com.veldalio.newsapp.init.Subject;

import java.util.ArrayList;
import java.util.List;

public class SubjectDBEngine extends DBEngine<Subject> {

	public SubjectDBEngine(Context context) {
		super(context);

		// Uses the same helper class and database name as the subscription engine, so both tables
		// live in one database. Opening once here brings a failure to open to light early, where
		// it is only printed.
		mDBHelper = new SubscriptionDBHelper(mContext, "db_subscription");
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
	public List<Subject> getRecordList() {
		List<Subject> subjectList = new ArrayList<Subject>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			cursor = db.rawQuery("select * from tb_subject;", null);
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				// The stored string is passed back exactly as it was saved.
				String subList = cursor.getString(cursor
						.getColumnIndex("mediaList"));
				Subject subject = new Subject(id, name, subList);
				subjectList.add(subject);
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
		return subjectList;
	}

	@Override
	public void clearRecord() {
		// The database is obtained outside the try, so a failure to open it propagates to the
		// caller.
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		try {
			db.delete("tb_subject", null, null);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (mDBHelper != null) {
				mDBHelper.close();
			}
		}
	}

	/**
	 * The delete and the inserts run in one transaction. If an SQLException escapes,
	 * setTransactionSuccessful is skipped and endTransaction rolls back, keeping the previous
	 * subjects. An empty list clears the table.
	 */
	public void updateAllRecord(List<Subject> subjectList) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			db.delete("tb_subject", null, null);
			for (Subject subject : subjectList) {
				ContentValues value = new ContentValues();
				value.put("id", subject.getId());
				value.put("name", subject.getName());
				value.put("mediaList", subject.getSubscriptionIdsString());
				db.insert("tb_subject", null, value);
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
	public void addRecord(Subject subject) {
		// Deleting a matching id-and-name row first makes add act as replace, not duplicate.
		if (isExist(subject)) {
			removeRecord(subject);
		}
		ContentValues value = new ContentValues();
		value.put("id", subject.getId());
		value.put("name", subject.getName());
		value.put("mediaList", subject.getSubscriptionIdsString());

		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			db.insert("tb_subject", null, value);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (mDBHelper != null) {
				mDBHelper.close();
			}
		}
	}

	@Override
	public void removeRecord(Subject subject) {
		String subjectId = subject.getId();
		String subjectName = subject.getName();
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			db.execSQL("DELETE FROM tb_subject WHERE id=? and name=?;",
					new Object[] { String.valueOf(subjectId),
							String.valueOf(subjectName) });
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (mDBHelper != null) {
				mDBHelper.close();
			}
		}
	}

	@Override
	public boolean isExist(Subject subject) {
		String subjectId = subject.getId();
		String subjectName = subject.getName();
		Cursor cursor = null;
		long count = 0;
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			cursor = db.rawQuery(
					"select count(*) from tb_subject where id=? and name=?;",
					new String[] { String.valueOf(subjectId),
							String.valueOf(subjectName) });
			// count(*) yields one row, so moveToLast reads it. If the query fails, count stays 0
			// and the method answers false.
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
			cursor = db.rawQuery("select count(*) from tb_subject;", null);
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
