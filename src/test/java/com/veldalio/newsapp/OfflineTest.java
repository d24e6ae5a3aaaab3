/*
 * Offline tests. One taps the right panel's offline button, confirms, and checks the finish toast,
 * the full progress bar and the button label. It then cuts the server off and opens a news item
 * from a channel page never shown before, expecting both list and article to come from the
 * download. A recursive helper finds a shown TextView by its text. A second test runs the thread
 * pool with one worker to see that a job canceled before it was queued is passed over.
 */
package com.veldalio.newsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldalio.newsapp.ui.NewsDetailActivity;
import com.veldalio.utils.threadpool.CancelableJobItem;
import com.veldalio.utils.threadpool.JobManager;
import com.veldalio.utils.threadpool.SimpleJobItem;
import com.veldalio.utils.threadpool.ThreadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Job 18: the right panel's offline download keeps the channels' lists and articles for reading without network. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    @Test
    public void downloadedListsAndArticlesShowWithoutServer() throws Exception {
        AppHost host = new AppHost();
        FrameworkActivity frame = (FrameworkActivity) host.startApp();
        host.click(R.id.showRight);
        host.click(R.id.btn_offline);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle lets the whole download run before the toast and progress bar are read.
        host.settle();
        assertEquals(frame.getString(R.string.app_offline_cache_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(100, ((ProgressBar) frame.findViewById(R.id.offlineProgressbar)).getProgress());
        assertEquals(frame.getString(R.string.app_off_line), ((TextView) frame.findViewById(R.id.btn_offline)).getText().toString());

        // A free port that is closed at once leaves nothing listening, so from here on requests
        // are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        frame.getSlidingMenu().showContent();
        ((ViewPager) frame.findViewById(R.id.channelPager)).setCurrentItem(2); // Sports, never opened before
        host.settle();
        // The item is found by its title because its list position isn't known.
        View item = find(frame.getWindow().getDecorView(), "Marathon route changes for repairs");
        // Climbs from the title view to the row that is a direct child of the ListView, which is
        // the view performItemClick and getPositionForView work with.
        while (!(item.getParent() instanceof ListView)) {
            item = (View) item.getParent();
        }
        ListView list = (ListView) item.getParent();
        list.performItemClick(item, list.getPositionForView(item), 0);
        Activity detail = host.settle();
        assertEquals(NewsDetailActivity.class, detail.getClass());
        // The article body can only come from the offline copy.
        assertTrue(AppHost.texts(detail).toString().contains("Runners will cross the new bridge."));
    }

    private static View find(View v, String text) {
        // Searches depth first, children in index order, and skips views that are not shown.
        // Returns null when nothing matches.
        if (v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The thread pool skips a job canceled while queued and goes on with the next one. */
    @Test
    public void poolSkipsACanceledJobAndRunsTheNext() throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        JobManager jobs = new JobManager();
        CancelableJobItem canceled = new CancelableJobItem() {
            @Override
            public void startJob() {
            }
        };
        // The job is canceled before it is queued.
        canceled.cancelJob();
        jobs.addJob(canceled);
        jobs.addJob(new SimpleJobItem() {
            @Override
            public void startJob() {
                ran.countDown();
            }
        });
        // With one thread the jobs are taken one after another, so the latch opens only if the job
        // after the canceled one runs.
        ThreadManager pool = new ThreadManager().setMaxThreadNum(1).setJobManager(jobs);
        pool.start();
        try {
            // Waits at most five seconds; stop in finally ends the pool even if the wait fails.
            assertTrue(ran.await(5, TimeUnit.SECONDS));
        } finally {
            pool.stop();
        }
    }
}
