/*
 * Lets the user pick one of two categories, profession ("01") or territory ("02"), and then one of
 * that category's channels, and shows the chosen channel's content in a list. Categories are read
 * once from the content provider at start. Each category switch rebuilds the channel list by
 * joining the category-channel table with the channel table. It then makes one navigation button
 * and one subscription object per channel, and each button's view id is its channel index. Each
 * category button's tag holds the channel index last shown under that category, written when the
 * user leaves it and read back on return.
 */
package com.veldalio.newsapp.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorJoiner;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.veldalio.newsapp.R;
import com.veldalio.newsapp.api.model.Category;
import com.veldalio.newsapp.api.model.CategoryChannel;
import com.veldalio.newsapp.api.model.Channel;
import com.veldalio.newsapp.data.subcription.ISubcription;
import com.veldalio.newsapp.data.subcription.SubcpiptionFactory;
import com.veldalio.newsapp.data.subcription.SubcriptionAdapter;
import com.veldalio.newsapp.fw.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订阅管理界面 
 * 
 */
public class NewsSubcriptionManagerActivity extends BaseActivity implements View.OnClickListener {
	private final static String TAG = "NewsSubcriptionManagerActivity";
	/**
	 * Channel id that a category's list gets even without a category-channel row, as long as the
	 * channel table holds it (see queryChannels).
	 */
	private static final String CHANNEL_ID_MYSUBSCRIPTION = "000";
	/**
	 * Category ids, compared with the cyid of the category rows in switchCategory and returned by
	 * getCategoryId for the two category buttons.
	 */
	private static final String PROFESSION = "01";
	private static final String TERRITORY = "02";
	private Context mContext;
	private ContentResolver mResolver;
	private List<Category> mCategorys;
	private List<Channel> mChannels;
	/**
	 * One subscription per channel in mChannels, keyed by the Channel itself (so it relies on
	 * Channel's equals and hashCode); cleared and refilled on every category switch.
	 */
	private HashMap<Channel, ISubcription> mSubcriptionCallBack;
	/**
	 * Index into mChannels of the channel last passed to switchChannel; switchCategory copies it
	 * into the tag of the category being left.
	 */
	private int mCurrentSlected;
	/**
	 * Both category buttons carry an Integer tag: the channel index to restore when that category
	 * is shown again, null until the category has been left once.
	 */
	private Button mProfession;
	private Button mTerritory;

	private LinearLayout mNavigationLayout;
	private ListView mListView;

