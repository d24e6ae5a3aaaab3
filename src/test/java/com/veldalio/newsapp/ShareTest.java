/*
 * Share tests on the article page. A helper taps share, unwraps the chooser intent and returns the
 * text of the SEND intent inside it. With the server up, the text is the title in the escaped
 * brackets followed by a short URL, which is fetched once and reused. With the server unreachable,
 * only the bracketed title is sent.
 */
package com.veldalio.newsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: Share asks the server for a short URL once, then opens the share chooser with title and short URL. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    static String shared(AppHost host) throws Exception {
        Activity detail = host.click(R.id.btnTitlebarShare);
        // The share button starts a chooser that wraps the SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareSendsTitleAndShortUrl() throws Exception {
        AppHost host = new AppHost();
        host.startApp();
        host.openArticle("n1");
        int asked = host.server.count("/util/shortenUrlService");
        String text = shared(host);
        // The text must be the title followed by the short-link host and word characters.
        assertTrue(text, text.matches("\u3010City opens new riverside park\u3011http://s\\.news\\.example/\\w+"));
        // The article's full URL is sent URL-encoded.
        assertTrue(host.server.requests().toString().contains("shortenUrlService?version=1.0&action=shorten&url=http%3A%2F%2Fm.news.example%2Farticle.html%3Fnid%3Dn1"));
        assertEquals(text, shared(host));
        // The second share reused the first short URL, so there is one request in all.
        assertEquals(asked + 1, host.server.count("/util/shortenUrlService"));
    }

    @Test
    public void shareWithoutShortUrlWhenTheServerIsUnreachable() throws Exception {
        AppHost host = new AppHost();
        host.startApp();
        host.openArticle("n1");
        // Nothing listens on port 1, so the short URL request fails.
        System.setProperty("http.proxyPort", "1");
        assertEquals("\u3010City opens new riverside park\u3011", shared(host));
    }
}
