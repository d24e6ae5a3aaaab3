package com.veldalio.newsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veldalio.newsapp.ui.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Job 20: WebActivity opens the "url" extra; back, forward, refresh and home drive the page (the WebView is Robolectric's). */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
    static final String HOME = "http://m.news.example/article.html?nid=n1", LINK = "http://m.news.example/article.html?nid=n2";

    @Test
    public void opensTheUrlAndNavigates() throws Exception {
        AppHost host = new AppHost();
        Activity web = host.launch(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", HOME));
        WebView view = (WebView) web.findViewById(R.id.authWebView);
        ShadowWebView shadow = shadowOf(view);
        assertEquals(HOME, shadow.getLastLoadedUrl());
        // Backward is disabled while the page has no history.
        assertFalse(web.findViewById(R.id.buttonBackward).isEnabled());

        // true means the activity loads the link itself and shows the loading layout.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, LINK));
        assertTrue(web.findViewById(R.id.loadingLayout).isShown());
        assertEquals(LINK, shadow.getLastLoadedUrl());
        // History is pushed by hand so back and forward have entries to move between.
        shadow.pushEntryToHistory(HOME);
        shadow.pushEntryToHistory(LINK);
        shadow.getWebViewClient().onPageFinished(view, LINK);
        assertFalse(web.findViewById(R.id.loadingLayout).isShown());

        host.click(R.id.buttonBackward);
        // Going back makes HOME current and enables forward.
        assertEquals(HOME, view.getUrl());
        assertTrue(web.findViewById(R.id.buttonForward).isEnabled());
        host.click(R.id.buttonForward);
        assertEquals(LINK, view.getUrl());
        host.click(R.id.buttonRefresh);
        assertEquals(1, shadow.getReloadInvocations());
        shadow.getWebViewClient().shouldOverrideUrlLoading(view, LINK + "&page=2");
        // Home loads the "url" extra again, whatever links were followed since.
        host.click(R.id.buttonHome);
        assertEquals(HOME, shadow.getLastLoadedUrl());
    }

    /** A link while a page loads is not lost; a page that fails is loaded once more from the cache; the next clean page goes back to the network; back with no history closes. */
    @Test
    public void failedPageRetriesFromCacheAndBackCloses() throws Exception {
        AppHost host = new AppHost();
        Activity web = host.launch(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", HOME));
        WebView view = (WebView) web.findViewById(R.id.authWebView);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Marks HOME as loading, so the link below arrives mid-load.
        client.onPageStarted(view, HOME, null);
        // a link tapped (or a redirect) while the page is still loading is left to the WebView, not swallowed
        assertFalse(client.shouldOverrideUrlLoading(view, LINK));
        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", HOME);
        // Changes the last loaded URL so the assert below proves HOME was loaded again.
        view.loadUrl("about:blank");
        // The first finish after an error reloads HOME with LOAD_CACHE_ELSE_NETWORK.
        client.onPageFinished(view, HOME);
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, view.getSettings().getCacheMode());
        assertEquals(HOME, shadowOf(view).getLastLoadedUrl());
        // The next finish without an error restores LOAD_DEFAULT.
        client.onPageFinished(view, HOME);
        assertEquals(WebSettings.LOAD_DEFAULT, view.getSettings().getCacheMode());
        assertFalse(web.findViewById(R.id.loadingLayout).isShown());

        // Back with no history closes the activity.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
    }
}
