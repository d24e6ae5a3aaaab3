// Stand-in for the Umeng update SDK's UmengUpdateAgent. There is no update service, so every check
// answers "no update" (UpdateStatus.No; NoneWifi when wifi-only and not on wifi) through the
// listener, posted on the main looper.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static boolean sUpdateOnlyWifi = true;
    private static UmengUpdateListener sListener;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        sUpdateOnlyWifi = onlyWifi;
    }

    /** Nothing to pop up: the stand-in never has an update. */
    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    public static void update(final Context context) {
        final UmengUpdateListener listener = sListener;
        final UpdateResponse response = new UpdateResponse(false, null, null);
        NetworkInfo network = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final boolean onWifi = network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdateReturned(sUpdateOnlyWifi && !onWifi
                            ? UpdateStatus.NoneWifi : UpdateStatus.No, response);
                }
            }
        });
    }

    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
        new AlertDialog.Builder(context)
                .setTitle(updateInfo.version)
                .setMessage(updateInfo.updateLog)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
