package com.veldalio.newsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ListView;

import com.veldalio.newsapp.ui.SearchActivity;
import com.veldalio.newsapp.ui.fragment.NewsChannelFragment;
import com.veldalio.newsapp.ui.fragment.SubscribeMainFragment;
import com.veldalio.newsapp.ui.fragment.VoteFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
        assertEquals(3, menu.getCount());

        Class<?>[] sections = { SubscribeMainFragment.class, VoteFragment.class, NewsChannelFragment.class };
        String[] titles = { "Subscriptions", "Vote", "Headlines" };
        for (int i = 0; i < 3; i++) {
            int position = (i + 1) % 3;
            menu.performItemClick(menu.getChildAt(position), position, position);
            host.settle();
            assertEquals(sections[i], frame.getSupportFragmentManager().findFragmentById(R.id.centerContainer).getClass());
            assertEquals(titles[i], ((android.widget.TextView) frame.findViewById(R.id.textViewTitle)).getText().toString());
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
        press(frame, KeyEvent.KEYCODE_BACK);
        assertFalse(frame.getSlidingMenu().isMenuShowing());
        assertEquals(null, ShadowToast.getLatestToast());

        press(frame, KeyEvent.KEYCODE_BACK); // the first press only warns; a second one would exit
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(frame.isFinishing());

        press(frame, KeyEvent.KEYCODE_SEARCH);
        assertEquals(SearchActivity.class, host.settle().getClass());
    }

    private static void press(FrameworkActivity frame, int key) {
        frame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        frame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }
}
