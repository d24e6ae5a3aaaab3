/*
 * Robolectric tests that drive the main frame through AppHost against the local news server, then
 * read views and the server's request counts. Static helpers find the list of the channel page on
 * screen, fake touches to pull that list down or reach its end, and map a news id to its row and
 * title color. Server reachability is switched by pointing the http.proxyPort system property at a
 * port where nothing answers and then back, so a test that changes it must restore it before later
 * requests. Standalone checks cover the image file cache, date text, a two-picture row and channel
 * bars refreshed with an index that is too large.
 */
package com.veldalio.newsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldalio.newsapp.api.model.News;
import com.veldalio.newsapp.data.db.HomePageChannelRecord;
import com.veldalio.newsapp.init.NewsChannelSelector;
import com.veldalio.newsapp.server.NewsServer;
import com.veldalio.newsapp.ui.NewsDetailActivity;
import com.veldalio.newsapp.ui.control.categorybar.CategoryBar;
import com.veldalio.newsapp.ui.control.categorybar.NewsChannelBar;
import com.veldalio.newsapp.ui.control.pullrefreshlistview.PullToRefreshListView;
import com.veldalio.newsapp.ui.control.pullrefreshlistview.RefreshTimeManager;
import com.veldalio.newsapp.utils.TextStyleUtils;
import com.veldalio.utils.image.FsBitmapCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/** Job 3: the channel bar and pager, the slides, pull to refresh with the last refresh time, load more; read marks and the cached list. */
@RunWith(RobolectricTestRunner.class)
public class HeadlinesTest {

