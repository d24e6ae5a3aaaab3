/*
 * Covers the main FrameworkActivity's left menu, right panel, and back and search keys, then tests
 * two utility classes on their own: DynamicLayouter moving a panel from fed motion events, and
 * EventAggregator delivering an event while a subscriber leaves. press sends a key down then up,
 * feed builds a single-pointer event at y 50, and translationX samples a slide animation's matrix
 * at a given time.
 */
package com.veldalio.newsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;

import com.veldalio.newsapp.ui.SearchActivity;
import com.veldalio.newsapp.ui.fragment.NewsChannelFragment;
import com.veldalio.newsapp.ui.fragment.SubscribeMainFragment;
import com.veldalio.newsapp.ui.fragment.VoteFragment;
import com.veldalio.utils.DynamicLayouter;
import com.veldalio.utils.EventAggregator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 2: the main frame's left menu, right panel, back key and search key. */
@RunWith(RobolectricTestRunner.class)
public class FrameTest {

    @Test
    public void leftMenuSwitchesSectionsAndRightPanelOpens() throws Exception {
        AppHost host = new AppHost();
        FrameworkActivity frame = (FrameworkActivity) host.startApp();
        host.click(R.id.showLeft);
        assertTrue(frame.getSlidingMenu().isMenuShowing());
        ListView menu = (ListView) frame.findViewById(R.id.leftMenu);
        // The left menu holds three entries.
        assertEquals(3, menu.getCount());

        Class<?>[] sections = { SubscribeMainFragment.class, VoteFragment.class, NewsChannelFragment.class };
        String[] titles = { "Subscriptions", "Vote", "Headlines" };
        for (int i = 0; i < 3; i++) {
            // (i + 1) % 3 clicks positions 1, 2 and then 0, so the loop ends back on the first
            // entry, the headlines section.
            int position = (i + 1) % 3;
            menu.performItemClick(menu.getChildAt(position), position, position);
            host.settle();
            assertEquals(sections[i], frame.getSupportFragmentManager().findFragmentById(R.id.centerContainer).getClass());
            assertEquals(titles[i], ((android.widget.TextView) frame.findViewById(R.id.textViewTitle)).getText().toString());
            // Each pick also closes the menu.
            assertFalse(frame.getSlidingMenu().isMenuShowing());
        }
        // back on the headlines restores its list
        assertTrue(AppHost.texts(frame).contains("City opens new riverside park"));

        host.click(R.id.showRight);
        assertTrue(frame.getSlidingMenu().isSecondaryMenuShowing());
        assertTrue(AppHost.texts(frame).contains("Settings"));
    }

    @Test
    public void backClosesTheMenuThenWarnsAndSearchKeyOpensSearch() throws Exception {
        AppHost host = new AppHost();
        FrameworkActivity frame = (FrameworkActivity) host.startApp();
        host.click(R.id.showLeft);
        // With the menu open, Back only closes it, and no toast is shown.
        press(frame, KeyEvent.KEYCODE_BACK);
        assertFalse(frame.getSlidingMenu().isMenuShowing());
        assertEquals(null, ShadowToast.getLatestToast());

        press(frame, KeyEvent.KEYCODE_BACK); // the first press only warns; a second one would exit
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(frame.isFinishing());

        press(frame, KeyEvent.KEYCODE_SEARCH);
        // The search key leads to SearchActivity once pending work has run.
        assertEquals(SearchActivity.class, host.settle().getClass());
    }

    private static void press(FrameworkActivity frame, int key) {
        // A full down-and-up pair is sent, so a handler acting on either half sees the key.
        frame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        frame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    /** A right-hand panel dragged by a finger follows it, and on release slides on from where it is. */
    @Test
    public void draggedPanelFollowsTheFingerAndSlidesFromWhereItIs() {
        View panel = new View(RuntimeEnvironment.getApplication());
        // The panel spans x 880 to 1080 (200 wide), and the layouter is given those same two
        // bounds.
        panel.layout(880, 0, 1080, 100);
        DynamicLayouter layouter = new DynamicLayouter(panel, DynamicLayouter.Orientation.RIGHT, 880, 1080);
        feed(layouter, MotionEvent.ACTION_DOWN, 500);
        feed(layouter, MotionEvent.ACTION_MOVE, 550);
        // Moving the finger from 500 to 550 shifts the panel's left edge by the same 50, from 880
        // to 930.
        assertEquals(930, panel.getLeft());

        feed(layouter, MotionEvent.ACTION_UP, 550); // more than half shown: it slides back in, 50 to the left
        Animation slide = panel.getAnimation();
        // initialize takes the view's width and height, then its parent's, so the animation can
        // size its movement before it is sampled.
        slide.initialize(200, 100, 1080, 100);
        slide.setStartTime(0);
        // At time 0 the slide starts from where the panel was left, offset 0; by 250 ms it has
        // moved the full 50 back.
        assertEquals(0f, translationX(slide, 0), 0.5f);
        assertEquals(-50f, translationX(slide, 250), 0.5f);
    }

    /** A subscriber that unsubscribes while an event is told does not keep the next one from hearing it. */
    @Test
    public void subscriberLeavingDuringAnEventLetsTheOthersHearIt() {
        final List<Object> heard = new ArrayList<Object>();
        EventAggregator.subscribe(4201, new EventAggregator.Callback() {
            @Override
            public void eventOccured(Object param) {
                // This subscriber removes itself from inside the notification, while the
                // subscribers for this event are being called.
                EventAggregator.unsubscribe(4201, this);
            }
        });
        EventAggregator.subscribe(4201, new EventAggregator.Callback() {
            @Override
            public void eventOccured(Object param) {
                heard.add(param);
            }
        });
        EventAggregator.notify(4201, "refresh");
        // The second subscriber still hears the event exactly once.
        assertEquals(List.of("refresh"), heard);
    }

    private static void feed(DynamicLayouter layouter, int action, float x) {
        // Down and event times are both now; y 50 lies inside the panel's height of 100.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 50, 0);
        layouter.feedMotionEvent(e);
        e.recycle();
    }

    private static float translationX(Animation animation, long time) {
        Transformation t = new Transformation();
        // getTransformation fills t for the given time, and the x translation is read from the
        // matrix's translation slot.
        animation.getTransformation(time, t);
        float[] values = new float[9];
        t.getMatrix().getValues(values);
        return values[Matrix.MTRANS_X];
    }
}
