/*
 * Downloads the first page of every selected channel and each article it lists, so the list and
 * detail stores hold them for offline reading. start tags a worker thread with a new run number.
 * download fetches all the lists first and then the articles, reporting through post, which moves
 * to the main thread and gives the listener onStart, progress per article and onCompleted in that
 * order. stop bumps the run number, so the worker quits at its next check and any reports still
 * queued are dropped. mRunning is set by start and cleared by stop or by the completion report.
 */
package com.veldalio.newsapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.veldalio.newsapp.api.NewsService;
import com.veldalio.newsapp.api.model.DetailedNews;
import com.veldalio.newsapp.api.model.News;
import com.veldalio.newsapp.api.response.DetailedNewsResponse;
import com.veldalio.newsapp.api.response.NewsListResponse;
import com.veldalio.newsapp.init.NewsChannel;
import com.veldalio.newsapp.init.NewsChannelSelector;
import com.veldalio.utils.AndroidDeviceId;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Offline download: fetches the first page of every selected channel into NewsListCache and each
 * listed article into NewsDetailStore, the stores the list and the article fall back on when the
 * network fails. Runs on its own thread; the listener is called on the main thread.
 */
public class OfflineDataEngine {

    /**
     * Callbacks from post arrive on the main thread; onStop instead runs on whichever thread calls
     * stop.
     */
    public interface OfflineListener {
        void onStart();

        void onStop();

        void onPause();

        void onResume();

        /** progress runs from 0 to 1 over the articles, once the lists are fetched */
        void onProgressUpdate(Double progress);

        void onCompleted();
    }

    private static OfflineDataEngine sInstance;

    private final Context mContext;
    /**
     * Bound to the main looper, so the reports run on the UI thread in the order they were posted.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile OfflineListener mListener;
    // Each run gets a new number; a run whose number is no longer current has been stopped.
    private volatile int mRun = 0;
    private volatile boolean mRunning = false;

    private OfflineDataEngine(Context context) {
        // Only the application context is kept, so the long-lived singleton holds no activity;
        // download also casts it to ThisNewsApp.
        mContext = context.getApplicationContext();
    }

    /**
     * The one engine of the app; the listener given replaces the earlier one.
     */
    public static synchronized OfflineDataEngine getInstance(Context context, OfflineListener listener) {
        // Only the first call's context is used; later calls only swap the listener.
        if (sInstance == null) {
            sInstance = new OfflineDataEngine(context);
        }
        sInstance.mListener = listener;
        return sInstance;
    }

    public boolean isRunning() {
        return mRunning;
    }

    public synchronized void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        // The worker and each queued report carry this number and compare it with mRun to see
        // whether their run is still current.
        final int run = ++mRun;
        // Posting the start report before the thread exists puts onStart ahead of any progress the
        // worker posts.
        post(run, 0);
        new Thread("offline-download") {
            @Override
            public void run() {
                download(run);
            }
        }.start();
    }

    public synchronized void stop() {
        if (!mRunning) {
            return;
        }
        // Stale runs are recognised by this increment: the worker stops at its next check, and
        // reports already queued carry the old number and reach no listener.
        mRun++;
        mRunning = false;
        if (mListener != null) {
            mListener.onStop();
        }
    }

    private void download(int run) {
        // Throws ClassCastException unless the application object is a ThisNewsApp.
        NewsService ns = ((ThisNewsApp) mContext).getNewsService();
        NewsListCache listCache = new NewsListCache(mContext);
        NewsDetailStore store = new NewsDetailStore(mContext);
        String deviceId = AndroidDeviceId.id(mContext);

        // nid -> channel id of the articles listed in the selected channels
        Map<String, String> articles = new LinkedHashMap<String, String>();
        List<NewsChannel> channels = NewsChannelSelector.getInstance(mContext).getSelectedNewsChannelList();
        for (NewsChannel channel : channels) {
            // A stop is seen only between requests; a list already being fetched is still saved
            // before the next check.
            if (run != mRun) {
                return;
            }
            NewsListResponse list = parseNewsList(ns.getTopNewsSync(channel.getId(), 1));
            if (list == null || list.dataList == null) {
                continue;
            }
            listCache.saveNewsListResponse(channel.getId(), list);
            List<News> all = new ArrayList<News>(list.dataList);
            if (list.slideList != null) {
                all.addAll(list.slideList);
            }
            // Entries go in the list's order, data list before slides; a nid seen in an earlier
            // channel keeps that channel.
            for (News news : all) {
                // a topic opens its own list, not an article
                if (!news.isTopicNews && !articles.containsKey(news.id)) {
                    articles.put(news.id, channel.getId());
                }
            }
        }

        // Progress is done over the total. With 4 articles it reports 0.25, 0.5, 0.75, 1.0 and
        // then -1; with none it goes straight to completion. Since done is incremented first,
        // progress is never 0 and can't be taken for the start code.
        int done = 0;
        for (Map.Entry<String, String> article : articles.entrySet()) {
            if (run != mRun) {
                return;
            }
            // A failed fetch or parse gives null, so that article is skipped but still counted in
            // the progress.
            DetailedNews news = parseDetail(ns.getNewsDetailSync(article.getKey(), article.getValue(), null, deviceId));
            if (news != null) {
                store.saveDetailedNews(article.getKey(), news);
            }
            post(run, (double) ++done / articles.size());
        }
        post(run, -1);
    }

    /**
     * what: 0 started, -1 completed, otherwise the progress; dropped once the run is stopped.
     */
    private void post(final int run, final double what) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Read once so the null check and the call use the same listener, even if
                // getInstance swaps it meanwhile.
                OfflineListener listener = mListener;
                if (run != mRun || listener == null) {
                    return;
                }
                if (what == 0) {
                    listener.onStart();
                } else if (what < 0) {
                    // Cleared on the main thread just before onCompleted, so isRunning is already
                    // false inside it and start can begin a new run.
                    mRunning = false;
                    listener.onCompleted();
                } else {
                    listener.onProgressUpdate(what);
                }
            }
        });
    }

    private static NewsListResponse parseNewsList(String body) {
        // The one-element array lets the anonymous listener hand out its result, since a captured
        // local can't be assigned. The body goes to the listener's JSONObject overload, and
        // whatever that passes to the typed onResponse is kept. A null body, bad JSON or any
        // exception gives null.
        final NewsListResponse[] result = new NewsListResponse[1];
        try {
            if (body != null) {
                new NewsService.NewsListResponseListener() {
                    @Override
                    public void onResponse(Exception e, NewsListResponse newsList) {
                        result[0] = newsList;
                    }
                }.onResponse(null, new JSONObject(body));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result[0];
    }

    private static DetailedNews parseDetail(String body) {
        final DetailedNews[] result = new DetailedNews[1];
        try {
            if (body != null) {
                new NewsService.NewsDetailResponseListener() {
                    @Override
                    public void onResponse(Exception e, DetailedNewsResponse response) {
                        // Only the DetailedNews is kept, taken out of its response envelope; a
                        // null response gives null.
                        result[0] = (response == null) ? null : response.getDetailedNews();
                    }
                }.onResponse(null, new JSONObject(body));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result[0];
    }
}
