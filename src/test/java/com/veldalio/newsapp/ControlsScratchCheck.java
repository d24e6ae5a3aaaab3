package com.veldalio.newsapp;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.veldalio.newsapp.ui.control.PivotImageViewer;
import com.veldalio.newsapp.ui.control.pullrefreshlistview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlsScratchCheck {
    static <T> List<T> find(View v, Class<T> c, List<T> out) {
        if (c.isInstance(v) && v.isShown()) out.add(c.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), c, out);
        return out;
    }

    static void drag(View v, float x, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 10; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, y1, 0));
    }

    static void drag2(View v, float x0, float x1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 50, 0));
        for (int i = 1; i <= 10; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x1, 50, 0));
    }

    @Test
    public void check() throws Exception {
        AppHost host = new AppHost();
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        host.launch(intent);
        intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), FrameworkActivity.class.getName());
        Activity a = host.launch(intent);
        System.out.println("Screen: " + a.getClass().getName() + " " + AppHost.texts(a));
        List<PullToRefreshListView> lists = find(a.getWindow().getDecorView(), PullToRefreshListView.class, new ArrayList<>());
        System.out.println("lists " + lists.size());
        PullToRefreshListView l = lists.get(0);
        System.out.println("list count " + l.getRefreshableView().getCount() + " h=" + l.getHeight());
        List<PivotImageViewer> piv = find(a.getWindow().getDecorView(), PivotImageViewer.class, new ArrayList<>());
        System.out.println("pivots " + piv.size() + " " + (piv.isEmpty() ? "" : AppHost.texts(a).toString()));
        AppHost.picture(a, "/tmp/ctl-news.png");
        drag(l, 100, 50, 700);
        System.out.println("after pull: " + AppHost.texts(a));
        host.settle();
        System.out.println("after settle: " + AppHost.texts(a));
        l.getRefreshableView().setSelection(l.getRefreshableView().getCount() - 1);
        host.settle();
        l.onScrollStateChanged(l.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        host.settle();
        System.out.println("after more count " + l.getRefreshableView().getCount());
        a.findViewById(R.id.butExt).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity();
        System.out.println("ext -> " + next + " " + next.getExtras());
        Activity cp = org.robolectric.Robolectric.buildActivity(com.veldalio.newsapp.ui.ChannelPreferenceActivity.class, next).setup().get();
        System.out.println("channel editor: " + AppHost.texts(cp));
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.channelPager)).setCurrentItem(2);
        host.settle();
        System.out.println("pager item 2: " + AppHost.texts(a));
        List<PivotImageViewer> pv = find(a.getWindow().getDecorView(), PivotImageViewer.class, new ArrayList<>());
        drag(pv.get(0), 300, 100, 100);
        FrameworkActivity fa = (FrameworkActivity) a;
        fa.mTargetFragmentIndex = 1; fa.performReplaceFragment();
        host.settle();
        System.out.println("subscriptions: " + AppHost.texts(a));
        AppHost.picture(a, "/tmp/ctl-sub.png");
        List<com.veldalio.newsapp.ui.control.flinggallery.FlingGallery> fg = find(a.getWindow().getDecorView(), com.veldalio.newsapp.ui.control.flinggallery.FlingGallery.class, new ArrayList<>());
        System.out.println("fling galleries " + fg.size() + " children " + (fg.isEmpty() ? -1 : fg.get(0).getChildCount()));
        fa.mTargetFragmentIndex = 2; fa.performReplaceFragment();
        host.settle();
        System.out.println("vote: " + AppHost.texts(a));
        com.veldalio.newsapp.ui.control.flinggallery.FlingGallery g = new com.veldalio.newsapp.ui.control.flinggallery.FlingGallery(a);
        g.setIsGalleryCircular(false);
        final int[] pos = {-1};
        g.registerObserver(p -> pos[0] = p);
        g.setAdapter(new android.widget.ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] {"A", "B", "C"}));
        g.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        g.layout(0, 0, 300, 200);
        drag2(g, 250, 20);
        System.out.println("fling pos " + pos[0] + " tx1=" + g.getChildAt(1).getTranslationX());
        drag2(g, 250, 20); drag2(g, 250, 20);
        System.out.println("fling pos after 3 " + pos[0]);
        g.setSelection(0);
        System.out.println("fling pos sel0 " + pos[0]);
        for (String cls : new String[] {"com.veldalio.newsapp.ui.AboutActivity", "com.veldalio.newsapp.ui.SearchActivity"}) {
            Intent i = new Intent(); i.setClassName(RuntimeEnvironment.getApplication(), cls);
            try { Activity x = host.launch(i); System.out.println(cls + ": " + AppHost.texts(x));
                com.veldalio.newsapp.ui.search.SearchBar sb = (com.veldalio.newsapp.ui.search.SearchBar) x.findViewById(R.id.searchbar);
                if (sb != null) { sb.setSearchEditText("park"); x.findViewById(R.id.buttonSearchBar).performClick(); host.settle(); System.out.println("search results: " + AppHost.texts(x));
                  x.onBackPressed(); host.settle(); System.out.println("history: " + AppHost.texts(x)); AppHost.picture(x, "/tmp/ctl-hist.png");
                  x.findViewById(R.id.buttonSearchRecordListDelete).performClick(); host.settle(); System.out.println("after delete: " + AppHost.texts(x)); } AppHost.picture(x, "/tmp/ctl-" + x.getClass().getSimpleName() + ".png"); } catch (Throwable t) { System.out.println(cls + " FAILED " + t); }
        }
        Intent v = new Intent(); v.setClassName(RuntimeEnvironment.getApplication(), "com.veldalio.newsapp.ui.VideoPlayer"); v.putExtra("url", "http://api.news.example/v.mp4"); v.putExtra("size", "1000");
        try { Activity x = host.launch(v); System.out.println("video: " + AppHost.texts(x)); } catch (Throwable t) { t.printStackTrace(System.out); }
    }
}
