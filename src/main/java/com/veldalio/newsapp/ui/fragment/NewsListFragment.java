/*
 * Shows one channel's news as a paged, pull-to-refresh list, with a slider of slide news as the
 * list header. onCreate restores the channel, page, items and last refresh time from saved state,
 * or from the creation arguments. onViewCreated builds the views, listeners and adapters. onStart
 * shows the cached first page and asks for the current page when the list is empty or stale. Every
 * request goes through requestNewsList to AddNewsHandler, which calls NewsService. The response
 * either caches the first page and passes it to showNewsList, or rolls the page back and falls
 * back on the cache or the error view. mIsRefreshing keeps pull-to-refresh and load-more from
 * overlapping.
 */
package com.veldalio.newsapp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.veldalio.newsapp.AnimateFirstDisplayListener;
import com.veldalio.newsapp.NewsListCache;
import com.veldalio.newsapp.R;
import com.veldalio.newsapp.api.NewsService;
import com.veldalio.newsapp.api.model.News;
import com.veldalio.newsapp.api.response.NewsListResponse;
import com.veldalio.newsapp.data.NewsListAdapter;
import com.veldalio.newsapp.fw.BaseFragment;
import com.veldalio.newsapp.ui.CommonGestureListener;
import com.veldalio.newsapp.ui.ICommonGestureCallback;
import com.veldalio.newsapp.ui.NewsDetailActivity;
import com.veldalio.newsapp.ui.TopicNewsActivity;
import com.veldalio.newsapp.ui.UiConsts;
import com.veldalio.newsapp.ui.control.PivotImageViewer;
import com.veldalio.newsapp.ui.control.pullrefreshlistview.OnRefreshListener;
import com.veldalio.newsapp.ui.control.pullrefreshlistview.PullToRefreshListView;
import com.veldalio.newsapp.ui.control.pullrefreshlistview.RefreshTimeManager;
import com.veldalio.newsapp.utils.TextStyleUtils;

