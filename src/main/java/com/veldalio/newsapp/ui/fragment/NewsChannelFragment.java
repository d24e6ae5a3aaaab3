/*
 * Runs the news screen: a channel bar above a ViewPager that holds one NewsListFragment per
 * selected channel, with listeners keeping bar and pager in step both ways. refresh() reads the
 * selected channels from NewsChannelSelector. A non-empty list goes to success(), which rebuilds
 * bar and pager at the channel the bar currently names; otherwise failed() shows an error view
 * that reloads data from the network when clicked. A broadcast receiver, registered in
 * onActivityCreated and unregistered in onDestroyView, reruns refresh when the channel set
 * changes.
 */
package com.veldalio.newsapp.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldalio.newsapp.AnimateFirstDisplayListener;
import com.veldalio.newsapp.FrameworkActivity;
import com.veldalio.newsapp.R;
import com.veldalio.newsapp.init.AppInitData;
import com.veldalio.newsapp.init.InitManager;
import com.veldalio.newsapp.init.NewsChannel;
import com.veldalio.newsapp.init.NewsChannelSelector;
import com.veldalio.newsapp.ui.ChannelPreferenceActivity;
import com.veldalio.newsapp.ui.control.categorybar.NewsChannelBar;

import java.util.ArrayList;
import java.util.List;

public class NewsChannelFragment extends FrameworkActivity.FrameworkFragment {

	/**
	 * Broadcast action that mNotifyDataBroadcastReceiver listens for; receiving it rebuilds the
	 * bar and pager from the current channel selection.
	 */
	public static final String RECEIVER_INTENT_NOTIFY_INIT_DATA_CHANGED = "com.selvara.newsapp.intent.broadcast.categorybarchange";
	private static final String TAG = NewsChannelFragment.class.getSimpleName();
	private static final String CATEGORY_BAR_INDEX = "categorybar_index";

	private NewsChannelBar mCategoryBar;
	private ViewPager mChannelsPager;
	protected List<NewsChannel> list;
	NewsListFragmentStatePagerAdapter mAdapter;
	private View mNetworkErrorView;
	/**
	 * Last selected page. onPageSelected updates it, onSaveInstanceState saves it and onCreate
	 * reads it back; 0 when nothing was stored.
	 */
	private int mChannelIndex = 0;

