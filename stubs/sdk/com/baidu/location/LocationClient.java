// Stand-in for the Baidu location SDK's LocationClient, acting as the device's position source:
// a request hands the registered listeners a BDLocation at the coordinates in the system
// properties "location.latitude" / "location.longitude" (a test or the start can set them;
// default Beijing), posted on the main looper. Only a started client answers.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption mOption = new LocationClientOption();
    private String mAccessKey;
    private boolean mStarted;

    public LocationClient(Context context) {
    }

    public void setAK(String accessKey) {
        mAccessKey = accessKey;
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void start() {
        mStarted = true;
    }

    public void stop() {
        mStarted = false;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void requestLocation() {
        if (!mStarted) {
            return;
        }
        final BDLocation location = new BDLocation(
                Double.parseDouble(System.getProperty("location.latitude", "39.9042")),
                Double.parseDouble(System.getProperty("location.longitude", "116.4074")));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
