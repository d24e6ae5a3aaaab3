package com.veldalio.newsapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.veldalio.newsapp.init.NewsChannel;
import com.veldalio.newsapp.init.NewsChannelSelector;
import com.veldalio.newsapp.init.db.NewsChannelDBEngine;

import org.askerov.dynamicgid.DynamicGridView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** Job 4: the bar's "+" opens the channel editor; what is added, dragged or removed there shows in the bar after Back. */
@RunWith(RobolectricTestRunner.class)
public class ChannelEditTest {

    /** The bar's channels in order, the marked one starred. */
    static String bar(Activity a) {
        ViewGroup g = (ViewGroup) a.findViewById(R.id.pnlCategories);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < g.getChildCount(); i++) b.append(g.getChildAt(i).isSelected() ? " *" : " ").append(g.getChildAt(i).getTag());
        return b.toString().trim();
    }

    static void touch(View grid, long down, int action, View at) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Holds the finger on an item until edit mode starts, then moves it onto another item and lifts it. */
    static void drag(DynamicGridView grid, int from, int to) {
        long down = SystemClock.uptimeMillis();
        touch(grid, down, MotionEvent.ACTION_DOWN, grid.getChildAt(from));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(grid, down, MotionEvent.ACTION_MOVE, grid.getChildAt(to));
        touch(grid, down, MotionEvent.ACTION_UP, grid.getChildAt(to));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(DynamicGridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editedChannelsShowInTheBarAfterBack() throws Exception {
        AppHost host = new AppHost();
        Activity main = host.startApp();
        assertEquals("*Headlines Tech Sports", bar(main));

        Activity editor = host.click(R.id.butExt);
        DynamicGridView selected = (DynamicGridView) editor.findViewById(R.id.selectedChannels);
        tap((DynamicGridView) editor.findViewById(R.id.deselectedChannels), 0);
        drag(selected, 2, 1);
        assertEquals("[Back, Channels, My channels (hold and drag to reorder, tap to remove), Headlines, Sports, Tech, Culture, More channels (tap to add)]",
                AppHost.texts(editor).toString());
        host.click(R.id.btnBack);
        assertEquals("*Headlines Sports Tech Culture", bar(main));
        ViewPager pager = (ViewPager) main.findViewById(R.id.channelPager);
        assertEquals(4, pager.getAdapter().getCount());

        // The primary (first) channel can be neither dragged away nor removed; removing the channel on screen
        // goes back to the first one, and the bar still follows the pager afterwards.
        pager.setCurrentItem(1);
        editor = host.click(R.id.butExt);
        selected = (DynamicGridView) editor.findViewById(R.id.selectedChannels);
        drag(selected, 1, 0);
        tap(selected, 0);
        tap(selected, 1);
        host.click(R.id.btnBack);
        assertEquals("*Headlines Tech Culture", bar(main));
        pager.setCurrentItem(1);
        host.settle();
        assertEquals("Headlines *Tech Culture", bar(main));

        // A caller that edits the list it stored and passes it again keeps the edited list.
        NewsChannelSelector selector = NewsChannelSelector.getInstance(main);
        List<NewsChannel> all = selector.getAllNewsChannelList();
        selector.updateNewsChannelDB(all);
        all.remove(all.size() - 1);
        int kept = all.size();
        selector.updateNewsChannelDB(all);
        assertEquals(kept, selector.getAllNewsChannelList().size());
        assertEquals(kept, new NewsChannelDBEngine(main).getRecordList().size());
    }
}
