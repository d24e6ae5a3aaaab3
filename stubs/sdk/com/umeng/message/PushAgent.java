// Stand-in for the Umeng push SDK's PushAgent: one agent per process that only keeps whether push
// is enabled (no push service here).
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
    private static PushAgent sInstance;
    private boolean mEnabled;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void enable() {
        mEnabled = true;
        Log.d("PushAgent", "push enabled");
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
