/*
 * Robolectric tests that drive the subscription screens through an AppHost, which starts the app,
 * clicks views, goes back and hands back the screen in front after each step. `gallery` opens the
 * subscriptions gallery from the left menu and must run before `tapCell`, which taps a cell on the
 * gallery's first page with synthetic touches. `row` finds list rows on the manager and source
 * screens. The tests subscribe and unsubscribe in the manager and then check the gallery cells,
 * the source and article pages, the subscription database and the content provider's rows and
 * change notices.
 */
package com.veldalio.newsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.veldalio.newsapp.api.model.Category;
import com.veldalio.newsapp.api.model.CategoryChannel;
import com.veldalio.newsapp.api.model.Channel;
import com.veldalio.newsapp.api.model.ChannelMedia;
import com.veldalio.newsapp.api.model.Media;
import com.veldalio.newsapp.init.db.MySubscriptionDBEngine;
import com.veldalio.newsapp.ui.NewsDetailActivity;
import com.veldalio.newsapp.ui.NewsSubcriptionManagerActivity;
import com.veldalio.newsapp.ui.SubcriptionManagerActivity;
import com.veldalio.newsapp.ui.SubjectActivity;
import com.veldalio.newsapp.ui.SubscribeMediaActivity;
import com.veldalio.newsapp.ui.control.navimenu.VerticalNaviMenu;
import com.veldalio.newsapp.ui.fragment.SubscribeMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** Job 14: the subscriptions gallery, its manager (subscribe, unsubscribe), a source's articles; the screens started by Intent. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionsTest {

    /**
     * Before any subscription, cell 0 opens the manager; after Daily Courier is subscribed, the
     * same cell opens that source's SubjectActivity, and an article row there opens the detail
     * screen.
     */
    @Test
    public void subscribeFromTheManagerThenOpenTheSource() throws Exception {
        AppHost host = new AppHost();
        Activity frame = gallery(host);
        tapCell(frame, 0);
        Activity manager = host.settle();
        assertEquals(SubcriptionManagerActivity.class, manager.getClass());
        // Child 1 of the navigation bar switches the manager's list to a tab whose first row is
        // Daily Courier; the choosing control inside that row subscribes it.
        host.click(((ViewGroup) manager.findViewById(R.id.news_center_subscription_navigation)).getChildAt(1));
        host.click(row(manager, 0).findViewById(R.id.news_subscription_list_choosing_item));
        // The manager's back button must lead straight back to the gallery's frame, which by then
        // lists the new subscription.
        assertEquals(frame, host.click(R.id.news_center_subcription_back));
        assertTrue(AppHost.texts(frame).contains("Daily Courier"));

        tapCell(frame, 0);
        Activity source = host.settle();
        assertEquals(SubjectActivity.class, source.getClass());
        // The count is taken from the test server's request log, so a value above zero shows the
        // source page itself asked for the m1 news list.
        assertTrue(host.server.count("/subscribe/newsList?version=1.0&mid=m1") > 0);
        assertTrue(AppHost.texts(source).contains("Daily Courier"));
        Activity article = host.click(row(source, 0));
        assertEquals(NewsDetailActivity.class, article.getClass());
        assertTrue(AppHost.texts(article).contains("City opens new riverside park"));
        // the gallery's loads have ended
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            // Nested and anonymous classes are named with the outer class name plus '$', so the
            // prefix test catches any running task of the gallery fragment, not just the fragment
            // class itself.
            for (StackTraceElement e : stack) assertFalse(e.getClassName().startsWith(SubscribeMainFragment.class.getName()));
        }
    }

    /** Unsubscribing in "My subscriptions" drops the row and the gallery cell; a source page that fails shows the error view, and a tap retries. */
    @Test
    public void unsubscribeAndSourcePageRetriesAfterANetworkError() throws Exception {
        AppHost host = new AppHost();
        Activity frame = gallery(host);
        tapCell(frame, 0);
        Activity manager = host.settle();
        // Child 2 of the navigation bar lists Sports Line first, so this subscribes Sports Line
        // and leaves the gallery with one source.
        host.click(((ViewGroup) manager.findViewById(R.id.news_center_subscription_navigation)).getChildAt(2));
        host.click(row(manager, 0).findViewById(R.id.news_subscription_list_choosing_item));
        host.back();
        assertTrue(AppHost.texts(frame).contains("Sports Line"));
        // With one subscription, cell 0 holds that source and cell 1 opens the manager, which this
        // time shows the "My subscriptions" list.
        tapCell(frame, 1);
        manager = host.settle();
        ListView mine = (ListView) manager.findViewById(R.id.news_center_subscription_content_list);
        // Both the visible list and the database are checked: the row must leave the adapter, and
        // the removal must also reach MySubscriptionDBEngine, whose record count drops from 1 to
        // 0.
        assertEquals(1, mine.getCount());
        host.click(row(manager, 0).findViewById(R.id.news_subscription_list_choosing_item));
        assertEquals(0, mine.getCount());
        assertEquals(0, new MySubscriptionDBEngine(manager).getRecordCount());
        host.back();
        assertFalse(AppHost.texts(frame).contains("Sports Line"));

        // Port 0 lets the system pick a free port; closing the socket right away leaves a port
        // with no listener, so every request through the proxy is refused.
        ServerSocket free = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
        free.close();
        // The source page is started directly with its id and name extras, so its first load runs
        // while the proxy port points nowhere.
        Activity source = host.launch(new Intent(frame, SubjectActivity.class)
                .putExtra(SubjectActivity.KEY_SUBSCRIPTION_ID, "m3").putExtra(SubjectActivity.KEY_SUBSCRIPTION_NAME, "Sports Line"));
        assertTrue(source.findViewById(R.id.no_network).isShown());
        // Pointing the proxy back at the test server's port before the tap means the retry started
        // by the error view reaches the server and fills the news list.
        System.setProperty("http.proxyPort", String.valueOf(host.server.port()));
        host.click(R.id.no_network);
        assertTrue(source.findViewById(R.id.lstNews).isShown());
        assertTrue(AppHost.texts(source).contains("Local team wins the cup final"));
    }

    /** SubscribeMediaActivity lists a source's articles; NewsSubcriptionManagerActivity reads categories, channels and sources from PanguNewsProvider. */
    @Test
    public void screensStartedByIntent() throws Exception {
        AppHost host = new AppHost();
        // SubscribeMediaActivity is given the source id m2 and the name Tech Weekly in its extras,
        // and it must show that source's article titles.
        Activity media = host.launch(new Intent(RuntimeEnvironment.getApplication(), SubscribeMediaActivity.class)
                .putExtra(SubscribeMediaActivity.KEY_MEDIA_ID, "m2").putExtra(SubscribeMediaActivity.KEY_MEDIA_NAME, "Tech Weekly"));
        assertTrue(AppHost.texts(media).contains("Phone makers race to fold screens"));

        ContentResolver r = media.getContentResolver();
        r.insert(Category.Columns.CONTENT_URI, new Category.Builder().setCyid("01").setCyname("Industry").build().createContentValues());
        r.insert(Category.Columns.CONTENT_URI, new Category.Builder().setCyid("02").setCyname("Region").build().createContentValues());
        r.insert(Channel.Columns.CONTENT_URI, new Channel.Builder().setCid("000").setCname("Mine").build().createContentValues());
        // Each row holds a category id, channel id, channel name, source id and source name. The
        // first row links Industry to Business to Daily Courier, and the second links Region to
        // North to Tech Weekly, through the CategoryChannel and ChannelMedia join tables.
        for (String[] c : new String[][] {{"01", "c1", "Business", "m1", "Daily Courier"}, {"02", "c2", "North", "m2", "Tech Weekly"}}) {
            r.insert(Channel.Columns.CONTENT_URI, new Channel.Builder().setCid(c[1]).setCname(c[2]).build().createContentValues());
            r.insert(CategoryChannel.Columns.CONTENT_URI, new CategoryChannel.Builder().setCyid(c[0]).setCid(c[1]).build().createContentValues());
            r.insert(Media.Columns.CONTENT_URI, new Media.Builder().setMid(c[3]).setMname(c[4]).build().createContentValues());
            r.insert(ChannelMedia.Columns.CONTENT_URI, new ChannelMedia.Builder().setCid(c[1]).setMid(c[3]).build().createContentValues());
        }
        Activity manager = host.launch(new Intent(media, NewsSubcriptionManagerActivity.class));
        ViewGroup nav = (ViewGroup) manager.findViewById(R.id.news_center_subscription_navigation);
        host.click(nav.getChildAt(1));
        assertTrue(AppHost.texts(manager).contains("Business"));
        host.click(row(manager, 0).findViewById(R.id.news_subscription_list_choosing_item));
        // After Business is picked, switching to the territory category lists its channel North,
        // while the sources on screen are still Business's Daily Courier; Tech Weekly, linked only
        // to North, must be absent.
        host.click(R.id.news_center_subcription_category_territory);
        assertTrue(AppHost.texts(manager).contains("North"));
        assertTrue(AppHost.texts(manager).contains("Daily Courier"));
        assertFalse(AppHost.texts(manager).contains("Tech Weekly"));
        // a tap on the category already shown keeps its channel
        host.click(nav.getChildAt(1));
        assertTrue(AppHost.texts(manager).contains("Tech Weekly"));
        host.click(R.id.news_center_subcription_category_territory);
        assertTrue(AppHost.texts(manager).contains("Tech Weekly"));

        // The item URI that an insert returns reads that row back, and writes to two tables close together
        // notify the observers of both.
        final List<Uri> changed = new ArrayList<Uri>();
        // With a null Handler, onChange runs on the thread that sends the notice, and the
        // two-argument form receives the changed URI.
        ContentObserver observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changed.add(uri);
            }
        };
        // notifyForDescendants is true, so notices sent for a row's item URI under either table
        // also reach this observer.
        r.registerContentObserver(Category.Columns.CONTENT_URI, true, observer);
        r.registerContentObserver(Channel.Columns.CONTENT_URI, true, observer);
        r.insert(Category.Columns.CONTENT_URI, new Category.Builder().setCyid("03").setCyname("Sport").build().createContentValues());
        Uri item = r.insert(Channel.Columns.CONTENT_URI, new Channel.Builder().setCid("c3").setCname("Racing").build().createContentValues());
        host.settle();
        // Exactly two notices are expected, one for each insert, with none repeated and none lost.
        assertEquals(2, changed.size());
        // The URI returned by the Channel insert must address that single row, so querying it
        // yields the Racing row under the "cname" column.
        Cursor c = r.query(item, null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("Racing", c.getString(c.getColumnIndex("cname")));
        c.close();
    }

    /** Categories are known but their channels not yet: the manager opens and switches categories. */
    @Test
    public void managerOpensBeforeTheChannelsAreSynced() throws Exception {
        AppHost host = new AppHost();
        ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
        r.insert(Category.Columns.CONTENT_URI, new Category.Builder().setCyid("01").setCyname("Industry").build().createContentValues());
        r.insert(Category.Columns.CONTENT_URI, new Category.Builder().setCyid("02").setCyname("Region").build().createContentValues());
        Activity manager = host.launch(new Intent(RuntimeEnvironment.getApplication(), NewsSubcriptionManagerActivity.class));
        // With categories present but no Channel rows, switching to the territory category must
        // leave the same manager in front, without closing it or failing.
        assertEquals(manager, host.click(R.id.news_center_subcription_category_territory));
    }

    /** A gallery cell that showed a read subscription shows the unread dot for the unread one it shows next. */
    @Test
    public void aReusedCellShowsTheUnreadDotAgain() throws Exception {
        AppHost host = new AppHost();
        Activity frame = gallery(host);
        // Daily Courier is subscribed and read, Sports Line subscribed, then Daily Courier dropped: its cell shows Sports Line
        tapCell(frame, 0);
        Activity manager = host.settle();
        // Child 1's first row is Daily Courier: subscribing it makes gallery cell 0 show Daily
        // Courier, and opening it marks it read.
        host.click(((ViewGroup) manager.findViewById(R.id.news_center_subscription_navigation)).getChildAt(1));
        host.click(row(manager, 0).findViewById(R.id.news_subscription_list_choosing_item));
        host.back();
        tapCell(frame, 0);
        assertEquals(SubjectActivity.class, host.settle().getClass());
        host.back();
        tapCell(frame, 1);
        manager = host.settle();
        host.click(((ViewGroup) manager.findViewById(R.id.news_center_subscription_navigation)).getChildAt(2));
        host.click(row(manager, 0).findViewById(R.id.news_subscription_list_choosing_item));
        host.back();
        // Cell 2 is the one that opens the manager once two sources are subscribed; its first row
        // is Daily Courier, so this tap drops it, and the view of cell 0 is reused for Sports
        // Line.
        tapCell(frame, 2);
        manager = host.settle();
        host.click(row(manager, 0).findViewById(R.id.news_subscription_list_choosing_item));
        host.back();
        ViewGroup page = (ViewGroup) ((ViewGroup) frame.findViewById(R.id.news_center_flinggalley)).getChildAt(0);
        TextView name = (TextView) page.findViewById(R.id.news_subscription_name);
        assertEquals("Sports Line", name.getText().toString());
        // getCompoundDrawables returns left, top, right and bottom in that order, so index 2 is
        // the right-hand drawable where the unread dot sits; the reused cell must have it set
        // again.
        assertNotNull(name.getCompoundDrawables()[2]);
    }

    private static Activity gallery(AppHost host) throws Exception {
        Activity frame = host.startApp();
        VerticalNaviMenu menu = (VerticalNaviMenu) frame.findViewById(R.id.leftMenu);
        // Menu item 1 is the subscriptions section; settle lets the gallery finish loading before
        // any cell is tapped.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        host.settle();
        return frame;
    }

    /**
     * getChildAt counts laid-out child views rather than adapter positions, so index 0 is the
     * first visible row. SubjectActivity's list uses android.R.id.list, and the manager screens
     * use their content list.
     */
    private static View row(Activity activity, int index) {
        ViewGroup list = (ViewGroup) activity.findViewById(activity instanceof SubjectActivity ? android.R.id.list : R.id.news_center_subscription_content_list);
        return list.getChildAt(index);
    }

    /** A finger's tap on a cell of the gallery's first page (the gallery sees clicks as touches). */
    private static void tapCell(Activity frame, int index) {
        ViewGroup page = (ViewGroup) ((ViewGroup) frame.findViewById(R.id.news_center_flinggalley)).getChildAt(0);
        int[] xy = new int[2];
        // A page holds rows of two cells: index / 2 picks the row and index % 2 the column, so
        // index 2 gives row 1, column 0, and index 1 gives row 0, column 1.
        View target = ((ViewGroup) ((ViewGroup) page.getChildAt(index / 2))).getChildAt(index % 2);
        target.getLocationOnScreen(xy);
        float x = xy[0] + target.getWidth() / 2f, y = xy[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t and land on the cell's centre 50 ms apart; they are
        // sent through the decor view so the gallery's own touch handling sees a tap.
        frame.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        frame.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
