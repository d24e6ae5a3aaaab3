/*
 * Tests the Like and Dislike buttons on article n1. Counts shown in parentheses are the article's
 * own numbers, and plain numbers are those the server returned for a vote. A vote disables the
 * opposite button, a second tap withdraws the vote, and a failed request leaves the counts and
 * buttons as they were.
 */
package com.veldalio.newsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 8: Like / Dislike send upOrDown and show the server's counts; a second tap withdraws the vote. */
@RunWith(RobolectricTestRunner.class)
public class VoteUpDownTest {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void voteShowsTheServerCountsAndASecondTapWithdrawsIt() throws Exception {
        AppHost host = new AppHost();
        host.startApp();
        Activity detail = host.openArticle("n1");
        // Opening a related article and going back checks the vote counts still start from the
        // article's own numbers, "(3)" for dislikes.
        host.click(((ViewGroup) detail.findViewById(R.id.listviewRecmdNews)).getChildAt(0)); // a related article
        assertEquals(detail, host.back());
        assertEquals("(3)", text(detail, R.id.textViewUnsupportCount));
        int sent = host.server.count("/news/upOrDown?nid=n1&");
        host.click(R.id.btnUnsupport); // 1 supports, 0 opposes, -1 withdraws
        assertEquals(sent + 1, host.server.count("/news/upOrDown?nid=n1&"));
        // After the vote the server's count "4" is shown without parentheses, and Like is disabled
        // while the dislike stands.
        assertEquals("4", text(detail, R.id.textViewUnsupportCount));
        assertFalse(detail.findViewById(R.id.btnSupport).isEnabled());
        host.click(R.id.btnUnsupport);
        assertEquals("3", text(detail, R.id.textViewUnsupportCount));
        assertEquals("Undo dislike", ShadowToast.getTextOfLatestToast());
        host.click(R.id.btnSupport);
        assertEquals("13", text(detail, R.id.textViewSupportCount));
        assertFalse(detail.findViewById(R.id.btnUnsupport).isEnabled());

        host.back(); // the kept article has the vote: reopened, a tap withdraws it
        detail = host.openArticle("n1");
        // The reopened article shows the kept Like count "(13)", and its Like button still holds
        // the vote, so one tap withdraws it down to 12.
        assertEquals("(13)", text(detail, R.id.textViewSupportCount));
        host.click(R.id.btnSupport);
        assertEquals("12", text(detail, R.id.textViewSupportCount));
    }

    @Test
    public void voteFailsWhenTheServerIsUnreachable() throws Exception {
        AppHost host = new AppHost();
        host.startApp();
        Activity detail = host.openArticle("n1");
        // Port 1 gives the vote request no proxy to reach, so the tap fails.
        System.setProperty("http.proxyPort", "1");
        host.click(R.id.btnSupport);
        assertEquals("Like failed", ShadowToast.getTextOfLatestToast());
        // A failed Like changes nothing: the count stays "(12)" and Dislike stays enabled.
        assertEquals("(12)", text(detail, R.id.textViewSupportCount));
        assertTrue(detail.findViewById(R.id.btnUnsupport).isEnabled());
    }
}
