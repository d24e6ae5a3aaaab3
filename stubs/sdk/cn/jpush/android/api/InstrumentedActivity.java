// Stand-in for the JPush SDK's InstrumentedActivity: the base Activity that JPush hooks for its
// statistics; here a plain Activity.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