	private BroadcastReceiver mNotifyDataBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.w(TAG, "onReceive channel change ");
			handlerRefresh();
		}
	};

	private void handlerRefresh() {
		refresh();
	}

	public NewsChannelFragment() {
		// Retains the fragment instance across configuration changes, so fields such as list and
		// mChannelIndex outlive the view, which is rebuilt.
		setRetainInstance(true);
	}

	/**
	 * Restores the selected channel index from the saved state or the
	 * fragment arguments.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no saved state, the arguments are read instead, so a caller can pass a starting
		// index under the same key; getInt gives 0 when the key is absent.
		if (savedInstanceState == null) {
			savedInstanceState = getArguments();
		}
		if (savedInstanceState != null) {
			mChannelIndex = savedInstanceState.getInt(CATEGORY_BAR_INDEX);
			Log.i(TAG, "Recovering mChannelIndex = " + Integer.toString(mChannelIndex));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AnimateFirstDisplayListener.displayedImages.clear();
	}

	/**
	 * Inflates the <code>app_fragment_newslist</code> layout for this fragment.
	 *
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.app_fragment_newslist, container, false);
	}

	/**
	 * Description: See the overridden parent description.
	 *
	 * @see android.support.v4.app.Fragment#onViewCreated(android.view.View,
	 * android.os.Bundle)
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.e(TAG, "time onViewCreated 1 " + System.currentTimeMillis());
		// Extracts all the components from this fragment to update some states
		mCategoryBar = (NewsChannelBar) view.findViewById(R.id.categoryBar);
		mChannelsPager = (ViewPager) view.findViewById(R.id.channelPager);
		mNetworkErrorView = view.findViewById(R.id.no_network);

		mCategoryBar.setExtButtonOnClickLinstener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ChannelPreferenceActivity.class);
				// list is set only by setupViewPager, so the editor opens only after a successful
				// load; the first channel is sent as primary and the visible page's channel as
				// current.
				if (list != null) {
					String primary = list.get(0).getId();
					String current = list.get(mChannelsPager.getCurrentItem()).getId();

					intent.putExtra(ChannelPreferenceActivity.CURRENT_CHANNEL_ID_KEY, current);
					intent.putExtra(ChannelPreferenceActivity.PRIMARY_CHANNEL_ID_KEY, primary);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.anim_activity_push_right_in, R.anim.anim_activity_push_left_out);
				}

			}
		});

		// In case that the user pushes left or right on the news screen:
		ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

			/**
			 * @see android.support.v4.view.ViewPager.SimpleOnPageChangeListener#onPageSelected(int)
			 */
			@Override
			public void onPageSelected(int page) {
				// Keeps the bar's highlight in line with swipes and remembers the page for
				// onSaveInstanceState.
				mCategoryBar.selecteChannelByIndex(page);
				mChannelIndex = page;
				Log.i(TAG, "mChannelIndex = " + Integer.toString(mChannelIndex));
			}

		};

		mCategoryBar.setChannelChangedListener(new NewsChannelBar.ChannelChangedListener() {
			@Override
			public void channelSelected(int pos) {
				if (pos >= 0 && pos < list.size()) {
					mChannelsPager.setCurrentItem(pos, true);
				}
			}
		});
		// Adds a listener to a mChannelsPager to catch swipe events
		mChannelsPager.setOnPageChangeListener(onPageChangeListener);

		Log.e(TAG, "time onViewCreated 2 " + System.currentTimeMillis());
		// The first load runs only after the bar, pager and error view have been found and
		// listeners attached, since refresh touches all three.
		handlerRefresh();
		Log.e(TAG, "time onViewCreated 3 " + System.currentTimeMillis());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter(RECEIVER_INTENT_NOTIFY_INIT_DATA_CHANGED);
		// Registered once per view, as onDestroyView unregisters it; it stays registered while the
		// channel editor is on top, which broadcasts the change.
		try {
			// Registration failures are printed rather than thrown, so the fragment still starts.
			getActivity().registerReceiver(mNotifyDataBroadcastReceiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.w(TAG, "registered receiver " + mNotifyDataBroadcastReceiver.toString());
	}

	@Override
	public void onStop() {
		Log.w(TAG, "onStop");
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		Log.w(TAG, "onDestroyView");

		Log.w(TAG, "unregistering receiver " + mNotifyDataBroadcastReceiver.toString());
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, for example when registration failed above; it is caught so teardown
			// continues.
			getActivity().unregisterReceiver(mNotifyDataBroadcastReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		super.onDestroyView();
	}

	/**
	 * Saves the state of the fragment before losing all the info
	 *
	 * @param savedInstanceState
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Save the index corresponding to the current selected position. Usefull
		// on rotations and on back button pressings
		savedInstanceState.putInt(CATEGORY_BAR_INDEX, mChannelIndex);
		Log.i(TAG, "Saving mChannelIndex = " + Integer.toString(mChannelIndex));
	}

	public void setCategoryBarByIndex(int channelIndex) {
		mCategoryBar.selecteChannelByIndex(channelIndex);
	}

	/**
	 * Ignores a null list; otherwise it replaces list and builds a fresh adapter on each call,
	 * then selects currentIndex. If the pager throws IllegalStateException, the adapter's channels
	 * are cleared, the pager's views are removed and the app is relaunched.
	 */
	void setupViewPager(List<NewsChannel> newsChannelList, int currentIndex) {
		if (newsChannelList != null) {
			list = newsChannelList;
			mAdapter = new NewsListFragmentStatePagerAdapter(getFragmentManager(), newsChannelList);
			try {
				mChannelsPager.setAdapter(mAdapter);
				// The pager does not save or restore its own page, so the page comes only from
				// currentIndex.
				mChannelsPager.setSaveEnabled(false);
				mChannelsPager.setCurrentItem(currentIndex);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				Log.w(TAG, "mChannelsPager count = " + mChannelsPager.getChildCount());
				Log.w(TAG, "mChannelsPager adapter = " + mChannelsPager.getAdapter());
				NewsListFragmentStatePagerAdapter currentAdatper = (NewsListFragmentStatePagerAdapter) mChannelsPager.getAdapter();
				if (currentAdatper != null) {
					// clear() empties the list object the adapter was built with, not a copy of
					// it.
					currentAdatper.clear();
					Log.w(TAG, "mChannelsPager adapter item count = " + currentAdatper.getCount());
					Log.w(TAG, "activity = " + getActivity());
				}
				mChannelsPager.removeAllViews();
				// 重启整个程序
				restartApplication();
			}
		}
	}

	/**
	 * 重启整个程序
	 */
	private void restartApplication() {
		Activity activity = getActivity();
		if (activity != null) {
			// Starts the package's launch activity with FLAG_ACTIVITY_CLEAR_TOP; this is skipped
			// when the fragment is no longer attached to an activity.
			Intent intent = activity.getPackageManager().getLaunchIntentForPackage(
					activity.getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	private void refresh() {
		List<NewsChannel> selectedList = NewsChannelSelector.getInstance(getActivity()).getSelectedNewsChannelList();
		// The empty id passed here plays no part in the index; success picks the page by the bar's
		// current channel name.
		if (selectedList != null && selectedList.size() != 0) {
			success(selectedList, "");
		} else {
			failed();
		}

	}

	/**
	 * Returns the position of the named channel among the selected channels only, counting
	 * selected entries up to and including the match. Example: [A selected, B not, C selected]
	 * with name C gives count 2, so the result is 1. With no match the result is 0.
	 */
	private int getNewIndex(List<NewsChannel> allNewsChannelList, String channelNameString) {
		int seletedCount = 0;
		for (int i = 0; i < allNewsChannelList.size(); i++) {
			if (allNewsChannelList.get(i).isSelected()) {
				++seletedCount;
			}
			if (channelNameString.equals(allNewsChannelList.get(i).getName())) {
				return seletedCount - 1;
			}
		}
		return 0;
	}

	@Override
	public FrameworkActivity.RightMenuConfiguration getRightMenuConfiguration() {
		// The header's right button opens the sliding menu's secondary menu.
		return new FrameworkActivity.RightMenuConfiguration(getResources().getDrawable(R.drawable.header_right_menu_selector),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getSlidingMenu().showSecondaryMenu();
					}
				});
	}

	/**
	 * Builds a NewsListFragment for each channel id on demand and discards page fragments as they
	 * leave the pager's range.
	 */
	class NewsListFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * The constructor replaces this empty list with the caller's list reference, so the
		 * adapter and the fragment's list field share one object.
		 */
		private List<NewsChannel> mSeletedChannelList = new ArrayList<NewsChannel>();

		public NewsListFragmentStatePagerAdapter(FragmentManager fm, List<NewsChannel> seletedChannelList) {
			super(fm);
			this.mSeletedChannelList = seletedChannelList;
		}

		/**
		 * return the NewsListFragment related to each position*
		 */
		@Override
		public Fragment getItem(int location) {
			Log.i("NewsListChannel", "channel = " + mSeletedChannelList.get(location).getName());
			Log.e(TAG, "time getItem 1 " + System.currentTimeMillis());
			Fragment f = NewsListFragment.newInstance(mSeletedChannelList.get(location).getId());
			Log.e(TAG, "time getItem 2 " + System.currentTimeMillis());
			return f;
		}

		@Override
		public int getCount() {
			return mSeletedChannelList.size();
		}

		@Override
		public int getItemPosition(Object obj) {
			// Reports every page as gone, so a data-set change makes the pager rebuild all its
			// fragments rather than reuse them.
			return POSITION_NONE;

		}

		/**
		 * The pages share the activity's fragment manager (support r7 has no child one): filled
		 * while that manager runs a transaction, the pages' transaction runs right after it.
		 */
		@Override
		public void finishUpdate(ViewGroup container) {
			// The IllegalStateException is dropped so the pager update does not crash the screen.
			try {
				super.finishUpdate(container);
			} catch (IllegalStateException e) {
			}
		}

		public void clear() {
			mSeletedChannelList.clear();
		}
	}

	/**
	 * The error view is disabled on click, which blocks repeat taps while the network update runs.
	 * It is enabled again on success or error, and success also reruns the refresh.
	 */
	private void failed() {
		// 显示网络错误视图，点击后重新从网络更新数据
		mCategoryBar.setVisibility(View.GONE);
		mChannelsPager.setVisibility(View.GONE);
		mNetworkErrorView.setVisibility(View.VISIBLE);
		mNetworkErrorView.setEnabled(true);
		mNetworkErrorView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mNetworkErrorView.setEnabled(false);
				InitManager.getInstance(getActivity()).updateDataFormNetwork(new InitManager.UpdateDatabaseListener() {
					@Override
					public void onUpdateFinished(AppInitData appInitData) {
						handlerRefresh();
						mNetworkErrorView.setEnabled(true);
					}

					@Override
					public void onError(Exception e) {
						mNetworkErrorView.setEnabled(true);
					}
				});
			}
		});
	}

	/**
	 * Finds the bar's current channel name in the new list. The loop stops at the match, so a
	 * missing name leaves the index equal to the size, which is then reset to 0. Example: the bar
	 * shows Sports and the list is [News, Sports], so the index is 1; if Sports is absent it
	 * becomes 2 and then 0. An empty name keeps 0.
	 */
	private void success(List<NewsChannel> selectedList, String currentId) {
		mNetworkErrorView.setVisibility(View.GONE);
		mChannelsPager.setVisibility(View.VISIBLE);
		mCategoryBar.setVisibility(View.VISIBLE);
		int currentIndex = 0;
		String name = mCategoryBar.getCurrentChannelName();
		if (!TextUtils.isEmpty(name)) {
			for (NewsChannel channel : selectedList) {
				if (name.equals(channel.getName())) {
					break;
				}
				currentIndex++;
			}
			if (currentIndex >= selectedList.size()) {
				currentIndex = 0;
			}
		}
		// The bar is refreshed before the pager, so that the pager's first selection finds the bar
		// already holding the new channels.
		mCategoryBar.refreshChannels(selectedList, currentIndex);
		setupViewPager(selectedList, currentIndex);
	}

	/**
	 * Takes the full channel list, keeps the selected entries in their order, and maps the bar's
	 * current name to a selected position through getNewIndex; positions past the end fall back to
	 * 0.
	 */
	private void success(List<NewsChannel> allNewsChannelList) {
		List<NewsChannel> selectedList = new ArrayList<NewsChannel>();
		for (NewsChannel newsChannel : allNewsChannelList) {
			if (newsChannel.isSelected()) {
				selectedList.add(newsChannel);
			}
		}
		mNetworkErrorView.setVisibility(View.GONE);
		mChannelsPager.setVisibility(View.VISIBLE);
		mCategoryBar.setVisibility(View.VISIBLE);
		int currentIndex = 0;
		String channelName = mCategoryBar.getCurrentChannelName();
		if (!TextUtils.isEmpty(channelName)) {
			currentIndex = getNewIndex(allNewsChannelList, mCategoryBar.getCurrentChannelName());
			if (currentIndex >= selectedList.size()) {
				currentIndex = 0;
			}
		}
		mCategoryBar.refreshChannels(selectedList, currentIndex);
		setupViewPager(selectedList, currentIndex);
	}

}
