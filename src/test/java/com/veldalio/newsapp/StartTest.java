/*
 * Start-up tests. Launching the splash fetches the ad and the init data, fills the channel table
 * and, on a first run, leads to a four-page guide whose last page opens the main frame; a second
 * launch goes straight to the frame. InitManager is then asked to update again with data already
 * stored and must call its listener exactly once. A separate test opens the subscription database
 * at version 2 after the engine has created it, and checks that the table can still be queried.
 */
package com.veldalio.newsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;

import com.veldalio.newsapp.init.AppInitData;
import com.veldalio.newsapp.init.InitManager;
import com.veldalio.newsapp.init.db.NewsChannelDBEngine;
import com.veldalio.newsapp.init.db.SubscriptionDBEngine;
import com.veldalio.newsapp.init.db.SubscriptionDBHelper;
import com.veldalio.newsapp.ui.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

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
        // Four channel records are stored from the init data.
        assertEquals(4, new NewsChannelDBEngine(guide).getRecordList().size());

        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // The start button is on the last page, index 3.
        pager.setCurrentItem(3);
        guide.findViewById(R.id.start_view).performClick();
        assertEquals(FrameworkActivity.class, host.settle().getClass());

        Activity next = host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        assertEquals(FrameworkActivity.class, next.getClass());
        assertTrue(AppHost.texts(next).contains("Headlines"));

        // A fetch whose version is already stored still reports that it finished.
        final List<Object> calls = new ArrayList<Object>();
        // Both callbacks add to one list, so its size shows that exactly one fired, and its
        // element shows which one.
        InitManager.getInstance(next).updateDataFormNetwork(new InitManager.UpdateDatabaseListener() {
            @Override
            public void onUpdateFinished(AppInitData data) {
                calls.add(data);
            }

            @Override
            public void onError(Exception e) {
                calls.add(e);
            }
        });
        host.settle();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0) instanceof AppInitData);
    }

    /** Opening the subscription database at a higher version keeps a subscription table to read and write. */
    @Test
    public void subscriptionTableStaysAfterADatabaseUpgrade() {
        Context app = RuntimeEnvironment.getApplication();
        // Creating the engine first creates the database at the engine's own version.
        new SubscriptionDBEngine(app);
        // Opening at version 2 makes SQLiteOpenHelper run its upgrade when the stored version is
        // lower.
        SQLiteDatabase db = new SubscriptionDBHelper(app, SubscriptionDBHelper.DB_NAME, null, 2).getWritableDatabase();
        // rawQuery on a missing table throws, so a count(*) row shows the table is there.
        Cursor c = db.rawQuery("select count(*) from " + SubscriptionDBHelper.TABLE_NAME_SUBSCRIPTION, null);
        assertTrue(c.moveToFirst());
        c.close();
        db.close();
    }
}
