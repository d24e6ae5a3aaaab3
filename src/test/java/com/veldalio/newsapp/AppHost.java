package com.veldalio.newsapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.veldalio.newsapp.api.model.News;
import com.veldalio.newsapp.server.NewsServer;
import com.veldalio.newsapp.ui.GuideActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part, as the system would do it: the server stand-in, a back stack of activities started by the app
 * (results handed back when one finishes), the main looper and the clock.
 */
public final class AppHost {

    /**
     * Started with the host. settle counts its requests to tell when the app is quiet.
     */
    public final NewsServer server = NewsServer.startAndProxy();
    public Activity current;
    private ActivityController<? extends Activity> top;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<ActivityController<? extends Activity>>();
    /**
     * Holds the intent of each activity started for a result, so that finishing it hands the
     * result back.
     */
    private final Map<Activity, Intent> requests = new HashMap<Activity, Intent>();

    /** Builds and shows the activity of the intent, then lets the app go on until it rests. */
    public Activity launch(Intent intent) throws Exception {
        open(intent);
        return settle();
    }

    /** Starts the app from its launcher and, on a first run, enters it from the guide: returns the main frame. */
    public Activity startApp() throws Exception {
        // A first run stops on the guide. Tapping start_view enters the main frame.
        if (launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)) instanceof GuideActivity) {
            return click(R.id.start_view);
        }
        return current;
    }

    public Activity click(int id) throws Exception {
        return click(current.findViewById(id));
    }

    public Activity click(View view) throws Exception {
        view.performClick();
        return settle();
    }

    public Activity back() throws Exception {
        current.onBackPressed();
        return settle();
    }

    /** Runs the main looper, the clock and the started and finished activities until the screen and the server stay the same for a second. */
    public Activity settle() throws Exception {
        String last = null;
        int still = 0;
        // Ten unchanged rounds of 100 ms make the quiet second. After 20 s of real time the
        // current screen is returned anyway.
        for (long end = System.currentTimeMillis() + 20000; still < 10 && System.currentTimeMillis() < end; ) {
            // Moves the looper clock 500 ms ahead, running every post due within it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            IntentForResult next = shadowOf(current).getNextStartedActivityForResult();
            // An intent without a component is dropped unopened.
            if (next != null && next.intent.getComponent() != null) {
                // startActivity reports request code -1. Only startActivityForResult gets its
                // result back.
                Intent request = next.requestCode >= 0 ? next.intent : null;
                open(next.intent);
                if (request != null) {
                    requests.put(current, request);
                }
                // Any start or finish restarts the quiet count.
                still = 0;
            } else if (current.isFinishing() && !stack.isEmpty()) {
                ActivityController<? extends Activity> child = top;
                // The finished child is destroyed before its parent comes back.
                child.pause().stop().destroy();
                top = stack.pop();
                current = top.get();
                top.restart();
                Intent request = requests.remove(child.get());
                if (request != null) {
                    // Delivered between restart and resume, because onActivityResult comes before
                    // onResume.
                    shadowOf(current).receiveResult(request, shadowOf(child.get()).getResultCode(), shadowOf(child.get()).getResultIntent());
                }
                top.resume();
                still = 0;
            } else {
                // The snapshot is the server's request count plus every shown text. A change in
                // either resets the count.
                String now = server.requests().size() + "|" + String.join("|", texts(current));
                still = now.equals(last) ? still + 1 : 0;
                last = now;
                Thread.sleep(100);
            }
        }
        return current;
    }

    private void open(Intent intent) throws Exception {
        if (top != null) {
            top.pause().stop();
            // An activity that finished while starting the next is destroyed, not kept for back.
            if (current.isFinishing()) {
                top.destroy();
            } else {
                stack.push(top);
            }
        }
        top = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        // Only the bottom of the stack is the task root, which changes how a finish or back
        // behaves.
        shadowOf(top.get()).setIsTaskRoot(stack.isEmpty());
        // setup runs create, start, resume and makes the window visible.
        current = top.setup().get();
    }

    /** Taps the headline row of the news item with the given id in the main frame's shown list, starting the app first if needed. */
    public Activity openArticle(String id) throws Exception {
        // Starts the app when nothing is shown yet, then takes the first shown ListView.
        ListView list = find((current == null ? startApp() : current).getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof News && id.equals(((News) list.getAdapter().getItem(i)).id)) {
                // No row view is passed. The id argument is the position.
                list.performItemClick(null, i, i);
                return settle();
            }
        }
        throw new AssertionError("no headline " + id);
    }

    /** The first shown view of the type, depth first. */
    public static <T extends View> T find(View view, Class<T> type) {
        // isShown needs every ancestor visible, so a match inside a hidden group is never
        // returned.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view's subtree is skipped entirely.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out so blank labels don't change the snapshot.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static void picture(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // At least 1 x 1 because createBitmap rejects 0, as before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless; the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
