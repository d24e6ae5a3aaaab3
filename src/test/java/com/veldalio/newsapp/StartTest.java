package com.veldalio.newsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.veldalio.newsapp.init.db.NewsChannelDBEngine;
import com.veldalio.newsapp.ui.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Job 1: the splash fetches the ad and the init data; the first run goes through the guide, later runs straight to the main frame. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsGuideThenLaterRunsGoStraightToTheFrame() throws Exception {
        AppHost host = new AppHost();
        Activity guide = host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        assertEquals(GuideActivity.class, guide.getClass());
        assertTrue(host.server.count("/util/advertising") > 0);
        assertTrue(host.server.count("/category/initialize") > 0);
        assertEquals(4, new NewsChannelDBEngine(guide).getRecordList().size());

        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        guide.findViewById(R.id.start_view).performClick();
        assertEquals(FrameworkActivity.class, host.settle().getClass());

        Activity next = host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        assertEquals(FrameworkActivity.class, next.getClass());
        assertTrue(AppHost.texts(next).contains("Headlines"));

        // The splash logo fades in, then out, and stays hidden while the splash goes on (frames drawn as on a screen).
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View root = splash.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            root.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertEquals(View.GONE, splash.findViewById(R.id.splash_logo).getVisibility());
    }
}
