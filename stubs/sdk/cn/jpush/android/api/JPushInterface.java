// Stand-in for the JPush SDK's JPushInterface: no push service here; init only logs.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static boolean sDebugMode;

    public static void setDebugMode(boolean debug) {
        sDebugMode = debug;
    }

    public static void init(Context context) {
        if (sDebugMode) {
            Log.d("JPushInterface", "init for " + context.getPackageName());
        }
    }
}
