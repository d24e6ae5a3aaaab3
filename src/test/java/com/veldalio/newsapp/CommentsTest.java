/*
 * Exercises the comments flow from an opened article: openComments taps the comment area and fills
 * the nickname dialog, and send types text and taps send, each returning the activity the host is
 * on afterwards. The tests cover listing, sending, blank input, nickname trimming and reuse, reply
 * fields, paging, error retry, a pull made while a page is pending, and rows for groups that have
 * no comments. Request contents are checked by searching the host server's recorded requests as
 * one string, and HeadlinesTest's pull and more helpers drive the list gestures.
 */
package com.veldalio.newsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veldalio.newsapp.api.model.CommentsBuild;
import com.veldalio.newsapp.data.CommentsListAdapter;
import com.veldalio.newsapp.ui.CommentsActivity;
import com.veldalio.newsapp.ui.InputCommentsActivity;
import com.veldalio.newsapp.ui.NewsDetailActivity;
import com.veldalio.newsapp.ui.control.pullrefreshlistview.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 11: an article's comments list (pages, refresh); writing or replying, with a nickname asked first. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    /** Taps the article's comment area and answers the nickname dialog. */
    static Activity openComments(AppHost host, String nick) throws Exception {
        host.click(R.id.rlInputArea);
        // The nickname dialog is taken as the latest dialog shown, so this must follow directly
        // after the tap that raises it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextNick)).setText(nick);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle returns whichever activity is current once pending work has run: CommentsActivity
        // after a valid nickname, still the article after a blank one.
        return host.settle();
    }

    static Activity send(AppHost host, String text) throws Exception {
        ((EditText) host.current.findViewById(R.id.editTextInput)).setText(text);
        // Returns the activity the click leads to, so callers can tell whether the input screen
        // closed.
        return host.click(R.id.btnSend);
    }

    @Test
    public void commentsAreListedWrittenAndRefreshed() throws Exception {
        AppHost host = new AppHost();
        host.openArticle("n1");
        // The padded nickname goes out trimmed, as the 'nick=Zoe' request checked below shows.
        Activity comments = openComments(host, " Zoe ");
        assertEquals(CommentsActivity.class, comments.getClass());
        assertTrue(AppHost.texts(comments).containsAll(java.util.Arrays.asList("Needs more benches.", "Agreed, the fountain is great.")));

        // The insert count is noted first so the blank attempt can be shown to send nothing.
        int sent = host.server.count("/comment/insertcomment");
        Activity input = host.click(R.id.inputArea);
        assertEquals(InputCommentsActivity.class, send(host, "   ").getClass());
        assertEquals(input.getString(R.string.comments_is_null), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, host.server.count("/comment/insertcomment"));

        // A real comment closes the input screen back to the same comments activity; the space in
        // its body is form-encoded as %20.
        assertEquals(comments, send(host, "Great news"));
        assertEquals(comments.getString(R.string.comments_is_send_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(host.server.requests().toString().contains("nick=Zoe&content=Great%20news&nid=n1"));
        // A pull to refresh reloads the list, which then includes the comment just sent.
        HeadlinesTest.pull(host, (PullToRefreshListView) comments.findViewById(R.id.listViewComments));
        host.settle();
        assertTrue(AppHost.texts(comments).contains("Great news"));
    }

    @Test
    public void nicknameAskedOnceAndReplySendsBidAndRid() throws Exception {
        AppHost host = new AppHost();
        host.openArticle("n1");
        // A blank nickname is refused and the article stays on screen; the next call with 'Zoe'
        // succeeds.
        assertEquals(NewsDetailActivity.class, openComments(host, "  ").getClass());
        openComments(host, "Zoe");
        host.back();
        // Once a nickname is stored, the comment area opens comments directly, so the count of
        // shown dialogs must not grow.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Activity comments = host.click(R.id.rlInputArea);
        assertEquals(CommentsActivity.class, comments.getClass());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        ListView list = FavouritesTest.list(comments, R.id.listViewComments);
        int chen = 0;
        while (!"3".equals(((CommentsBuild) list.getAdapter().getItem(chen)).getCurrentComments().getId())) chen++;
        host.click(list.getAdapter().getView(chen, null, list));
        send(host, "Me too");
        // A reply adds support, reviewfirst, the group's bid and the replied row's rid after the
        // usual fields.
        assertTrue(host.server.requests().toString().contains("nick=Zoe&content=Me%20too&nid=n1&support=1&reviewfirst=0&bid=1&rid=3"));
    }

    @Test
    public void loadMoreAsksTheNextPageAndANetworkErrorRetries() throws Exception {
        AppHost host = new AppHost();
        host.openArticle("n1");
        Activity comments = openComments(host, "Zoe");
        PullToRefreshListView view = (PullToRefreshListView) comments.findViewById(R.id.listViewComments);
        int rows = view.getRefreshableView().getCount();
        // Asking for more sends page 2 with a page size of 20, and the row count is expected to
        // stay as it was.
        HeadlinesTest.more(host, view);
        assertTrue(host.server.requests().toString().contains("page=2&pageSize=20&nid=n1"));
        assertEquals(rows, view.getRefreshableView().getCount());

        // The current proxy port is kept so it can be put back before the retry; setting it to 1
        // makes the refresh fail.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        HeadlinesTest.pull(host, view);
        host.settle();
        View error = comments.findViewById(R.id.no_network);
        assertEquals(View.VISIBLE, error.getVisibility());
        System.setProperty("http.proxyPort", port);
        // Tapping the error panel retries with the restored port, hides the panel and shows the
        // comments again.
        host.click(error);
        assertEquals(View.GONE, error.getVisibility());
        assertTrue(AppHost.texts(comments).contains("Needs more benches."));
    }

    /** A pull while "more" is still waiting is not taken, and the later page is added to the list, not put in its place. */
    @Test
    @Config(qualifiers = "h2000dp") // the whole list in sight: its top and its end at once
    public void aPullWhileMoreIsPendingKeepsTheList() throws Exception {
        AppHost host = new AppHost();
        host.openArticle("n1");
        Activity comments = openComments(host, "Zoe");
        PullToRefreshListView view = (PullToRefreshListView) comments.findViewById(R.id.listViewComments);
        int rows = view.getRefreshableView().getCount();
        // An idle scroll state with the whole list in sight starts the 'more' request; the drag
        // from 100 down to 330 that follows is a pull begun while that request waits.
        view.onScrollStateChanged(view.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        HeadlinesTest.touch(view, MotionEvent.ACTION_DOWN, 100);
        HeadlinesTest.touch(view, MotionEvent.ACTION_MOVE, 130);
        HeadlinesTest.touch(view, MotionEvent.ACTION_MOVE, 330);
        HeadlinesTest.touch(view, MotionEvent.ACTION_UP, 330);
        // After settling, page 2 has been asked for, yet the row count and the first comment are
        // unchanged, so the pull did not replace the list.
        host.settle();
        assertTrue(host.server.requests().toString().contains("page=2&pageSize=20&nid=n1"));
        assertEquals(rows, view.getRefreshableView().getCount());
        assertTrue(AppHost.texts(comments).contains("Needs more benches."));
    }

    /** A group without comments (no "comment" array, or an empty one) gets a row that is neither null nor a recycled row showing another comment. */
    @Test
    public void aGroupWithoutCommentsGetsAnEmptyRow() throws Exception {
        AppHost host = new AppHost();
        host.openArticle("n1");
        ListView list = FavouritesTest.list(openComments(host, "Zoe"), R.id.listViewComments);
        CommentsBuild shown = (CommentsBuild) list.getAdapter().getItem(0);
        // A separate adapter holds the first real group plus two groups with no comments: one
        // lacking the 'comment' key and one with an empty array.
        CommentsListAdapter adapter = new CommentsListAdapter(list.getContext(), java.util.Arrays.asList(shown,
                new CommentsBuild(new JSONObject("{\"bid\": \"9\"}")), new CommentsBuild(new JSONObject("{\"bid\": \"9\", \"comment\": []}"))));
        // Row 0's comment text is the reference that every reused row is compared against.
        String text = ((TextView) adapter.getView(0, null, list).findViewById(R.id.textViewComments)).getText().toString();
        for (int i = 1; i <= 2; i++) {
            View empty = adapter.getView(i, null, list);
            assertNotNull(empty);
            // Handing row 0's view to an empty group as its recycled view must not leave row 0's
            // comment visible; a row without that text view passes too.
            TextView recycled = (TextView) adapter.getView(i, adapter.getView(0, null, list), list).findViewById(R.id.textViewComments);
            if (recycled != null) assertNotEquals(text, recycled.getText().toString());
            // The reverse holds as well: an empty row passed back as convertView for position 0
            // must still show row 0's comment.
            assertEquals(text, ((TextView) adapter.getView(0, empty, list).findViewById(R.id.textViewComments)).getText().toString());
        }
    }
}
