// Stand-in for the Umeng analytics SDK's MobclickAgent: no statistics service here, so the session
// calls only log what they would report.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.d(TAG, "session resume: " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "session pause: " + context.getClass().getSimpleName());
    }

    public static void updateOnlineConfig(Context context) {
        Log.d(TAG, "online config: nothing to update");
    }
}
