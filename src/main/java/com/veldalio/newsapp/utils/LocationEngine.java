/*
 * Wraps a location client that is built on the application and bound to one listener. Fixes are
 * delivered to that listener. start() must come before requestLocation(); otherwise the request
 * only logs a message. Each request applies a new set of options.
 */
package com.veldalio.newsapp.utils;

import android.app.Application;
import android.util.Log;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationEngine {
	private static final String TAG = "LocationEngine";
	
	//定位服务对象
	public LocationClient mLocationClient = null;

	public LocationEngine(Application application, BDLocationListener listener) {
		//定义定位服务对象
		mLocationClient = new LocationClient(application);
		mLocationClient.setAK("YOUR_BAIDU_LOCATION_AK");
		mLocationClient.registerLocationListener(listener);
	}

	public void requestLocation() {
		
		// The isStarted check stops requests made before start() or after stop().
		if (mLocationClient != null && mLocationClient.isStarted()) {
			this.setLocationOption();
			mLocationClient.requestLocation();
		} else 
			Log.d(TAG, "locClient is null or not started");
	}
	
	//设置定位参数
	private void setLocationOption() {
		// A new option object is built on every request. It turns on GPS, asks for full address
		// info and up to three points of interest, and turns off the cache.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setServiceName("com.baidu.location.service_v2.2");
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		option.setPriority(2);
		option.setPoiNumber(3);
		option.disableCache(true);
		mLocationClient.setLocOption(option);
	}
	
	//开启定位服务
	public void start() {
		mLocationClient.start();
	}
	
	//关闭定位服务
	public void stop() {
		mLocationClient.stop();
	}
}
