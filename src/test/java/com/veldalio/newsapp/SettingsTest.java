/*
 * Settings tests opened from the right panel. Cleaning the cache is checked through the size
 * label, a toast and the emptied news list cache; the update check is checked through its toast,
 * and About through the version text. The push and image switches are flipped by tapping their
 * rows, then read again from a freshly opened settings screen, which shows whether the choice was
 * stored.
 */
package com.veldalio.newsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.veldalio.newsapp.ui.AboutActivity;
import com.veldalio.newsapp.ui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 16: settings from the right panel: switches kept, cache cleared, update check, About. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsAreKeptCacheIsClearedAndAboutOpens() throws Exception {
        AppHost host = new AppHost();
        host.startApp();
        host.click(R.id.showRight);
        Activity settings = host.click(R.id.btn_settings);
        assertEquals(SettingsActivity.class, settings.getClass());
        // Data is already cached after start, so the size is not zero.
        assertNotEquals("0B", text(settings, R.id.textviewAppCacheSize));

        host.click(R.id.settings_item_clean);
        assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0B", text(settings, R.id.textviewAppCacheSize));
        // Cleaning also drops the stored news list for c1.
        assertNull(new NewsListCache(settings).getNewsListResponse("c1"));

        // Tapping the rows rather than the check boxes flips each switch once.
        settings.findViewById(R.id.settings_item_push).performClick();
        settings.findViewById(R.id.settings_item_load_image).performClick();
        host.click(R.id.settings_item_check_update);
        assertEquals("没有新版本！", ShadowToast.getTextOfLatestToast());

        Activity about = host.click(R.id.settings_item_about);
        assertEquals(AboutActivity.class, about.getClass());
        assertTrue(AppHost.texts(about).contains(((SettingsActivity) settings).getVersion()));
        // Back from About, then back from settings to the frame.
        host.click(R.id.btnBack);
        host.click(R.id.btnBack);

        // opened again, the switches show what was chosen
        settings = host.click(R.id.btn_settings);
        // After one tap each, push ends off and image loading without Wi-Fi ends on.
        assertFalse(((CheckBox) settings.findViewById(R.id.checkboxPush)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.checkboxNoWifiLoadImgs)).isChecked());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
