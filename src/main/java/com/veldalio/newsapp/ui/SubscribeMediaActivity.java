/*
 * Shows the news list of one subscribed media source, whose id and display name arrive as intent
 * extras. Loading starts once from init, and again on refresh, load-more or a tap on the
 * network-error view. Every path goes through loadSubscribeDetail, guarded by mIsRefreshing, so a
 * new request starts only after the previous callback has cleared the flag. A success refills
 * mItems, the list the adapter was built on, and notifies the adapter; a failure shows a toast and
 * swaps the list for the error view.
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
public class SubscribeMediaActivity extends BaseActivity implements
		ICommonGestureCallback {

	private static final String TAG = SubscribeMediaActivity.class
			.getSimpleName();
	/**
	 * Intent extra keys prefixed with the class name; callers put the media id and name under
	 * them.
	 */
	public static final String KEY_MEDIA_ID = SubscribeMediaActivity.class
			.getName() + ".mid";
	public static final String KEY_MEDIA_NAME = SubscribeMediaActivity.class
			.getName() + ".mname";
	private PullToRefreshListView mPullToRefreshListView = null;
	private SubscribeDetailNewsListAdapter mListAdapter = null;
	private ArrayList<News> mItems = null;
	private TextView mTxtTitle;
	private View mNetworkErrorView;
	/**
	 * True from the moment a load is requested until its callback runs; every load entry point
	 * checks it and then sets it.
	 */
	private boolean mIsRefreshing = false;
	private GestureDetector mGestureDetector = null;
	/**
	 * Replaced by the extras in onCreate, and null there if a key is absent, since
	 * Bundle.getString returns null for a missing key.
	 */
	private String mMediaName = "";
	private String mMediaId = "";
	private View mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe_media);

		mTxtTitle = (TextView) findViewById(R.id.txtTitle);
		if (getIntent() != null) {
			Bundle extras = getIntent().getExtras();
			mMediaName = extras.getString(KEY_MEDIA_NAME);
			mMediaId = extras.getString(KEY_MEDIA_ID);
			Log.d(TAG, "---mMediaId=" + mMediaId + ", mName=" + mMediaName);
			// A missing name leaves the layout's own title text unchanged.
			if (mMediaName != null) {
				mTxtTitle.setText(mMediaName);
			}
		}
		init();
	}

	private void init() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lstNews);
		mPullToRefreshListView.setDividerHeight(0);
		// Swipes on the list go to CommonGestureListener, which is given this activity as its
		// ICommonGestureCallback.
		mGestureDetector = new GestureDetector(this,
				new CommonGestureListener(this)); // 滑动手势
		mPullToRefreshListView.setGestureDetector(mGestureDetector); // 设置手势
		((Button) findViewById(R.id.btnBack)).setOnClickListener(mOnClickListener);

		mNetworkErrorView = findViewById(R.id.no_network);
		mProgressBar = findViewById(R.id.progressBar);
		// updateEntries refills this same list object before notifying the adapter that was built
		// on it.
		mItems = new ArrayList<News>();
		mListAdapter = new SubscribeDetailNewsListAdapter(this, mItems);
		mPullToRefreshListView.setAdapter(mListAdapter);

		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener() {
					// Refresh and load-more send the same request with no end date, so both reload
					// the whole list.
					@Override
					public void onRefresh() {
						if (!mIsRefreshing) {
							mIsRefreshing = true;
							loadSubscribeDetail(mMediaId, null);
						}
					}

					@Override
					public void onLoadMore() {
						if (!mIsRefreshing) {
							mIsRefreshing = true;
							loadSubscribeDetail(mMediaId, null);
						}
					}
				});
		// Pulling is switched off here; the first load just below is started directly.
		mPullToRefreshListView.setPullToRefreshEnabled(false);
		if (!mIsRefreshing) {
			mIsRefreshing = true;
			loadSubscribeDetail(mMediaId, null);
		}

	}

	/**
	 * Shows the progress bar and asks the news service for the articles of channelId, which is the
	 * media id in every call here.
	 */
	private void loadSubscribeDetail(String channelId, String endDate) {
		mProgressBar.setVisibility(View.VISIBLE);

		getNewsService().getSubscribeList(
				channelId,new NewsService.SubscribeDetailResponseListener() {
					@Override
					public void onResponse(Exception error,
							SubscribeNewsResponse response) {
						// Runs first so the list's refresh indicator ends whether or not the
						// request failed.
						stopRefresh();
						if (error == null) {
							// A successful response without an article list keeps the current
							// items but still shows the list.
							if (response != null&&response.articleList!=null) {
								updateEntries(response.articleList);
								updateView();
							}
							mNetworkErrorView.setVisibility(View.GONE);
							mPullToRefreshListView.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(
									SubscribeMediaActivity.this,
									getResources().getString(
											R.string.error_network),
									Toast.LENGTH_SHORT).show();
							showNetworkError();
						}
						mProgressBar.setVisibility(View.GONE);
						mIsRefreshing = false;// 刷新结束
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Completes the list's refresh only while a load is marked running, and clears that mark.
	 */
	private void stopRefresh() {
		if (mIsRefreshing) {
			mIsRefreshing = false;
			mPullToRefreshListView.onRefreshComplete();// 结束下拉刷新和上拉加载
		}
	}

	@Override
	public void showNext() {
	}

	/**
	 * A swipe back closes the screen with the same animation as the system back key.
	 */
	@Override
	public void showPrevious() {
		finish();
		overridePendingTransition(R.anim.anim_activity_push_left_in,
				R.anim.anim_activity_push_right_out); // 关闭动画
	}

	// 更新列表
	private List<News> updateEntries(List<News> news) {
		mItems.clear();
		mItems.addAll(news);
		return mItems;
	}

	private void updateView() {
		updateListView(mItems);
	}

	/**
	 * The argument is ignored; the adapter already holds mItems.
	 */
	private void updateListView(ArrayList<News> items) {
		mListAdapter.notifyDataSetChanged();
	}

	public String getMediaName() {
		return mMediaName;
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// The title-bar back button finishes without the slide animation that onBackPressed
			// and showPrevious add.
			case R.id.btnBack:
				finish();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.anim_activity_push_left_in,
				R.anim.anim_activity_push_right_out);
	}
	@Override 
	protected void onResume() {
		// The analytics agent is told of each resume and pause.
		MobclickAgent.onResume(this);
		super.onResume(); 
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	/**
	 * Hides the list, shows the error view and makes a tap on it retry the load under the same
	 * mIsRefreshing guard; each error installs a fresh listener in place of the previous one.
	 */
	private void showNetworkError() {
		mPullToRefreshListView.setVisibility(View.GONE);
		mNetworkErrorView.setVisibility(View.VISIBLE);
		mNetworkErrorView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!mIsRefreshing) {
					mIsRefreshing = true;
					loadSubscribeDetail(mMediaId, null);
				}

			}

		});
	}
}
