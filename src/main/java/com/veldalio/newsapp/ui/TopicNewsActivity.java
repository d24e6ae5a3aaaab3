/*
 * Shows a paged news list for one topic, with a pager of slide images as the list header, and
 * opens a detail screen when a row is tapped. onCreate reads the topic id, restores saved lists
 * and wires the pull-to-refresh list. onStart loads the current page when the list is empty or the
 * last response is half an hour old or more. Pull-down and retry reset the shared PageNo counter
 * to the first page, and load-more advances it. Every request goes through startGetNews, whose
 * callback replaces the lists on the first page and appends rows with unseen ids on later pages.
 */
package com.veldalio.newsapp.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldalio.newsapp.R;
import com.veldalio.newsapp.api.NewsService;
import com.veldalio.newsapp.api.model.News;
import com.veldalio.newsapp.api.model.TopicNewsListResponse;
import com.veldalio.newsapp.data.NewsListAdapter;
import com.veldalio.newsapp.fw.BaseActivity;
import com.veldalio.newsapp.ui.control.PivotImageViewer;
import com.veldalio.newsapp.ui.control.pullrefreshlistview.OnRefreshListener;
import com.veldalio.newsapp.ui.control.pullrefreshlistview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TopicNewsActivity extends BaseActivity {
    /**
     * Age in milliseconds (30 × 60 × 1000) after which onStart reloads even a list that already
     * has rows.
     */
    private static final long HALF_HOUR = 1800000L;

    /**
     * Extra keys read by parseArguments; the class-name prefix keeps them apart from other extras'
     * keys.
     */
    public final static String TOPIC_ID_KEY = TopicNewsActivity.class.getName() + ".mTopicId";
    public final static String CHANNEL_ID_KEY = TopicNewsActivity.class.getName() + ".mChannelId";
    public final static String TOPIC_NAME_KEY = TopicNewsActivity.class.getName() + ".TopicName";

    /**
     * Read only on the extras path, never when the activity is launched with a URI.
     */
    public final static String CURRENT_PAGE = TopicNewsActivity.class.getName() + ".mCurrengPage";
    private String mTopicId;
    private String mChannelId;

    /**
     * Page counter shared by refresh, load-more, retry and the response callback; the callback
     * checks its current value, not the page of the request that answered.
     */
    private PageNo pageNo = new PageNo();

    /**
     * Bundle keys written by onSaveInstanceState and read back by restoreState.
     */
    private final static String NEWS_KEY = TopicNewsActivity.class.getName() + ".mNews";
    private final static String SLIDE_NEWS_KEY = TopicNewsActivity.class.getName() + ".mSlideNews";
    private final static String LAST_REFRESH_KEY =
            TopicNewsActivity.class.getName() + ".mLastRefresh";
    /**
     * Both lists are final and changed in place, so NewsListAdapter and SlideAdapter keep reading
     * the same instances after clears and appends.
     */
    private final ArrayList<News> mNews = new ArrayList<News>();
    private final ArrayList<News> mSlideNews = new ArrayList<News>();

    private PivotImageViewer.PivotImagePagerAdapter mPivotAdapter;
    private NewsListAdapter mAdapter;

    /**
     * Set by pull-down, load-more and retry before they request, and cleared by stopRefresh when a
     * response arrives; a request made while it is true is skipped.
     */
    private boolean mIsRefreshing = false;
    private View mProgressBar = null;
    private PullToRefreshListView mPullToRefreshListView;

    private View mNetworkErrorView;
    private PivotImageViewer mPivotImageViewer;

    private TextView tvTitle;
    /**
     * Wall-clock time in milliseconds of the last response, success or failure; 0 when nothing was
     * restored.
     */
    private long mLastRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parseArguments may throw IllegalArgumentException, ending onCreate before any view is
        // built.
        parseArguments();
        restoreState(savedInstanceState);
        Log.i("zl", "This is topic news activity");
        // The mNews instance filled by restoreState is the one handed to NewsListAdapter, so
        // restored rows show at once.
        mAdapter = new NewsListAdapter(this, mNews);
        mPivotAdapter = new SlideAdapter();
        mPivotImageViewer = new PivotImageViewer(this);
        mPivotImageViewer.setPagerAdapter(mPivotAdapter);
        setContentView(R.layout.activity_special_topic);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvTitle = (TextView) findViewById(R.id.txtTitle);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lstNews);
        mNetworkErrorView = findViewById(R.id.no_network);
        mProgressBar = findViewById(R.id.progressBar);
        mPullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The list carries the pivot image viewer as a header, so the adapter position is
                // shifted by the header count before indexing mNews. With one header, row position
                // 1 maps to mNews index 0; the header row itself opens nothing.
                int index = position - mPullToRefreshListView.getRefreshableView().getHeaderViewsCount();
                if(index >= 0 && index < mNews.size()) {
                    News news = mNews.get(index);
                    Bundle bundle = new Bundle();
                    // The detail screen gets the tapped News, the channel and topic ids and the
                    // "topic" origin marker; the channel id is null after a URI launch.
                    bundle.putParcelable(UiConsts.INTENT_KEY_NEWS,news);
                    bundle.putString(UiConsts.INTENT_KEY_NEWS_CHANNEL_ID,mChannelId);
                    bundle.putString(UiConsts.INTENT_KEY_NEWS_TOPIC_ID,mTopicId);
                    bundle.putString(UiConsts.INTENT_KEY_NEWS_DETAIL_ACT_FROM,"topic");
                    Intent intent = new Intent(TopicNewsActivity.this,NewsDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_activity_push_right_in,
                            R.anim.anim_activity_push_left_out);
                }else if(index >= 0){
                    Toast.makeText(TopicNewsActivity.this,R.string.loading_more,Toast.LENGTH_SHORT).show();;

                }
            }
        });

        mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to the first page before the request makes the callback clear both
                // lists and rebuild them.
                if(!mIsRefreshing) {
                    mIsRefreshing = true;
                    startGetNews(mTopicId,pageNo.goFirstPage());
                }
            }

            @Override
            public void onLoadMore() {
                if(!mIsRefreshing) {
                    mIsRefreshing = true;
                    // nextPageNo increments before the request; if that page fails, the callback
                    // steps the counter back.
                    startGetNews(mTopicId,pageNo.nextPageNo());
                }
            }
        });
        // Older ListView versions require headers to be added before setAdapter, and the click
        // offset above counts this header.
        mPullToRefreshListView.getRefreshableView().addHeaderView(mPivotImageViewer);
        mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Reads the topic id either from the launching URI or from the intent extras.
     */
    private void parseArguments() {
        Intent args = getIntent();

        Uri uri = args.getData();
        if (uri != null) {
            String params = uri.toString();
            // The URI form is split on this separator, with its plain or full-width marker, and the
            // text after it is taken as the topic id. A URI without the separator leaves a single
            // element, so reading index 1 throws. On this path mChannelId stays null.
            String[] param = params.split("://[?？]id=");
            mTopicId = param[1];

        } else {
            // CURRENT_PAGE, 1 when absent, is the starting page.
            pageNo.setCurrentPageNo(args.getIntExtra(CURRENT_PAGE,1));
            mTopicId = args.getStringExtra(TOPIC_ID_KEY);
            // TextUtils.isEmpty treats null and "" alike, so a missing extra throws here.
            if (TextUtils.isEmpty(mTopicId)) {
                throw new IllegalArgumentException("TOPIC_ID_KEY must be set");
            }
            mChannelId = args.getStringExtra(CHANNEL_ID_KEY);
            if (TextUtils.isEmpty(mChannelId)) {
                throw new IllegalArgumentException("CANNEL_ID_KEY must be set");
            }
        }
    }

    /**
     * Appends saved lists to the empty fields; on first creation the bundle is null, leaving mNews
     * empty and mLastRefresh 0, which makes onStart load.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            ArrayList<News> list = savedInstanceState.getParcelableArrayList(NEWS_KEY);
            if (list != null) {
                mNews.addAll(list);
            }
            list = savedInstanceState.getParcelableArrayList(SLIDE_NEWS_KEY);
            if (list != null) {
                mSlideNews.addAll(list);
            }

            mLastRefresh = savedInstanceState.getLong(LAST_REFRESH_KEY, 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving whole lists lets a recreated activity show rows without a request if the last
        // response is under half an hour old.
        outState.putParcelableArrayList(NEWS_KEY, mNews);
        outState.putParcelableArrayList(SLIDE_NEWS_KEY, mSlideNews);
        outState.putLong(LAST_REFRESH_KEY, mLastRefresh);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_activity_push_left_in,
                R.anim.anim_activity_push_right_out);
    }

    /**
     * A load started from onStart does not set the flag, so its response leaves the list's refresh
     * indicator untouched.
     */
    private void stopRefresh() {
        if(mIsRefreshing) {
            mIsRefreshing = false;
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        notifySlide();
        // Example: a fresh start has mLastRefresh 0, so the difference is huge and a load starts;
        // a restored list answered 10 minutes ago (600000 ms) is kept as is.
        if ((mNews.size() == 0) || (System.currentTimeMillis() - mLastRefresh >= HALF_HOUR)) {
            startGetNews(mTopicId,pageNo.getCurrentPageNo());
        }
    }


    /**
     * The retry listener is set again on each error; a tap restarts from the first page unless a
     * guarded request is still running.
     */
    private void showNetworkError() {
        mNetworkErrorView.setVisibility(View.VISIBLE);
        mNetworkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!mIsRefreshing) {
                    mIsRefreshing = true;
                    startGetNews(mTopicId,pageNo.goFirstPage());
                }
            }
        });

    }

  /**
   * Only hides the pager; it stays a list header, so the header count used for click positions
   * does not change.
   */
  private void removeNewsSlide() {
   mPivotImageViewer.setVisibility(View.GONE);
  }

    /**
     * The callback stops the refresh, stamps mLastRefresh and hides the progress bar whatever the
     * outcome.
     */
    private void startGetNews(String topicId,final int page) {
        mProgressBar.setVisibility(View.VISIBLE);

        NewsService.TopicNewsListResponseListener listener = new
                NewsService.TopicNewsListResponseListener() {

                    @Override
                    public void onResponse(Exception error,
                                           TopicNewsListResponse response) {
                        stopRefresh();
                        mPullToRefreshListView.setVisibility(View.VISIBLE);
                        // A null response counts as a failure even when no error is given.
                        if (error == null  &&  response != null) {
                            // On the first page, slides are replaced only when the response has
                            // some; mNews is cleared first, so removeDuplicate then finds nothing
                            // to drop.
                            if(pageNo.isFirstPage()) {
                                if(response.slideList != null && response.slideList.size() > 0) {
                                    mSlideNews.clear();
                                    mSlideNews.addAll(response.slideList);
                                    mPivotImageViewer.setVisibility(View.VISIBLE);
                                    notifySlide();
                                } else {
                                    removeNewsSlide();
                                }
                                mNews.clear();
                            }
                            mNews.addAll(removeDuplicate(response.dataList));
                            tvTitle.setText(response.tname);
                            mNetworkErrorView.setVisibility(View.GONE);
                            mAdapter.notifyDataSetChanged();
                        }else {
                            // A failed later page goes back one, so the next load-more asks it
                            // again.
                            if(page > 1) {
                                pageNo.setCurrentPageNo(page - 1);
                            }
                            showNetworkError();
                        }
                        // Failures are stamped too, so within half an hour onStart retries only if
                        // the list is still empty.
                        mLastRefresh = System.currentTimeMillis();
                        mProgressBar.setVisibility(View.GONE);
                    }
                };
        getNewsService().getTopicNews(topicId,page,listener);
        Log.i("NewsChannelFragment", "Getting news from topic " + topicId);
    }

    /**
     * Compares ids only against rows already in mNews, so two equal ids inside one response both
     * pass; null or empty input gives a new empty list.
     */
    private List<News> removeDuplicate(List<News> list) {
        ArrayList<News> result = new ArrayList<News>();
        if(list == null || list.size() == 0) {
            return result;
        }
        for(News n : list) {
            boolean isDuplicate = false;
            for(News loadedNews : mNews) {
                if(loadedNews.id.equals(n.id)) {
                    isDuplicate = true;
                    break;
                }
            }
            if(!isDuplicate) {
                result.add(n);
            }
        }
        return result;
    }

    /**
     * An IllegalStateException from notifying the pager adapter is swallowed, leaving the pager as
     * it was.
     */
    private void notifySlide() {
        try {
            mPivotAdapter.notifyDataSetChanged();
        } catch (IllegalStateException e) {
        }
    }

    /**
     * One-based page counter; nextPageNo pre-increments, so from page 1 it returns 2, and
     * setCurrentPageNo accepts any value without checks.
     */
    class PageNo {
        private static final int FIRST_PAGE_NO = 1;
        private int mCurrentPage = FIRST_PAGE_NO;

        public void setCurrentPageNo(int no) {

            mCurrentPage = no;
        }

        public int getCurrentPageNo() {
            return mCurrentPage;
        }

        public int nextPageNo() {
            return ++mCurrentPage;
        }

        public int goFirstPage() {
            mCurrentPage = FIRST_PAGE_NO;
            return mCurrentPage;
        }

        public boolean isFirstPage(){
            return mCurrentPage == FIRST_PAGE_NO;
        }
    }

    /**
     * Serves mSlideNews to the header pager; getNews returns null for a position at or past the
     * list's size.
     */
    private class SlideAdapter extends PivotImageViewer.PivotImagePagerAdapter {

        public SlideAdapter() {
            super(getSupportFragmentManager(), "");
        }

        @Override
        public News getNews(int position) {
            return mSlideNews.size() > position ? mSlideNews.get(position) : null;
        }

        @Override
        public int getCount() {
            return mSlideNews.size();
        }

    }
}
