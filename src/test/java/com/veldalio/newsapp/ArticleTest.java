/*
 * Drives the article screen end to end through AppHost: it opens a headline, checks the rendered
 * text, animated image, read mark, related article, original-page links and in-text link, then
 * round-trips the kept DetailedNews through a Parcel. Other tests reopen a kept article after the
 * proxy port is set to 1, check an empty RecmdNewsLoader, and launch the detail screen from a data
 * Uri alone. Step order matters because openArticle, click and back each move the host's current
 * activity.
 */
package com.veldalio.newsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ant.gifview.GifView;
import com.veldalio.newsapp.api.model.DetailedNews;
import com.veldalio.newsapp.data.db.ReadNewsDBEngine;
import com.veldalio.newsapp.ui.NewsDetailActivity;
import com.veldalio.newsapp.ui.RecmdNewsLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 6: an article opened from the headlines renders its paragraphs, extras and links, is kept and marked read. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    @Test
    public void headlineOpensTheRenderedArticle() throws Exception {
        AppHost host = new AppHost();
        host.startApp();
        Activity detail = host.openArticle("n1");
        assertEquals(NewsDetailActivity.class, detail.getClass());
        // Joining every visible text with '|' lets each expected fragment be found by substring,
        // so partial fragments such as the date prefix may match inside a longer text.
        String texts = String.join("|", AppHost.texts(detail));
        for (String s : new String[] {"City opens new riverside park", "Daily Courier", "2023-11-", "opened on Saturday",
                "The new park", "Visitors can walk", "Opening day", "Mayor's speech", "(12)", "(3)", "Rail line to the airport", "Ice rink built"})
            assertTrue(s, texts.contains(s));
        // The animated image must sit inside the article body, and its file must have been
        // requested from the host's server at least once.
        assertTrue(AppHost.find(detail.findViewById(R.id.llContent), GifView.class) != null);
        assertTrue(host.server.count("/gif/n1.gif") > 0);
        assertTrue(new ReadNewsDBEngine(detail).isExist("n1"));
        // The first related row opens another article; back must then return this same detail
        // activity, not a new one.
        Activity related = host.click(((ViewGroup) detail.findViewById(R.id.listviewRecmdNews)).getChildAt(0));
        assertTrue(AppHost.texts(related).contains("Rail line to the airport gets faster trains"));
        assertEquals(detail, host.back());

        detail.findViewById(R.id.btnViewOriginal).performClick();
        assertEquals("http://m.news.example/article.html?nid=n1", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.showOriginalPage).performClick();
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Unlike btnViewOriginal's exact address, the page opened here carries extra query
        // parameters after '&'.
        assertTrue(page.getDataString().startsWith("http://m.news.example/article.html?nid=n1&"));

        // The kept article goes through a parcel, as in an Intent extra or saved state.
        DetailedNews kept = new NewsDetailStore(detail).getDetailedNews("n1");
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(kept, 0);
        // The read position is rewound to 0 first; without it, reading would start after the
        // written data.
        parcel.setDataPosition(0);
        DetailedNews copy = parcel.readParcelable(DetailedNews.class.getClassLoader());
        parcel.recycle();
        assertEquals(kept.paragraphs.length, copy.paragraphs.length);
        // Comparing the first paragraph's class shows the concrete Paragraph subtype survives the
        // parcel, not just the count.
        assertEquals(kept.paragraphs[0].getClass(), copy.paragraphs[0].getClass());

        // a web address in a paragraph is a link
        ViewGroup content = (ViewGroup) detail.findViewById(R.id.llContent);
        // Gathers the URLs of every URLSpan in every TextView of the body into one string, so the
        // check below fails if any further link appears anywhere in the article.
        String links = "";
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof TextView && ((TextView) content.getChildAt(i)).getText() instanceof Spanned) {
                Spanned text = (Spanned) ((TextView) content.getChildAt(i)).getText();
                for (URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) links += link.getURL();
            }
        }
        assertEquals("http://m.news.example/park", links);
    }

    @Test
    public void keptArticleReopensWhenTheServerIsUnreachable() throws Exception {
        AppHost host = new AppHost();
        host.startApp();
        host.openArticle("n1");
        host.back();
        System.setProperty("http.proxyPort", "1");
        // n1 was opened once above, so its kept copy is shown and the no-network panel stays
        // hidden.
        Activity detail = host.openArticle("n1");
        assertTrue(AppHost.texts(detail).contains("Mayor's speech"));
        assertEquals(View.GONE, detail.findViewById(R.id.no_network).getVisibility());
        host.back();
        // n2 was never opened, so nothing is kept: the no-network panel shows and the scrolling
        // content is hidden.
        detail = host.openArticle("n2");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.no_network).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.scvContent).getVisibility());
    }

    /** The next recommended or picture page of a loader with nothing loaded yet is empty. */
    @Test
    public void nextPagesOfAnEmptyRecommendationLoaderAreEmpty() {
        RecmdNewsLoader loader = new RecmdNewsLoader();
        assertTrue(loader.nextRecmdNewsPage().isEmpty());
        assertTrue(loader.nextHotImageNewsPage().isEmpty());
    }

    /** A link to the article, with the plain query marker, opens it. */
    @Test
    public void linkWithTheArticleIdOpensIt() throws Exception {
        AppHost host = new AppHost();
        // The detail screen starts straight from a data Uri with the id in its query, with no
        // startApp call or headline tap first.
        Activity detail = host.launch(new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .setData(Uri.parse("newsapp://?id=n1")));
        assertTrue(AppHost.texts(detail).contains("Mayor's speech"));
    }
}
