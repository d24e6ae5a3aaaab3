/*
 * Keeps one process-wide list of home-page channel records, loaded from the database through
 * HomePageChannelsDBEngine on first use and then served from memory. Both getters work from the
 * cached list until setHomePageChannels replaces it. getHomePageChannels returns the cached list
 * itself, so changes one caller makes are seen by later callers.
 */
package com.veldalio.newsapp;

import android.content.Context;

import com.veldalio.newsapp.data.db.HomePageChannelRecord;
import com.veldalio.newsapp.data.db.HomePageChannelsDBEngine;

import java.util.ArrayList;
import java.util.List;

public class HomePageChannelSelector {

	private Context mContext ;

	private HomePageChannelSelector(Context context) {

		mContext = context ;
	}

	private static HomePageChannelSelector mInstance = null;

	private List<HomePageChannelRecord> mAllHomePageChannels;

	public List<HomePageChannelRecord> getHomePageChannels() {

        if (mAllHomePageChannels == null) {

        	mAllHomePageChannels = getChannelsFromDB() ;

        }
		return mAllHomePageChannels;
	}

	/**
	 * Builds a new list on each call, holding only the cached records whose isSelected is true.
	 */
	public List<HomePageChannelRecord> getHomePageSelectedChannels() {
		
        if (mAllHomePageChannels == null) {

        	mAllHomePageChannels = getChannelsFromDB() ;

        }

        List<HomePageChannelRecord> selectedChannels = new ArrayList<HomePageChannelRecord>() ;

        for(HomePageChannelRecord r : mAllHomePageChannels) {

        	if (r.isSelected) {

        		selectedChannels.add(r) ;
        	}
        }
		return selectedChannels;
	}
	public void setHomePageChannels(List<HomePageChannelRecord> homePageChannels) {
		this.mAllHomePageChannels = homePageChannels;
	}

	public static HomePageChannelSelector getInstance(Context context) {
		if (mInstance == null) {
			// The context from the first call is kept for every later database load; contexts
			// passed afterwards are ignored.
			mInstance = new HomePageChannelSelector(context);
		}

		return mInstance;
	}
	private List<HomePageChannelRecord> getChannelsFromDB(){
		HomePageChannelsDBEngine homePageChannelsEngine = new HomePageChannelsDBEngine(mContext);
		return homePageChannelsEngine.getRecordList();
	}
}
