// Stand-in for the Umeng update SDK's status codes, as the callers' switch cases read them.
package com.umeng.update;

public class UpdateStatus {
    public static final int Yes = 0;       // an update is available
    public static final int No = 1;        // no update
    public static final int NoneWifi = 2;  // not on wifi while updates are wifi-only
    public static final int Timeout = 3;
}
