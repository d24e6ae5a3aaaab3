package com.veldalio.newsapp;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the launcher activity (or -Dstart.activity with -Dstart.extras=key=value,...), lets the app
 * go on until it rests, prints the screen it reached and its texts, and writes its picture to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        Intent intent = new Intent();
        // Takes a full class name. The default is SplashActivity.
        intent.setClassName(RuntimeEnvironment.getApplication(), System.getProperty("start.activity", SplashActivity.class.getName()));
        // E.g. -Dstart.extras=id=42,mode=full gives string extras id "42" and mode "full". A value
        // cannot contain a comma.
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            // Pieces without '=' are skipped. The split is at the first '=', so a=b=c gives key a,
            // value "b=c".
            if (pair.contains("=")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        // launch settles first, so the printed screen is where the app came to rest, not
        // necessarily the one launched.
        Activity activity = host.launch(intent);
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : AppHost.texts(activity)) {
            System.out.println("  " + text);
        }
        // The path is relative to the working directory. FileOutputStream throws when target/ does
        // not exist.
        AppHost.picture(activity, "target/start.png");
        System.out.println("Picture: target/start.png");
    }
}