    /** The news list of the page that the channel pager shows. */
    static PullToRefreshListView shownList(Activity a) {
        // ViewPager children need not be in item order, so the page on screen is found by
        // position. It is the child whose left edge equals the current item times the pager width;
        // for example, item 2 of a 480 px pager sits at 960. The method returns from inside the
        // loop at the first child that matches.
        ViewPager pager = (ViewPager) a.findViewById(R.id.channelPager);
        for (int i = 0; ; i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) return (PullToRefreshListView) pager.getChildAt(i).findViewById(R.id.lstNews);
        }
    }

    static void touch(View v, int action, float y) {
        // Down time and event time are both now, and x is fixed at 10 while only y varies, which
        // is all a vertical drag needs. Meta state 0 means no modifier keys.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
        v.dispatchTouchEvent(e);
        // Returns the event to the shared MotionEvent pool once it has been dispatched.
        e.recycle();
    }

    /** Scrolls the list back to its top, pulls it down far enough to refresh, returns the header's text and lets go. */
    static String pull(AppHost host, PullToRefreshListView list) throws Exception {
        list.getRefreshableView().setSelection(0);
        host.settle();
        touch(list, MotionEvent.ACTION_DOWN, 100);
        // The first move of 30 px starts the drag. The second takes it to 230 px below the down
        // point, the distance these tests count on to reach the release prompt.
        touch(list, MotionEvent.ACTION_MOVE, 130);
        touch(list, MotionEvent.ACTION_MOVE, 330);
        // The header is read while the pull is still held, before ACTION_UP.
        String header = ((TextView) list.getChildAt(0)).getText().toString();
        touch(list, MotionEvent.ACTION_UP, 330);
        return header;
    }

    /** Scrolls the list to its end and stops there, which asks for more. */
    static void more(AppHost host, PullToRefreshListView list) throws Exception {
        // The last row is the "more" row at count - 1, for example position 11 in a list of 12
        // rows.
        list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 1);
        host.settle();
        // setSelection reports no scroll-state change, so the idle state is handed to the list's
        // scroll listener directly. The settle that follows lets the page request finish.
        list.onScrollStateChanged(list.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        host.settle();
    }

    /** Asks for more while the server is unreachable, then again once it is back. */
    static void moreFailsThenMore(AppHost host, PullToRefreshListView list) throws Exception {
        // The real port is saved so it can be put back. Nothing listens on port 1, so the first
        // request fails.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        more(host, list);
        System.setProperty("http.proxyPort", port);
        more(host, list);
    }

    static int position(ListView lv, String id) {
        // Slide and "more" rows hold other item types and are skipped. Returns the first match, or
        // -1 when no news row has the id.
        for (int i = 0; i < lv.getCount(); i++) if (lv.getItemAtPosition(i) instanceof News && id.equals(((News) lv.getItemAtPosition(i)).id)) return i;
        return -1;
    }

    static int titleColor(ListView lv, String id) {
        // An adapter position becomes a child index by subtracting the first visible position, so
        // the row must be on screen; position 3 with first visible 1 is child 2.
        return ((TextView) lv.getChildAt(position(lv, id) - lv.getFirstVisiblePosition()).findViewById(R.id.txtMediaTitle)).getCurrentTextColor();
    }

    /**
     * Checks the first page's rows, switching channel by tapping the bar, and that a pull and a
     * "more" each send exactly one new request.
     */
    @Test
    public void channelsSlidesRefreshAndMore() throws Exception {
        AppHost host = new AppHost();
        Activity main = host.startApp();
        ListView lv = shownList(main).getRefreshableView();
        // Slide captions carry a "1/2" counter before the title.
        assertTrue(AppHost.texts(main).contains("1/2  City opens new riverside park"));
        assertEquals(1 + 10 + 1, lv.getCount()); // slides, a page of news, the "more" row

        // The second entry of the category panel is the Tech channel. A down and an up at the same
        // spot act as a tap.
        View tech = ((ViewGroup) main.findViewById(R.id.pnlCategories)).getChildAt(1);
        touch(tech, MotionEvent.ACTION_DOWN, 5);
        touch(tech, MotionEvent.ACTION_UP, 5);
        host.settle();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.channelPager)).getCurrentItem());
        // -1 means news n1 of the first channel is absent from the Tech page.
        assertEquals(-1, position(shownList(main).getRefreshableView(), "n1"));
        ((ViewPager) main.findViewById(R.id.channelPager)).setCurrentItem(0);
        host.settle();

        PullToRefreshListView list = shownList(main);
        // Request counts are read before and after each action, so fetches already made by
        // startApp don't matter.
        int pages = host.server.count("cid=c1&page=1");
        // The header says "just now" because startApp has just refreshed this channel.
        assertEquals("Release to refresh\nUpdated just now", pull(host, list));
        host.settle();
        assertEquals(pages + 1, host.server.count("cid=c1&page=1"));

        int more = host.server.count("cid=c1&page=2");
        more(host, list);
        assertEquals(more + 1, host.server.count("cid=c1&page=2"));
        // lv, taken before the switch, is still page 0's list. Page 2 added two news rows, giving
        // 1 + 12 + 1.
        assertEquals(1 + 12 + 1, lv.getCount());
    }

    @Test
    public void readNewsIsMarkedAndTheCacheShowsWhenTheServerIsUnreachable() throws Exception {
        AppHost host = new AppHost();
        Activity main = host.startApp();
        ListView lv = shownList(main).getRefreshableView();
        // 0xff000000 is opaque black for an unread title. 0xff808080, below, is opaque gray for a
        // read one.
        assertEquals(0xff000000, titleColor(lv, "n1"));
        lv.performItemClick(null, position(lv, "n1"), 0);
        assertEquals(NewsDetailActivity.class, host.settle().getClass());
        host.back();
        assertEquals(0xff808080, titleColor(lv, "n1"));
        // t1 was never opened, so it keeps the unread color.
        assertEquals(0xff000000, titleColor(lv, "t1"));

        // A refresh time five minutes back lets the later pull show whether the failed refresh
        // overwrote it.
        RefreshTimeManager.getInstance(main).saveRefreshTime("c1", System.currentTimeMillis() - 5 * 60 * 1000);
        // Binding port 0 takes a free port, and closing it at once leaves nothing listening there,
        // so every request through the proxy is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        // Relaunching from the splash runs the whole start path again, this time without a server.
        Activity again = host.launch(new Intent(main, SplashActivity.class));
        assertEquals(FrameworkActivity.class, again.getClass());
        PullToRefreshListView list = shownList(again);
        assertTrue(AppHost.texts(again).contains("City opens new riverside park"));
        // The cached list shows together with the network error toast.
        assertEquals(again.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
        assertEquals(0xff808080, titleColor(list.getRefreshableView(), "n1"));
        // a failed refresh leaves the last refresh time as it was
        assertEquals("Release to refresh\nUpdated 5 min ago", pull(host, list));
    }

    /** A tap on the slide row opens nothing; a page of "more" that failed is asked again by the next "more". */
    @Test
    public void slideRowOpensNothingAndAFailedMoreIsAskedAgain() throws Exception {
        // Opening and leaving an article first puts the app back on main with the list loaded.
        AppHost host = new AppHost();
        host.openArticle("n1");
        Activity main = host.back();
        PullToRefreshListView list = shownList(main);
        // Position 0 is the slide row. settle returning main means no activity was started.
        list.getRefreshableView().performItemClick(null, 0, 0);
        assertEquals(main, host.settle());

        int more = host.server.count("cid=c1&page=2");
        moreFailsThenMore(host, list);
        // Only one more page-2 request reaches the server: the failed attempt never arrived and
        // the retry did.
        assertEquals(more + 1, host.server.count("cid=c1&page=2"));
    }

    /** The list images' cache: a stored bitmap stays usable and is found again, clean-up keeps other files, a cut download is not kept. */
    @Test
    public void imageCacheStoresFindsCleansAndDropsACutDownload() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FsBitmapCache cache = new FsBitmapCache(app);
        String url = "http://img.news.example/pic/n1.jpg";
        Bitmap shown = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // After store, the caller's bitmap must still be usable, and load with the same URL
        // returns that very object.
        cache.store(url, shown);
        assertFalse(shown.isRecycled());
        assertTrue(cache.contains(url, 0));
        assertSame(shown, cache.load(url, 0));

        // Creates two empty private files: an image not in the keep set and a file that is not an
        // image.
        app.openFileOutput("old.jpg", Context.MODE_PRIVATE).close();
        app.openFileOutput("reading.txt", Context.MODE_PRIVATE).close();
        // The keep set holds the stored URL, whose file name is its last path segment, n1.jpg.
        cache.cleanUp(new HashSet<String>(Arrays.asList(url)));
        List<String> files = Arrays.asList(app.fileList());
        assertTrue(files.toString(), files.containsAll(Arrays.asList("n1.jpg", "reading.txt")));
        assertFalse(files.contains("old.jpg"));

        // the image host sends a part of the image, then the connection drops
        String port = String.valueOf(NewsServer.startAndProxy().port());
        // The socket uses backlog 1 on the loopback address, because the download makes just one
        // connection.
        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = cut.accept()) {
                    // Reads and drops the request before answering.
                    s.getInputStream().read(new byte[8192]);
                    OutputStream out = s.getOutputStream();
                    // The chunked reply announces a chunk of 0x400 = 1024 bytes but sends only 10.
                    // The socket then closes as the try block ends, so the body stops mid-chunk.
                    out.write("HTTP/1.1 200 OK\r\nContent-Type: image/jpeg\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n0123456789".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                } catch (IOException e) {
                }
            }).start();
            System.setProperty("http.proxyPort", String.valueOf(cut.getLocalPort()));
            // This call is expected to throw IOException; a normal return reaches fail.
            cache.downloadAndSaveImage("http://img.news.example/pic/cut.jpg");
            fail("a cut download is reported as saved");
        } catch (IOException expected) {
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // The partial data must not be left behind as cut.jpg.
        assertFalse(Arrays.asList(app.fileList()).contains("cut.jpg"));
    }

    /** A time given as text reads the same as the same time given in milliseconds, also at noon. */
    @Test
    public void aNoonTimeTextShowsAsNoon() {
        Context app = RuntimeEnvironment.getApplication();
        // The instant is yesterday at 12:30:00.000 in the default time zone. Seconds and
        // milliseconds are zeroed because the text holds only whole seconds, so both inputs name
        // the same instant.
        Calendar noon = Calendar.getInstance();
        noon.add(Calendar.DAY_OF_YEAR, -1);
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 30);
        noon.set(Calendar.SECOND, 0);
        noon.set(Calendar.MILLISECOND, 0);
        // HH is the 24-hour field, so the text reads 12:30 with no AM/PM marker.
        String text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(noon.getTime());
        assertEquals(TextStyleUtils.convertDateString(app, noon.getTimeInMillis()), TextStyleUtils.convertDateString(app, text));
    }

    /** A row of news with exactly two pictures shows its source under them. */
    @Test
    public void aRowWithTwoPicturesShowsItsSource() throws Exception {
        AppHost host = new AppHost();
        ListView lv = shownList(host.startApp()).getRefreshableView();
        // The row is built straight from the adapter with no recycled view, so it need not be on
        // screen. n6 is the news item with two pictures.
        View row = lv.getAdapter().getView(position(lv, "n6"), null, lv);
        assertEquals("Daily Courier", ((TextView) row.findViewById(R.id.txtMediaNameNext)).getText().toString());
    }

    /** A bar refreshed with an index past its shown channels marks the first one and scrolls to it, as does the older CategoryBar. */
    @Test
    public void barsRefreshedWithAnIndexPastTheirChannelsShowTheFirst() throws Exception {
        AppHost host = new AppHost();
        Activity main = host.startApp();
        NewsChannelBar bar = (NewsChannelBar) main.findViewById(R.id.categoryBar);
        // Index 5 is past this bar's channels. Index 3, below, is past the two records given to
        // the older bar.
        bar.refreshChannels(NewsChannelSelector.getInstance(main).getSelectedNewsChannelList(), 5);
        CategoryBar older = new CategoryBar(main);
        older.refreshChannels(Arrays.asList(new HomePageChannelRecord("c1", "Headlines", true), new HomePageChannelRecord("c2", "Tech", false)), 3);
        host.settle();
        // Headlines, the first channel, carries the selection mark.
        assertEquals("*Headlines Tech Sports", ChannelEditTest.bar(main));
        assertEquals(0, bar.getChannelsScrollX());
        assertEquals(0, older.getChannelsScrollX());
    }
}
