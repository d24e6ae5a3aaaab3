package com.veldalio.newsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.veldalio.newsapp.api.model.News;
import com.veldalio.newsapp.ui.TopicNewsActivity;
import com.veldalio.newsapp.ui.control.pullrefreshlistview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 5: a topic item of the headlines opens TopicNewsActivity with its slides and list; more and refresh. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {

    /** Starts the app and taps the first topic item of the headlines. */
    static Activity openTopic(AppHost host) throws Exception {
        ListView lv = HeadlinesTest.shownList(host.startApp()).getRefreshableView();
        int topicRow = -1;
        // Runs backwards without a break, so topicRow ends at the first topic item, or stays -1
        // when there is none.
        for (int i = lv.getCount() - 1; i >= 0; i--) {
            if (lv.getItemAtPosition(i) instanceof News && ((News) lv.getItemAtPosition(i)).isTopicNews) topicRow = i;
        }
        lv.performItemClick(null, topicRow, 0);
        return host.settle();
    }

    @Test
    public void topicItemOpensTheTopicWithSlidesListMoreAndRefresh() throws Exception {
        AppHost host = new AppHost();
        Activity topic = openTopic(host);
        assertEquals(TopicNewsActivity.class, topic.getClass());
        // Counts taken before the actions, so later asserts compare only the requests these steps
        // added.
        int firstPages = host.server.count("tid=t1&page=1"), morePages = host.server.count("tid=t1&page=2");
        assertTrue(firstPages > 0);
        assertTrue(AppHost.texts(topic).containsAll(Arrays.asList("Winter Games", "1/1  Skiers arrive for the winter games", "Ice rink built in record time")));

        PullToRefreshListView list = (PullToRefreshListView) topic.findViewById(R.id.lstNews);
        ListView tlv = list.getRefreshableView();
        // The row count is still 1 + 3 + 1 after more and after refresh. Page 2 adds no rows, and
        // a refresh replaces the list rather than appending to it.
        assertEquals(1 + 3 + 1, tlv.getCount());
        HeadlinesTest.more(host, list);
        assertEquals(morePages + 1, host.server.count("tid=t1&page=2"));
        assertEquals(1 + 3 + 1, tlv.getCount());

        // a refresh after "more" starts again from page 1 and replaces the list
        tlv.setSelection(0);
        host.settle();
        HeadlinesTest.pull(host, list);
        host.settle();
        assertEquals(firstPages + 1, host.server.count("tid=t1&page=1"));
        assertEquals(1 + 3 + 1, tlv.getCount());

        assertEquals(FrameworkActivity.class, host.click(R.id.btnBack).getClass());
    }

    /** A tap on the topic's slide row opens nothing; a page of "more" that failed is asked again by the next "more"; a link opens the topic. */
    @Test
    public void slideRowOpensNothingAndAFailedMoreIsAskedAgain() throws Exception {
        AppHost host = new AppHost();
        Activity topic = openTopic(host);
        PullToRefreshListView list = (PullToRefreshListView) topic.findViewById(R.id.lstNews);
        // Position 0 is the slide row; the top activity must stay the topic.
        list.getRefreshableView().performItemClick(null, 0, 0);
        assertEquals(topic, host.settle());

        int more = host.server.count("tid=t1&page=2");
        HeadlinesTest.moreFailsThenMore(host, list);
        assertEquals(more + 1, host.server.count("tid=t1&page=2"));

        // a link to the topic with the plain query marker opens it
        Activity linked = host.launch(new Intent(topic, TopicNewsActivity.class).setData(Uri.parse("newsapp://?id=t1")));
        assertTrue(AppHost.texts(linked).contains("Winter Games"));
    }
}
