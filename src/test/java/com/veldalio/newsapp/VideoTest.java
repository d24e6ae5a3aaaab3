/*
 * Tests that open article n1 through AppHost, find the content child tagged with a video Paragraph
 * and click the first Button inside it, then inspect VideoPlayer's VideoView through Robolectric's
 * ShadowVideoView. Before each test, every static field of RendererFactory is cleared so renderers
 * are rebuilt for the new application. Playback state changes are polled by `waitForState`, since
 * the expected state is read only after the click has returned.
 */
package com.veldalio.newsapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.veldalio.newsapp.api.model.DetailedNews;
import com.veldalio.newsapp.api.model.Paragraph;
import com.veldalio.newsapp.render.RendererFactory;
import com.veldalio.newsapp.ui.NewsDetailActivity;
import com.veldalio.newsapp.ui.VideoPlayer;
import com.veldalio.newsapp.utils.NewsDetailRender;
import com.veldalio.newsapp.utils.RenderListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Job 13: an article's video paragraph opens VideoPlayer, which plays the paragraph's URL in its VideoView. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * Path the tests expect on n1's video paragraph; it is also put into the JSON that the
     * NewsDetailRender test builds.
     */
    static final String URL = "http://media.news.example/v/n1.mp4";

    /** The renderers are kept in statics with the application context: a new test's application needs new ones. */
    @Before
    public void newRenderers() throws Exception {
        // set(null, null) only works when every declared field is static, non-final and of
        // reference type; any other field makes reflection throw before the test body runs.
        for (Field field : RendererFactory.class.getDeclaredFields()) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** From the start: opens n1 and taps the play button of its video paragraph. */
    static Activity play(AppHost host) throws Exception {
        // Each child of llContent must carry its Paragraph as its tag; the first child whose type
        // is "video" is used, and having none fails with an AssertionError.
        ViewGroup content = (ViewGroup) host.openArticle("n1").findViewById(R.id.llContent);
        for (int i = 0; i < content.getChildCount(); i++) {
            View item = content.getChildAt(i);
            if ("video".equals(((Paragraph) item.getTag()).type)) {
                return host.click(button(item));
            }
        }
        throw new AssertionError("no video paragraph");
    }

    /**
     * Depth-first, pre-order search returning the first Button found, the view itself if it is
     * one, or null when there is none; a view that is not a ViewGroup ends the loop at once.
     */
    static View button(View view) {
        if (view instanceof Button) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static ShadowVideoView video(Activity player) {
        return shadowOf((android.widget.VideoView) player.findViewById(R.id.vv));
    }

    /**
     * Polls up to 50 times, 20 ms apart (about one second), then asserts so a timeout reports the
     * state actually reached.
     */
    static void waitForState(ShadowVideoView video, int state) throws Exception {
        for (int i = 0; i < 50 && video.getCurrentVideoState() != state; i++) {
            Thread.sleep(20);
        }
        assertEquals(state, video.getCurrentVideoState());
    }

    @Test
    public void playButtonPlaysTheUrlAndBackStops() throws Exception {
        AppHost host = new AppHost();
        Activity player = play(host);
        assertEquals(VideoPlayer.class, player.getClass());
        ShadowVideoView video = video(player);
        assertEquals(URL, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        View back = player.findViewById(R.id.buttonBackforPlayer);
        assertEquals(View.VISIBLE, back.getVisibility());
        // The prepared listener is called by hand with a fresh MediaPlayer. The back button is
        // visible until preparation and hidden once settle has run the resulting UI work.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        host.settle();
        assertEquals(View.GONE, back.getVisibility());

        // Back must return to the article, and the video then reaches STOP.
        assertEquals(NewsDetailActivity.class, host.click(back).getClass());
        waitForState(video, ShadowVideoView.STOP);
    }

    @Test
    public void aPlayErrorSaysSoReleasesAndReturns() throws Exception {
        AppHost host = new AppHost();
        Activity player = play(host);
        ShadowVideoView video = video(player);
        // An error reported through the error listener must show the network error string as a
        // toast, close the player back to the article and leave the video SUSPENDed.
        video.getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(player.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
        assertEquals(NewsDetailActivity.class, host.settle().getClass());
        waitForState(video, ShadowVideoView.SUSPEND);
    }

    /** NewsDetailRender, which no screen uses, puts a play button on a video paragraph too; it opens the player. */
    @Test
    public void detailRenderPutsAPlayButtonOnTheVideo() throws Exception {
        AppHost host = new AppHost();
        Activity detail = host.openArticle("n1");
        final List<View> rendered = new ArrayList<View>();
        // Only onRendered matters here: it stores the root view that the render produced, and the
        // listener's other callbacks do nothing.
        new NewsDetailRender(detail, new RenderListener() {
            public void onStart() {}
            public void onPreRenderItem(Paragraph p) {}
            public void onPostRenderItem(View v, Paragraph p) {}
            public void onCompleted() {}
            public void onRendered(View rootView) { rendered.add(rootView); }
        }).renderContent(new DetailedNews(new JSONObject("{\"content\": [{\"type\": \"video\", \"value\": \"http://img.news.example/pic/n1v.jpg\", \"mediaUrl\": \"" + URL + "\"}], \"ad\": {}}")));
        // rendered.get(0) needs onRendered to have run by this point; host.current is the screen
        // left in front by the click, so the player is read from it.
        assertEquals(VideoPlayer.class, host.click(button(rendered.get(0))).getClass());
        assertEquals(URL, video(host.current).getVideoPath());
    }
}