import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends BaseFragment {

    /**
     * Both this key and CURRENT_PAGE are written into the creation arguments and into saved state,
     * so onCreate can read the same keys from either bundle.
     */
    public static final String CHANNEL_KEY = NewsListFragment.class.getName() + ".mChannelName";
    public static final String CURRENT_PAGE = NewsListFragment.class.getName() + ".mCurrengPage";
    /**
     * These three keys exist only in saved state; the creation arguments never hold them, so a
     * fresh fragment starts with empty lists and a zero refresh time.
     */
    private static final String NEWS_KEY = NewsListFragment.class.getName() + ".mNews";
    private static final String SLIDE_NEWS_KEY = NewsListFragment.class.getName() + ".mSlideNews";
    private static final String LAST_REFRESH_KEY = NewsListFragment.class.getName() + ".mLastRefresh";

    private static final String TAG = NewsListFragment.class.getSimpleName();

    /**
     * 15 * 60 * 1000 = 900000 ms, the age after which onStart reloads a list that already has
     * items.
     */
    private static final long QUARTER_HOUR = 15 * 60 * 1000;

    String mCurrentChannelId;
    PullToRefreshListView mPullToRefreshListView;


    private NewsListAdapter mAdapter;

    private final ArrayList<News> mNews = new ArrayList<News>();
    private final ArrayList<News> mSlideNews = new ArrayList<News>();

    private boolean mHasSlideNews = true;

    /**
     * Holds the page the next response belongs to; showNewsList reads it to decide between
     * replacing and appending.
     */
    PageNo pageNo = new PageNo();

    /**
     * Set by pull-to-refresh, load-more and the error-view retry, and cleared only in stopRefresh,
     * so a second request of those kinds is ignored until a response arrives.
     */
    private boolean mIsRefreshing = false;

    private GestureDetector mGestureDetector = null;

    private View mNetworkErrorView;
    private View mProgressBar = null;

    private PivotImageViewer mPivotImageViewer;
    private PivotImageViewer.PivotImagePagerAdapter mPivotAdapter;
    private NewsService ns = null;
    private Handler mAddNewsHandler = null;
    NewsListCache cache = null;
    /**
     * The cached first page for this channel, read in onStart; the error path reads the cache
     * again only while this is still null.
     */
    NewsListResponse cachedNewsList;

    /**
     * Stamped by stopRefresh on every response, success or failure, and compared with QUARTER_HOUR
     * in onStart.
     */
    private long mLastRefresh;

    /**
     * Page 1 is stored with the channel, so a fresh fragment without saved state starts on the
     * first page.
     */
    public static NewsListFragment newInstance(String channelId) {
        NewsListFragment instance = new NewsListFragment();
        Bundle arg = new Bundle();
        arg.putString(CHANNEL_KEY, channelId);
        arg.putInt(CURRENT_PAGE, 1);
        instance.setArguments(arg);

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "time onCreate 1 " + System.currentTimeMillis());
        if (savedInstanceState == null) {
            // With no saved state, the creation arguments serve instead, since they use the same
            // CHANNEL_KEY and CURRENT_PAGE keys.
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            mCurrentChannelId = savedInstanceState.getString(CHANNEL_KEY);
            // Defaults to page 1 when the bundle has no page.
            pageNo.setCurrentPageNo(savedInstanceState.getInt(CURRENT_PAGE, 1));

            // mNews is emptied before the restored items are added, so restoring twice does not
            // double the list.
            mNews.clear();

            ArrayList<News> list = savedInstanceState.getParcelableArrayList(NEWS_KEY);
            if (list != null) {
                mNews.addAll(list);
            }
            list = savedInstanceState.getParcelableArrayList(SLIDE_NEWS_KEY);
            if (list != null) {
                mSlideNews.addAll(list);
            }
            // 0 means never refreshed, so the QUARTER_HOUR check in onStart passes at once.
            mLastRefresh = savedInstanceState.getLong(LAST_REFRESH_KEY, 0);
        } else {
            // With neither bundle, the channel id is empty and the page is 1, and requests go out
            // for that empty id.
            mCurrentChannelId = "";
            pageNo.goFirstPage();

            Log.w(TAG, "No enough argument for NewsChannelFragment");
        }

        ns = getNewsService();
        Log.e(TAG, "time onCreate 2 " + System.currentTimeMillis());
    }

    @Override
    public void onResume() {
        // mAdapter and mProgressBar come from onViewCreated, which runs earlier in the lifecycle;
        // any request still in flight is not shown as loading after a resume.
        mAdapter.notifyDataSetChanged();

        mProgressBar.setVisibility(View.GONE);
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves exactly the keys that onCreate reads back, including both lists, so rotation keeps
        // the shown items without a reload.
        outState.putString(CHANNEL_KEY, mCurrentChannelId);
        outState.putInt(CURRENT_PAGE, pageNo.getCurrentPageNo());
        outState.putParcelableArrayList(NEWS_KEY, mNews);
        outState.putParcelableArrayList(SLIDE_NEWS_KEY, mSlideNews);
        outState.putLong(LAST_REFRESH_KEY, mLastRefresh);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_fragment_newschannel, container, false);
    }

    /**
     * Holds the fragment only through a WeakReference; it handles messages whose what is 0 by
     * running one NewsService request for the channel in obj and the page in arg1.
     */
    public static class AddNewsHandler extends Handler {
        WeakReference<NewsListFragment> fragmentRef = null;

        public AddNewsHandler(NewsListFragment fragment) {
            this.fragmentRef = new WeakReference<NewsListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            NewsListFragment fragment;
            if (msg.what == 0) {
                fragment = fragmentRef.get();
                // The progress bar stays up until stopRefresh hides it when the response arrives.
                fragment.mProgressBar.setVisibility(View.VISIBLE);
                NewsService.NewsListResponseListener listener = new NewsService.NewsListResponseListener() {

                    @Override
                    public void onResponse(Exception error, NewsListResponse response) {
                        // Shows the list again in case showNetworkError hid it earlier.
                        fragment.mPullToRefreshListView.setVisibility(View.VISIBLE);

                        // Ends the refresh state before the result is handled, so the user can
                        // start another request. If both error and response are null, nothing else
                        // happens.
                        fragment.stopRefresh();
                        if (response != null || error != null) {
                            // Success needs a null error and a non-null dataList. A response whose
                            // dataList is null falls to the no-more-data toast below, and the page
                            // is not rolled back.
                            if (error == null && response.dataList != null) {
                                Log.i("zl", "reponse--------->" + response.dataList);
                                for (int i = 0; i < response.dataList.size(); i++) {
                                    if (fragment.getActivity() != null)
                                        Log.i("zl", "news------->" + response.dataList.get(i).mediaName + TextStyleUtils.convertDateString(fragment.getActivity(), response.dataList.get(i).dateTime));
                                }

                                // Only a successful first page is cached, keyed by channel, and this
                                // happens before it is shown.
                                if (fragment.pageNo.isFirstPage())
                                    fragment.cache.saveNewsListResponse(fragment.mCurrentChannelId, response);

                                fragment.showNewsList(response);

                                // 记录刷新时间
                                RefreshTimeManager.getInstance(fragment.getActivity()).saveNowRefreshTime(fragment.mCurrentChannelId);
                            } else if (error == null) {
                                if (fragment.getActivity() != null)
                                    Toast.makeText(fragment.getActivity(), "无更多数据", Toast.LENGTH_SHORT).show();
                            } else {
                                // A failed later page goes back one, so the next load more asks it again.
                                if (!fragment.pageNo.isFirstPage())
                                    fragment.pageNo.setCurrentPageNo(fragment.pageNo.getCurrentPageNo() - 1);
                                // Without an attached activity, the method returns here, after the
                                // page rollback but before the toasts, the cache fallback and the
                                // second stopRefresh.
                                Context context = fragment.getActivity();
                                if (context == null) {
                                    return;
                                }

                                // Connection and DNS failures get the network message; any other
                                // exception gets the data error message.
                                if (error instanceof NoConnectionError ||
                                        error instanceof UnknownHostException) {
                                    Toast.makeText(context, R.string.error_network, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, R.string.error_data, Toast.LENGTH_SHORT).show();
                                }

                                // The cache is read again only if onStart found nothing. If a
                                // cached list was already shown, it stays on screen after the
                                // error.
                                if (fragment.cachedNewsList == null) {
                                    // 请求失败时再次尝试读取缓存
                                    fragment.cachedNewsList = fragment.cache.getNewsListResponse(fragment.mCurrentChannelId);
                                    if (fragment.cachedNewsList != null) {
                                        // Going back to page 1 makes showNewsList replace the
                                        // items instead of appending the cache to them.
                                        fragment.pageNo.goFirstPage();
                                        fragment.showNewsList(fragment.cachedNewsList);
                                    } else {
                                        fragment.showNetworkError();
                                    }
                                }
                            }

                            fragment.stopRefresh();
                        }
                    }

                };

                // The channel and page come from the message fields filled in by requestNewsList,
                // so the page is the one counted when the request was queued.
                fragment.ns.getTopNews((String) msg.obj, msg.arg1, listener);
            }

            super.handleMessage(msg);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The handler is created only here, so requestNewsList must not run before onViewCreated,
        // or it dereferences a null handler.
        this.mAddNewsHandler = new AddNewsHandler(this);

        mPivotImageViewer = new PivotImageViewer(getActivity());
        // The pager adapter reads mSlideNews live. getNews returns null for a position past the
        // end, and the count follows the list size, so notifySlide is enough to refresh the
        // slider.
        mPivotAdapter = new PivotImageViewer.PivotImagePagerAdapter(this.getFragmentManager(), this.mCurrentChannelId) {
            @Override
            public News getNews(int position) {
                if (mSlideNews.size() > position) {
                    return mSlideNews.get(position);
                } else {
                    return null;
                }
            }

            @Override
            public int getCount() {
                return mSlideNews.size();
            }
        };
        mPivotImageViewer.setPagerAdapter(mPivotAdapter);

        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lstNews);
        // The cache is created here and first read in onStart, which runs after the view is
        // created.
        cache = new NewsListCache(this.getActivity());

        //init the network error view
        mNetworkErrorView = view.findViewById(R.id.no_network);
        mProgressBar = view.findViewById(R.id.progressBar);

        // A swipe that calls showPrevious only sets the activity's transition animation, and
        // showNext does nothing.
        mGestureDetector = new GestureDetector(getActivity(), new CommonGestureListener(new ICommonGestureCallback() {

            @Override
            public void showPrevious() {
                getActivity().overridePendingTransition(R.anim.anim_activity_push_left_in, R.anim.anim_activity_push_right_out);
            }

            @Override
            public void showNext() {
            }
        }));

        mPullToRefreshListView.setGestureDetector(mGestureDetector);

        // Refreshes the pull-down label on each touch, so it shows the current age of the last
        // refresh. Returning false lets the list still handle the touch.
        mPullToRefreshListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent e) {
                setLastRefreshTimeLabel(mCurrentChannelId);
                return false;
            }
        });


        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the header rows (the pivot viewer), so they are subtracted; a
                // header row opens nothing. A position at or past mNews.size() is a footer row,
                // which shows a loading toast instead of opening a news item.
                int p = position - mPullToRefreshListView.getHeaderViewsCount();
                // With one header, a click at position 3 gives p = 2 and opens mNews.get(2). A
                // negative p is a header and does nothing.
                if (p >= 0 && p < mNews.size()) {
                    News news = mNews.get(p);
                    // Topic items open TopicNewsActivity with the topic id, channel and title.
                    // Other items open NewsDetailActivity with the whole parcelable News.
                    if (news.isTopicNews) {
                        Intent intent = new Intent(getActivity(), TopicNewsActivity.class);
                        intent.putExtra(TopicNewsActivity.TOPIC_ID_KEY, news.id);
                        intent.putExtra(TopicNewsActivity.CHANNEL_ID_KEY, mCurrentChannelId);
                        intent.putExtra(TopicNewsActivity.TOPIC_NAME_KEY, news.title);

                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.anim_activity_push_right_in, R.anim.anim_activity_push_left_out);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(UiConsts.INTENT_KEY_NEWS, news);
                        bundle.putString(UiConsts.INTENT_KEY_NEWS_CHANNEL_ID, mCurrentChannelId);

                        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.anim_activity_push_right_in, R.anim.anim_activity_push_left_out);
                    }
                } else if (p >= 0) {
                    Toast.makeText(getActivity(), R.string.loading_more, Toast.LENGTH_SHORT).show();
                }
            }
        });

        mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Ignores the pull while another guarded request is still pending.
                if (mIsRefreshing) {
                    return;
                }

                mIsRefreshing = true;

                // goFirstPage returns 1, so the response replaces the list and its slides.
                requestNewsList(mCurrentChannelId, pageNo.goFirstPage());
            }

            @Override
            public void onLoadMore() {
                if (mIsRefreshing) {
                    return;
                }

                mIsRefreshing = true;

                // nextPageNo() advances the counter before the request, so page 1 is followed by
                // 2. The counter goes back one if that request fails.
                requestNewsList(mCurrentChannelId, pageNo.nextPageNo());
            }
        });

        mPullToRefreshListView.addHeaderView(mPivotImageViewer);

        mAdapter = new NewsListAdapter(getActivity(), mNews);
        mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);

        // Shows the stored refresh time for this channel before the first touch.
        setLastRefreshTimeLabel(mCurrentChannelId);
    }


    /**
     * Hides the progress bar and calls onRefreshComplete only when a guarded request set
     * mIsRefreshing. It stamps mLastRefresh in every case, so even a failed load puts off the next
     * automatic load in onStart by QUARTER_HOUR.
     */
    final void stopRefresh() {
        mProgressBar.setVisibility(View.GONE);
        if (mIsRefreshing) {
            mIsRefreshing = false;
            mPullToRefreshListView.onRefreshComplete();
        }

        // 这种情况也算作刷新完成
        mLastRefresh = System.currentTimeMillis();
    }


    @Override
    public void onStart() {
        super.onStart();

        // Brings the slider up to date with mSlideNews, which may have been restored in onCreate.
        notifySlide();
        Log.i("zl", "onStart()----->");

        Log.e(TAG, "time onStart 1 " + System.currentTimeMillis());
        // 获取该频道的缓存
        cachedNewsList = cache.getNewsListResponse(mCurrentChannelId);

        // Load when nothing is shown yet or the last refresh is older than QUARTER_HOUR
        if ((mNews.size() == 0) || System.currentTimeMillis() - mLastRefresh >= QUARTER_HOUR) {
            // Load news
            if (cachedNewsList != null) {
                // 加载缓存时也把pageno重置为第一页
                pageNo.goFirstPage();
                showNewsList(cachedNewsList);
            }

            // mIsRefreshing is not set for this request, so its stopRefresh does not call
            // onRefreshComplete. Without a cache, the page is the restored one. For example, a
            // restored page 3 asks for page 3 and appends the result.
            requestNewsList(mCurrentChannelId, pageNo.getCurrentPageNo());
        }
        Log.e(TAG, "time onStart 2 " + System.currentTimeMillis());
    }

    /**
     * Only queues the request: the message waits 200 ms on the handler, which then calls
     * NewsService. The channel and page are fixed when the message is sent.
     */
    private void requestNewsList(String channel, int pageno) {
        Message msg = this.mAddNewsHandler.obtainMessage();
        msg.what = 0;
        msg.obj = channel;
        msg.arg1 = pageno;
        this.mAddNewsHandler.sendMessageDelayed(msg, 200);

        Log.i("NewsChannelFragment", "Getting news from channel "
                + mCurrentChannelId);
    }

    final void showNetworkError() {
        // Swaps the list for the error view until a later response makes the list visible again.
        mPullToRefreshListView.setVisibility(View.GONE);
        mNetworkErrorView.setVisibility(View.VISIBLE);
        // A tap on the error view retries page 1, under the same mIsRefreshing guard as
        // pull-to-refresh.
        mNetworkErrorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIsRefreshing) {
                    return;
                }

                mIsRefreshing = true;

                requestNewsList(mCurrentChannelId, pageNo.goFirstPage());
            }
        });

    }

    private void removeNewsSlide() {
        if (mPivotImageViewer != null && mPullToRefreshListView != null) {
            Log.i("zl", "------------>>>>");
            // Takes the slider out of the list's headers; showNewsList adds it back when a later
            // first page has slides.
            mPullToRefreshListView.removeHeaderView(mPivotImageViewer);
        }
    }

    /**
     * Returns the list unchanged; no duplicates are filtered out.
     *
     * @param list
     * @return
     */
    private List<News> removeDuplicate(List<News> list) {
        return list;
    }

    /**
     * 刷新列表显示
     *
     * @param response
     */
    final void showNewsList(NewsListResponse response) {
        // A first-page response replaces the items and, when it has slides, the slide list. Later
        // pages append, so page 1 with 20 items and then page 2 with 20 items leaves 40. A first
        // page without slides removes the header but leaves mSlideNews as it was.
        Log.i("zl", "reponse slide list size is.." + (response.slideList == null ? 0 : response.slideList.size()));
        if (pageNo.isFirstPage()) {
            if (response.slideList != null && response.slideList.size() > 0) {
                mSlideNews.clear();
                mSlideNews.addAll(response.slideList);

                // The header goes back into the list if an earlier page 1 without slides removed it.
                if (mPullToRefreshListView.getHeaderViewsCount() == 0)
                    mPullToRefreshListView.addHeaderView(mPivotImageViewer);
                mPivotImageViewer.setVisibility(View.VISIBLE);
                notifySlide();
            } else {
                removeNewsSlide();
            }

            mNews.clear();
        }

        mNews.addAll(removeDuplicate(response.dataList));

        mNetworkErrorView.setVisibility(View.GONE);
        // The list adapter shares mNews, so notifying it is enough to redraw the new items.
        mAdapter.notifyDataSetChanged();
    }


    /**
     * An IllegalStateException from the pager adapter's notify call is caught and dropped, so the
     * slider keeps showing its old pages.
     */
    private void notifySlide() {
        try {
            if (mPivotAdapter != null)
                mPivotAdapter.notifyDataSetChanged();
        } catch (IllegalStateException e) {
        }
    }

    private void setLastRefreshTimeLabel(String channelId) {
        // The label uses the per-channel time that RefreshTimeManager saves after each successful
        // response, not mLastRefresh, so failed loads do not change it.
        long lastRefreshTime = RefreshTimeManager.getInstance(getActivity()).getRefreshTime(channelId);
        Log.i("zl", "last time refresh---->" + TextStyleUtils.convertDateString(getActivity(), lastRefreshTime));
        mPullToRefreshListView.setPullDownLabel(TextStyleUtils.convertRefreshString(getActivity(), lastRefreshTime));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清空已显示图片的记录
        AnimateFirstDisplayListener.displayedImages.clear();
    }

    /**
     * An inner class that counts pages from FIRST_PAGE_NO. Callers advance it before a load-more
     * request and move it back by one when that request fails.
     */
    class PageNo {
        private static final int FIRST_PAGE_NO = 1;
        private int mCurrentPage = FIRST_PAGE_NO;

        // Methods are called in main thread
        public void setCurrentPageNo(int pageNo) {
            mCurrentPage = pageNo;
        }

        public int getCurrentPageNo() {
            return mCurrentPage;
        }

        public int nextPageNo() {
            // Pre-increments and returns the new value, so page 1 becomes 2 and the request is for
            // 2.
            return ++mCurrentPage;
        }

        public int goFirstPage() {
            // Returns the first page number so that callers can pass it straight to
            // requestNewsList.
            mCurrentPage = FIRST_PAGE_NO;
            return mCurrentPage;
        }

        public boolean isFirstPage() {
            return mCurrentPage == FIRST_PAGE_NO;
        }
    }
}
