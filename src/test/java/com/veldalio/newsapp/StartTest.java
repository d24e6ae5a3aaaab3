package com.veldalio.newsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.veldalio.newsapp.init.db.NewsChannelDBEngine;
import com.veldalio.newsapp.ui.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    }
}
