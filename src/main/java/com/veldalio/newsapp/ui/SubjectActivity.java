/*
 * Shows the news list of one subscription, identified by the id and name passed as intent extras
 * under KEY_SUBSCRIPTION_ID and KEY_SUBSCRIPTION_NAME. loadSubscribeDetail asks NewsService for
 * the list. On success it replaces mItems as a whole and refreshes the adapter; on error it swaps
 * the list for a network-error view that retries when tapped. mIsRefreshing guards every entry
 * point so only one request runs at a time, and the gesture callback showPrevious closes the
 * screen.
 */
package com.veldalio.newsapp.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.veldalio.newsapp.AnimateFirstDisplayListener;
import com.veldalio.newsapp.R;
import com.veldalio.newsapp.api.NewsService;
import com.veldalio.newsapp.api.model.News;
import com.veldalio.newsapp.api.response.SubscribeNewsResponse;
import com.veldalio.newsapp.data.SubscribeDetailNewsListAdapter;
import com.veldalio.newsapp.fw.BaseActivity;
import com.veldalio.newsapp.ui.control.pullrefreshlistview.OnRefreshListener;
import com.veldalio.newsapp.ui.control.pullrefreshlistview.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class SubjectActivity extends BaseActivity implements
        ICommonGestureCallback {
    private static final String TAG = SubjectActivity.class.getSimpleName();

    /**
     * Extra keys are prefixed with the class name; callers must put both values as strings.
     */
    public static final String KEY_SUBSCRIPTION_ID = SubjectActivity.class.getName() + ".mid";
    public static final String KEY_SUBSCRIPTION_NAME = SubjectActivity.class.getName() + ".mname";

    private TextView mTxtTitle;

    private PullToRefreshListView mPullToRefreshListView = null;
    private SubscribeDetailNewsListAdapter mListAdapter = null;
    private ArrayList<News> mItems;

    /**
     * Set before each request starts and cleared when its response arrives, so init, refresh,
     * load-more and error-view taps never start overlapping loads.
     */
    private boolean mIsRefreshing = false;
    private GestureDetector mGestureDetector = null;
    private String mSubName = "";
    private String mSubId = "";
    private View mNetworkErrorView;
    private View mProgressBar;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnBack) {
                finish();
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_media);

        mTxtTitle = (TextView) findViewById(R.id.txtTitle);
        if (getIntent() != null) {
            Bundle b = getIntent().getExtras();
            mSubName = b.getString(KEY_SUBSCRIPTION_NAME);
            mSubId = b.getString(KEY_SUBSCRIPTION_ID);

            Log.d(TAG, "---mSubscriptionId=" + mSubId + ", mName=" + mSubName);

            // The title is set only when a name was supplied; mSubId is used unchanged for every
            // load.
            if (mSubName != null) {
                mTxtTitle.setText(mSubName);
            }
        }

        init();
    }

    private void init() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lstNews);

        mPullToRefreshListView.setDividerHeight(0);

        mGestureDetector = new GestureDetector(this,
                new CommonGestureListener(this));
        // Touches on the list go to the gesture detector, whose listener reports back through
        // showNext and showPrevious.
        mPullToRefreshListView.setGestureDetector(mGestureDetector);


        //点击后退按钮事件
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(mOnClickListener);

        mNetworkErrorView = findViewById(R.id.no_network);

        mProgressBar = findViewById(R.id.progressBar);

        mItems = new ArrayList<News>();
        mListAdapter = new SubscribeDetailNewsListAdapter(this, mItems);

        mPullToRefreshListView.setAdapter(mListAdapter);
        mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!mIsRefreshing) {
                    mIsRefreshing = true;
                    // Refresh and load-more both refetch the whole list with no time argument,
                    // replacing what is shown.
                    loadSubscribeDetail(mSubId, null);
                }
            }

            @Override
            public void onLoadMore() {
                if (!mIsRefreshing) {
                    mIsRefreshing = true;

                    loadSubscribeDetail(mSubId, null);
                }
            }
        });


        // Pull-to-refresh is turned off here, so the load below is what first fills the list.
        mPullToRefreshListView.setPullToRefreshEnabled(false);

        // mIsRefreshing is still false at this point, so the first load always starts.
        if (!mIsRefreshing) {
            mIsRefreshing = true;
            loadSubscribeDetail(mSubId, null);
        }
    }

    /**
     * 获取栏目数据
     */
    private void loadSubscribeDetail(String subscribeId, String refreshTime) {
        // The progress indicator stays visible from the start of the request until the callback
        // hides it, on success and on failure.
        mProgressBar.setVisibility(View.VISIBLE);
        getNewsService().getSubscribeList(subscribeId,
                new NewsService.SubscribeDetailResponseListener() {

                    @Override
                    public void onResponse(Exception e, SubscribeNewsResponse response) {

                        // Called first so the list's refresh indicator ends whatever the outcome.
                        stopRefresh();

                        if (e == null) {
                            // A successful call with a null response or null list keeps the
                            // current items but still shows the list and hides the error view.
                            if (response != null && response.articleList != null) {
                                updateEntries(response.articleList);
                                updateView();
                            }
                            mNetworkErrorView.setVisibility(View.GONE);
                            mPullToRefreshListView.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(SubjectActivity.this, getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();

                            showNetworkError();
                        }
                        mProgressBar.setVisibility(View.GONE);
                        // Reset here as well as in stopRefresh, so the next load is allowed to
                        // start.
                        mIsRefreshing = false;
                    }
                }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void stopRefresh() {
        // Calls onRefreshComplete only while a load is marked active.
        if (mIsRefreshing) {
            mIsRefreshing = false;
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void showNext() {
    }

    @Override
    public void showPrevious() {
        finish();
        overridePendingTransition(R.anim.anim_activity_push_left_in, R.anim.anim_activity_push_right_out);
    }


    /**
     * Replaces rather than appends: 20 shown items and a response of 15 leave exactly those 15.
     */
    private List<News> updateEntries(List<News> data) {
        mItems.clear();
        mItems.addAll(data);
        return mItems;
    }


    private void updateView() {
        updateListView(mItems);
    }

    private void updateListView(ArrayList<News> items) {
        mListAdapter.notifyDataSetChanged();
    }

    public String getMediaName() {
        return mSubName;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_activity_push_left_in, R.anim.anim_activity_push_right_out);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared static displayedImages collection when this screen is destroyed.
        AnimateFirstDisplayListener.displayedImages.clear();
    }

    private void showNetworkError() {
        mPullToRefreshListView.setVisibility(View.GONE);
        mNetworkErrorView.setVisibility(View.VISIBLE);
        // The listener is attached again each time the error view shows; a tap retries only if no
        // load is running.
        mNetworkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsRefreshing) {
                    mIsRefreshing = true;
                    loadSubscribeDetail(mSubId, null);
                }
            }
        });
    }


}