	private SubcriptionAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_center_subscription);
		init();
		findView();
		// Result code 100 is set up front, so the caller gets it on every exit path (back button,
		// back key).
		setResult(100);
	}

	/*
	 * 初始化
	 */
	private void init() {
		mContext = this;
		mResolver = getContentResolver();
		generateCategorys();
		mAdapter = new SubcriptionAdapter(mContext);
	}

	/*
	 * 绑定控件
	 * 
	 */
	private void findView() {
		this.findViewById(R.id.news_center_subcription_back).setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.news_center_subscription_content_list);
		mListView.setAdapter(mAdapter);

		mProfession = (Button) findViewById(R.id.news_center_subcription_category_profession);
		mProfession.setOnClickListener(this);

		mTerritory = (Button) findViewById(R.id.news_center_subcription_category_territory);
		mTerritory.setOnClickListener(this);

		// Must follow init() and the lookups above, because switchCategory reads mCategorys, both
		// category buttons, the list view and the adapter.
		switchCategory(PROFESSION); // 默认是行业
	}

	/**
	 * Reloads mCategorys from the provider sorted by cyid ascending, reusing the list object;
	 * switchCategory depends on this order, since it treats index 0 as profession and index 1 as
	 * territory.
	 */
	private void generateCategorys() {
		if (mCategorys == null) {
			mCategorys = new ArrayList<Category>();
		} else {
			mCategorys.clear();
		}

		String sortOrder = String.format("%s ASC ", "cyid"); // 默认按照cyid的顺序进行排序
		final Cursor cursor = mResolver.query(Category.Columns.CONTENT_URI, null, null, null, sortOrder);

		// A null or empty cursor leaves mCategorys empty, and switchCategory then selects no
		// category button and no channel.
		if (cursor != null && cursor.moveToFirst()) {
			try {
				do {
					Category category = new Category.Builder(cursor).build();
					mCategorys.add(category);
				} while (cursor.moveToNext());
			} finally {
				cursor.close();
			}
		}
	}

	/**
	 * Resets channels, subscriptions and navigation buttons together so the three stay
	 * index-aligned, then refills them for the given category id; when queryChannels returns null,
	 * all three are left empty.
	 */
	private void generateChannels(String category) {
		if (mChannels == null) {
			mChannels = new ArrayList<Channel>();
		} else {
			mChannels.clear();
		}

		if (mSubcriptionCallBack == null) {
			mSubcriptionCallBack = new HashMap<Channel, ISubcription>();
		} else {
			mSubcriptionCallBack.clear();
		}

		// The layout is looked up on first use; later calls only empty it.
		if (mNavigationLayout == null) {
			mNavigationLayout = (LinearLayout) findViewById(R.id.news_center_subscription_navigation);
		} else {
			mNavigationLayout.removeAllViews();
		}
		List<Channel> datas = queryChannels(category);
		if (datas == null) {
			return;
		}

		mChannels.addAll(queryChannels(category));

		// 为每个频道生成导航按钮
		for (Channel channel : mChannels) {
			// Each channel gets its own subscription from the factory; switchChannel later hands
			// it to the adapter.
			mSubcriptionCallBack.put(channel, SubcpiptionFactory.getInstance().createSubcription(channel));
			Button navigationButton;
			navigationButton = (Button) LayoutInflater.from(mContext).inflate(R.layout.news_center_subscription_navigation_button, null, false);

			navigationButton.setText(channel.getCname());

			// indexOf uses equals, and queryChannels never adds an equal channel twice, so this is
			// the loop position, giving ids 0..n-1 that onClick's default branch passes to
			// switchChannel.
			int index = mChannels.indexOf(channel);
			navigationButton.setId(index);
			if (index == 0) {
				navigationButton.setSelected(true);
			} else {
				navigationButton.setSelected(false);
			}

			navigationButton.setOnClickListener(this);
			mNavigationLayout.addView(navigationButton);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * channelid must be a valid index into mChannels, or get throws. The method records the index,
	 * marks only that navigation button selected, gives the adapter the channel's subscription and
	 * asks it to load data for that index, then scrolls the list back to the top.
	 */
	private void switchChannel(int channelid) {
		Log.i(TAG, mChannels.get(channelid).getCname());
		mCurrentSlected = channelid;
		clearAllNavigationSelectedState(channelid);
		mAdapter.registerSubscription(mSubcriptionCallBack.get(mChannels.get(channelid)));
		mAdapter.loadingData(channelid);
		mListView.setSelection(0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();// 获取到里面的id

		switch (id) {
		case R.id.news_center_subcription_back:
			finish(); // 关闭当前的Activity界面
			overridePendingTransition(R.anim.anim_activity_push_left_in, R.anim.anim_activity_push_right_out); // 关闭动画
			break;
		case R.id.news_center_subcription_category_profession: // 行业
		case R.id.news_center_subcription_category_territory: // 地域
			// The category already shown keeps its channel; only a switch moves the remembered indexes.
			if (!v.isSelected()) {
				switchCategory(getCategoryId(id));
			}
			break;
		default:
			// Any other id comes from a navigation button, whose id is its channel index.
			switchChannel(id);
			break;
		}

	}

	private void clearCategorySeletedState() {
		mProfession.setSelected(false);
		mTerritory.setSelected(false);
	}

	/*
	 * 查询行业或者区域的频道.
	 * 
	 * @param categoryid
	 */
	private void switchCategory(String categoryid) {
		// Both category buttons are cleared first; only the matching one is reselected below.
		clearCategorySeletedState();
		generateChannels(categoryid);

		Integer channelId = 0;
		if (!mCategorys.isEmpty()) {
			// The sorted mCategorys decides which button owns the id: index 0 is profession and
			// index 1 is territory, so the list needs a second row when index 0 does not match.
			// First call from findView: profession's tag is null, so channel 0 is shown and
			// territory's tag becomes 0. Leaving profession at channel 3 for territory stores 3 in
			// profession's tag.
			if (TextUtils.equals(mCategorys.get(0).getCyid(), categoryid)) {
				mProfession.setSelected(true);
				channelId = (Integer) mProfession.getTag();
				mTerritory.setTag(mCurrentSlected);
			} else if (TextUtils.equals(mCategorys.get(1).getCyid(), categoryid)) {
				mTerritory.setSelected(true);
				channelId = (Integer) mTerritory.getTag();
				mProfession.setTag(mCurrentSlected);
			}

			// A category with no channels yet (e.g. before the channel data is synced) selects none.
			if (!mChannels.isEmpty()) {
				switchChannel(channelId == null ? 0 : channelId);
			}
		}
	}

	/*
	 * 查询分类下的频道
	 */
	private List<Channel> queryChannels(String categoryid) {
		List<Channel> list = null;
		String where_categoryid = "cyid".concat("=?"); // 按照分类查询
		String channel_sortOrder = String.format("%s ASC ", "cid"); // 默认按照cid的顺序进行排序

		Cursor categorychannelCursor = mResolver.query(CategoryChannel.Columns.CONTENT_URI, null, where_categoryid, new String[] { categoryid }, channel_sortOrder);
		Cursor channelCursor = mResolver.query(Channel.Columns.CONTENT_URI, null, null, null, channel_sortOrder);
		if (categorychannelCursor != null && channelCursor != null && categorychannelCursor.moveToFirst() && channelCursor.moveToFirst()) {
			list = new ArrayList<Channel>();
			CursorJoiner joiner = new CursorJoiner(categorychannelCursor, new String[] { "cid" }, channelCursor, new String[] { "cid" });
			for (CursorJoiner.Result joinerResult : joiner) {
				// Built from the channel cursor's current row on every step; only BOTH and RIGHT
				// results use it.
				Channel channel = new Channel.Builder(channelCursor).build();
				switch (joinerResult) {
				case BOTH:
					// Skips a channel already added, judged by Channel.equals.
					if (!list.contains(channel)) {
						list.add(channel);
					}
					break;
				// A channel row with no mapping in this category; only the my-subscription channel
				// is kept, and the case then falls into default, which just breaks.
				case RIGHT:
					if (CHANNEL_ID_MYSUBSCRIPTION.equals(channel.getCid())) { // 我的订阅
						if (!list.contains(channel)) {
							list.add(channel);
						}
					}
				default:
					break;
				}

			}
			categorychannelCursor.close();
			channelCursor.close();
		}

		return list;
	}

	/*
	 * select only the channel with the given index, clear the others.
	 */
	private void clearAllNavigationSelectedState(int id) {
		// Children were added in mChannels order, so child i is the button for channel i.
		for (int i = 0; i < mNavigationLayout.getChildCount(); i++) {
			mNavigationLayout.getChildAt(i).setSelected(i == id);
		}
	}

	/**
	 * Maps a category button id to its category id; any other id gives null.
	 */
	private String getCategoryId(int id) {
		String cyid = null;
		switch (id) {
		case R.id.news_center_subcription_category_profession:
			cyid = PROFESSION;
			break;
		case R.id.news_center_subcription_category_territory:
			cyid = TERRITORY;
			break;
		}
		return cyid;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.anim_activity_push_left_in, R.anim.anim_activity_push_right_out);
	}
	@Override 
	protected void onResume() {
		// The analytics agent is told of each resume and pause, paired around the superclass
		// calls.
		MobclickAgent.onResume(this);
		super.onResume(); 
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	public void finish() {
		super.finish();
	}
}
