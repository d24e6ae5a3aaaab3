/*
 * Provides weather info as a broadcast. requestWeather resends the cached WeatherInfo if it
 * reports ok and is under 15 minutes old. Otherwise it starts location and asks for a fix. The
 * location listener passes latitude and longitude to the news service. The response listener
 * caches the result, stamps the time, and broadcasts it under BROADCAST_ACTION with the key
 * BROADCAST_WEATHER_INFO_KEY.
 */
package com.veldalio.newsapp.utils.weather;

import android.content.Intent;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.veldalio.newsapp.ThisNewsApp;
import com.veldalio.newsapp.api.NewsService;
import com.veldalio.newsapp.api.model.WeatherInfo;
import com.veldalio.newsapp.utils.LocationEngine;

public class WeatherEngine {
	/**
	 * Equals 900000 ms.
	 */
	private static final long MINS_15 = 15 * 60 * 1000L;
	/**
	 * Both names come from the fully qualified class name, so receivers must filter and read with
	 * these constants.
	 */
	public static final String BROADCAST_WEATHER_INFO_KEY = WeatherEngine.class.getName() + ".WeatherInfo";
	public static final String BROADCAST_ACTION = WeatherEngine.class.getName() + ".WHEATHER_BROADCAST";

	private LocationEngine mLocEngine = null;
	private ThisNewsApp mApplicatoin;
	private WeatherInfo mWeatherInfo = null;
	private long mLastTime;
	
	public WeatherEngine(ThisNewsApp application) {
		mApplicatoin = application;
		mLocEngine = new LocationEngine(application, new MyLocationListener());
	}

	//回传返回的天气信息
	NewsService.WeatherResponseListener mWheatherInfoListener = new NewsService.WeatherResponseListener() {
		@Override
		public void onResponse(Exception exception, WeatherInfo weather) {
			// The exception is not checked, and any result is cached and broadcast. A null or
			// not-ok result makes the next requestWeather fetch again.
			mWeatherInfo = weather;
			mLastTime = System.currentTimeMillis();
			broadcastWeather();			
		}
	};
	
	private void broadcastWeather() {
		Intent intent = new Intent(BROADCAST_ACTION);
		intent.putExtra(BROADCAST_WEATHER_INFO_KEY, mWeatherInfo);
		mApplicatoin.sendBroadcast(intent);
	}
	
	public void requestWeather() {
		// mLastTime starts at 0, but mWeatherInfo is null then, so the first call fetches.
		// Example: info fetched at t and asked for at t+10 min gives 600000 < 900000, so it is
		// resent. At t+16 min a new fix is requested.
		if (isWeaterOK() && System.currentTimeMillis() - mLastTime < MINS_15 ) {
			broadcastWeather();
		} else {
			// requestLocation does nothing unless the client is started, so start comes first.
			mLocEngine.start();
			mLocEngine.requestLocation();
		}
	}
	
	private boolean isWeaterOK() {
		return mWeatherInfo != null && mWeatherInfo.isOk();
	}
	
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location ends the flow, and nothing is broadcast.
			if (location != null) {
				double lat = location.getLatitude();
				double lon = location.getLongitude();

				Log.i("zl", "location is..." + lat + "  " + lon);
				//获取天气信息
				mApplicatoin.getNewsService().getWeather(lat, lon, mWheatherInfoListener);
			}
		}

		/**
		 * Rounds to two decimals. For example, 31.2356 becomes 3123.56, which rounds to 3124 and
		 * gives 31.24.
		 */
		public double convert(double value) {
			long valueLong = Math.round(value * 100);
			return (double) valueLong / 100;
		}
		
		@Override
		public void onReceivePoi(BDLocation location) {
			
		}

	}
}
