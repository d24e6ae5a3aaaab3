/*
 * Process-wide singleton that stores and reads the last refresh time of each channel id through a
 * RefreshTimeDBEngine. It is built once, from the application context.
 */
package com.veldalio.newsapp.ui.control.pullrefreshlistview;

import android.content.Context;

import com.veldalio.newsapp.data.db.RefreshTimeDBEngine;
import com.veldalio.newsapp.data.db.RefreshTimeRecord;

public class RefreshTimeManager {
	private static RefreshTimeManager instance = null;
	private Context context;
	private RefreshTimeDBEngine dbEngine;

	public synchronized static RefreshTimeManager getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context rather than the caller's, so the long-lived singleton
			// holds no reference to an activity.
			instance = new RefreshTimeManager(context.getApplicationContext());
		}
		return instance;
	}

	private RefreshTimeManager(Context context) {
		this.context = context;
		this.dbEngine = new RefreshTimeDBEngine(this.context);
	}

	public synchronized void saveRefreshTime(String channelId, long lastTime) {
		dbEngine.addRecord(new RefreshTimeRecord(channelId, lastTime));
	}

	public synchronized long getRefreshTime(String channelId) {
		return dbEngine.getRefreshTime(channelId);
	}

	/**
	 * Stamps the channel with the current wall-clock time in milliseconds, going through the
	 * synchronized saveRefreshTime.
	 */
	public void saveNowRefreshTime(String channelId) {
		saveRefreshTime(channelId, System.currentTimeMillis());
	}
}
