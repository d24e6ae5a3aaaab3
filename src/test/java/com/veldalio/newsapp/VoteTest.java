/*
 * One test opens the left menu's vote section while the proxy port points at a closed socket,
 * expects the retry view and no page loaded, then restores the port and taps retry.
 */
package com.veldalio.newsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

/** Job 19: the left menu's vote section shows the server's current activity page; without an answer it offers a retry. */
@RunWith(RobolectricTestRunner.class)
public class VoteTest {

    @Test
    public void voteSectionShowsTheActivityPageAndRetriesAfterANetworkError() throws Exception {
        AppHost host = new AppHost();
        FrameworkActivity frame = (FrameworkActivity) host.startApp();
        String port = System.getProperty("http.proxyPort");
        // The socket is closed at the end of the try block, leaving a free port with no listener
        // so every request through the proxy is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        host.click(R.id.showLeft);
        ListView menu = (ListView) frame.findViewById(R.id.leftMenu);
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        host.settle();
        WebView web = (WebView) frame.findViewById(R.id.webView);
        View retry = frame.findViewById(R.id.no_network);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertNull(shadowOf(web).getLastLoadedUrl());

        System.setProperty("http.proxyPort", port);
        // Counting the activity requests before and after the tap shows the retry sent exactly one
        // request.
        int asked = host.server.count("/util/activity?act=1&devid=");
        host.click(retry);
        assertEquals(asked + 1, host.server.count("/util/activity?act=1&devid="));
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        // The web view must load the page URL that the server's activity answer carries.
        assertEquals("http://m.portal.example/vote", shadowOf(web).getLastLoadedUrl());
    }
}
