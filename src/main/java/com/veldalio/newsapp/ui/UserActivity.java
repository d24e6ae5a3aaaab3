/*
 * Shows the user's saved favorites and reading history in one list screen, with two header tabs to
 * switch between them. Each load runs on a new background thread that reads database records,
 * turns them into News objects in reversed order and posts them to the H handler. On the main
 * thread, H replaces the contents of the shared mNews list and refreshes the adapter.
 * mCurrentContent decides which table every load, single delete and clear-all uses. The right
 * header button toggles per-row delete buttons in favorites mode and opens a clear-all
 * confirmation in history mode.
 */
package com.veldalio.newsapp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldalio.newsapp.AnimateFirstDisplayListener;
import com.veldalio.newsapp.FrameworkActivity;
import com.veldalio.newsapp.R;
import com.veldalio.newsapp.api.model.News;
import com.veldalio.newsapp.data.FavNewsListAdapter;
import com.veldalio.newsapp.data.db.DBEngine;
import com.veldalio.newsapp.data.db.FavoritesDBEngine;
import com.veldalio.newsapp.data.db.FavoritesRecord;
import com.veldalio.newsapp.data.db.ReadNewsDBEngine;
import com.veldalio.newsapp.data.db.ReadNewsRecord;
import com.veldalio.newsapp.ui.control.pullrefreshlistview.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserActivity extends Activity {

	public static final String TAG = UserActivity.class.getSimpleName();
	private PullToRefreshListView mPullToRefreshListView;
	private FavNewsListAdapter mAdapter;
	private ArrayList<News> mNews;

	/**
	 * Starts in favorites mode, so the first load in onStart reads the favorites table.
	 */
	UserFragmentContent mCurrentContent = UserFragmentContent.USER_FAVPROTES;
	private TextView txtTitle;
	private boolean mIsRefreshing = false;

	/**
	 * Controls whether rows show their delete button. The favorites header button flips it, and
	 * switching to history forces it false.
	 */
	boolean mNewsItemShowDelButton = false;
	/**
	 * Receives loaded lists on the main thread. It is assigned last in onCreate, and the loads
	 * started from onStart and onResume rely on it being set by then.
	 */
	Handler mHandler = null;

	private Button mBtnRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_user);				

		mBtnRight = (Button) this.findViewById(R.id.buttonFunc);
		
		findViewById(R.id.btnBack).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.newslist);
		mPullToRefreshListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions include header rows, so the header count is subtracted. For
				// example, with one header, a tap at position 3 opens mNews index 2. A position at
				// or past mNews.size() shows a loading toast instead.
				int dataPos = position - mPullToRefreshListView.getHeaderViewsCount();
				if (dataPos < mNews.size()) {
					Bundle bundle = new Bundle();
					bundle.putSerializable(UiConsts.INTENT_KEY_NEWS, mNews.get(dataPos));
					bundle.putString(UiConsts.INTENT_KEY_NEWS_DETAIL_ACT_FROM, "user");

					Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.anim_activity_push_right_in, R.anim.anim_activity_push_left_out);
				} else {
					Toast.makeText(getActivity(), R.string.loading_more, Toast.LENGTH_SHORT).show();
				}

			}

		});

		// The pull gesture is off, so data reloads only through the tab buttons and the lifecycle
		// callbacks.
		mPullToRefreshListView.setPullToRefreshEnabled(false);

		// The same list instance is handed to the adapter. The later clear and addAll calls in H
		// are then shown through notifyDataSetChanged without building a new adapter.
		if (mNews == null) {
			mNews = new ArrayList<News>();
		}
		mAdapter = new FavNewsListAdapter(getActivity(), mNews);
		mAdapter.setOnClickItemDelButtonListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's tag holds its row index into mNews. The record is removed from the
				// table that matches mCurrentContent, and after that from the in-memory list.
				int position = (int) v.getTag();
				News news = mNews.get(position);
				if (news != null) {
					if (mCurrentContent == UserFragmentContent.USER_FAVPROTES) {
						FavoritesDBEngine dbEngine = new FavoritesDBEngine(getActivity());
						dbEngine.removeRecord(new FavoritesRecord(news.id));
					} else {
						ReadNewsDBEngine dbEngine = new ReadNewsDBEngine(getActivity());
						dbEngine.removeRecord(new ReadNewsRecord(news.id));
					}

					mNews.remove(position);
					mAdapter.notifyDataSetChanged();
				}

			}
		});
		mPullToRefreshListView.setAdapter(mAdapter);

		txtTitle = (TextView) findViewById(R.id.txtTitle);
		final RelativeLayout buttonFav = (RelativeLayout) findViewById(R.id.buttonFav);
		final RelativeLayout buttonHistory = (RelativeLayout) findViewById(R.id.buttonHistory);
		buttonFav.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				buttonFav.setSelected(true);
				buttonHistory.setSelected(false);
				mCurrentContent = UserFragmentContent.USER_FAVPROTES;
				txtTitle.setText(R.string.user_fw_button_fav_txt);				
				setFavRightButton();
				getFavoritesFromDB();

			}
		});
		buttonHistory.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				buttonFav.setSelected(false);
				buttonHistory.setSelected(true);
				mCurrentContent = UserFragmentContent.USER_HISTORY;
				txtTitle.setText(R.string.user_fw_button_history_txt);
				// Resetting delete mode here means that switching back to favorites shows plain
				// rows with the edit icon, because setFavRightButton reads this flag.
				mNewsItemShowDelButton = false;
				setHistoryRightButton();
				mAdapter.setShowItemDelButton(false);
				getHistoryFromDB();

			}
		});

		// The initial state is the favorites tab and its edit button. The list itself is filled
		// later by onStart and onResume.
		buttonFav.setSelected(true);
		setFavRightButton();
		mHandler = new H(this);

	}
	

	
	@Override
	protected void onPause() {
		// Reports the pause to the Umeng MobclickAgent, paired with the onResume call.
		MobclickAgent.onPause(this);
		super.onPause();
	}



	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	private UserActivity getActivity(){
		return this;
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(this);		
		// Reloads the current tab each time the screen returns to the foreground. On first
		// display, onStart and onResume both start a load, and each result replaces the list
		// wholesale.
		if (mCurrentContent == UserFragmentContent.USER_FAVPROTES){
			getFavoritesFromDB();
		}else{
			getHistoryFromDB();
		}
		super.onResume();

	}

	/**
	 * Completes the list's refresh indicator only when mIsRefreshing is set, then clears the flag.
	 */
	private void stopRefresh() {
		if (mIsRefreshing) {
			mIsRefreshing = false;
			mPullToRefreshListView.onRefreshComplete();
		}
	}



	@Override
	public void onStart() {
		super.onStart();
		if (mNews == null || mNews.size() == 0) {
			if (mCurrentContent == UserFragmentContent.USER_FAVPROTES){
				getFavoritesFromDB();
			}else{
				getHistoryFromDB();
			}
		}
	}

	

	/**
	 * Queries the favorites table off the main thread and copies each record's fields into a new
	 * News. An isComment of 1 becomes true and any other value false. The list is reversed, so
	 * records [A, B, C] become [C, B, A], and it is sent as message 0.
	 */
	private void getFavoritesFromDB() {
		new Thread() {
			@Override
			public void run() {
				FavoritesDBEngine dbEngine = new FavoritesDBEngine(getActivity());
				List<FavoritesRecord> list = dbEngine.getRecordList();
				ArrayList<News> newsList = new ArrayList<News>(list.size());
				for (FavoritesRecord r : list) {
					News news = new News();
					news.id = r.newsId;
					news.title = r.title;
					news.mediaName = r.mediaName;
					news.dateTime = r.time;
					news.description = r.description;
					news.imageUrl = r.picture;
					news.source = r.source;
					news.isRecmd = r.isRecmd;
					news.setComment(r.isComment == 1);
					newsList.add(news);
				}
				Collections.reverse(newsList);
				Message msg = mHandler.obtainMessage();
				msg.what = 0;
				msg.obj = newsList;
				mHandler.sendMessage(msg);
				super.run();
			}
		}.start();
	}

	/**
	 * Works like getFavoritesFromDB but reads the read-news history table through
	 * ReadNewsDBEngine.
	 */
	private void getHistoryFromDB() {
		new Thread() {
			@Override
			public void run() {
				ReadNewsDBEngine dbEngine = new ReadNewsDBEngine(getActivity());
				List<ReadNewsRecord> list = dbEngine.getRecordList();
				ArrayList<News> newsList = new ArrayList<News>(list.size());
				for (ReadNewsRecord r : list) {
					News news = new News();
					news.id = r.newsId;
					news.title = r.title;
					news.mediaName = r.mediaName;
					news.dateTime = r.time;
					news.description = r.description;
					news.imageUrl = r.picture;
					news.source = r.source;
					news.isRecmd = r.isRecmd;
					news.setComment(r.isComment == 1);
					newsList.add(news);
				}
				Collections.reverse(newsList);
				Message msg = mHandler.obtainMessage();
				msg.what = 0;
				msg.obj = newsList;
				mHandler.sendMessage(msg);
				super.run();
			}
		}.start();
	}

	

	/**
	 * Selects which table the screen shows and edits.
	 */
	enum UserFragmentContent {
		USER_FAVPROTES, USER_HISTORY
	}
	
	/**
	 * OK clears the whole table for the current mode and empties the in-memory list, running on
	 * the main thread. Cancel only dismisses the dialog.
	 */
	void showConfirmClearHistoryDialog(Activity currentAct){
		Dialog confirmDialog = new AlertDialog.Builder(currentAct)
		.setTitle(R.string.action_confirm_clear_history)
		.setIcon(0)
		.setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog,  
					int whichButton) { 						 						

				DBEngine<?> dbEngine = null;
				if (mCurrentContent == UserFragmentContent.USER_FAVPROTES){
					dbEngine = new FavoritesDBEngine(getActivity());
				}else{
					dbEngine = new ReadNewsDBEngine(getActivity());
				}
				dbEngine.clearRecord();
				mNews.clear();
				mAdapter.notifyDataSetChanged();
			}  
		})  
		.setNeutralButton(R.string.action_cancel, new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog,  
					int whichButton) {  

			}  
		}) 
		.create();
		confirmDialog.show();
	}
	
	/**
	 * Opens the confirmation only when the adapter has rows. Otherwise it shows the no-history
	 * toast.
	 */
	private OnClickListener mClearButtonClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (mAdapter.getCount() > 0) {
				showConfirmClearHistoryDialog(getActivity());		   
			} else {
				Toast.makeText(getActivity(), getResources().getString(R.string.no_history), Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Flips delete mode, swaps the header icon between edit and edit-ok to match, and redraws rows
	 * so their delete buttons appear or hide.
	 */
	private OnClickListener favButtonClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mNewsItemShowDelButton = !mNewsItemShowDelButton;
			mAdapter.setShowItemDelButton(mNewsItemShowDelButton);

			if (mNewsItemShowDelButton) {				
				setShowRightIcon(getResources().getDrawable(R.drawable.header_right_icon_edit_ok_selector));
			} else {
				setShowRightIcon(getResources().getDrawable(R.drawable.header_right_icon_edit_selector));
				
			}
			mAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * Builds a menu configuration with the edit icon and the favorites delete-mode toggle.
	 */
	public FrameworkActivity.RightMenuConfiguration getRightMenuConfiguration() {
		return new FrameworkActivity.RightMenuConfiguration(getResources().getDrawable(R.drawable.header_right_icon_edit_selector), favButtonClickListener);
	}
	
	/**
	 * Picks the icon that matches the current delete mode, so the icon and the flag stay in step
	 * when returning to favorites.
	 */
	private void setFavRightButton() {
		if (mNewsItemShowDelButton) {
			setShowRightIcon(getResources().getDrawable(R.drawable.header_right_icon_edit_ok_selector));			
		} else {			
			setShowRightIcon(getResources().getDrawable(R.drawable.header_right_icon_edit_selector));			
		}		
		setMenuOnShowRightClickListener(favButtonClickListener);	
		
	}
	
	private void setMenuOnShowRightClickListener(OnClickListener listener){
		mBtnRight.setOnClickListener(listener);		
	}

	/**
	 * Makes the right header button visible and sets the given drawable as its background.
	 */
	public void setShowRightIcon(Drawable iconDrawable){
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setBackgroundDrawable(iconDrawable);
	}

	/**
	 * In history mode, the right button shows the delete icon and opens the clear-all flow.
	 */
	private void setHistoryRightButton() {
		setShowRightIcon(getResources().getDrawable(R.drawable.header_right_icon_del_selector));
		setMenuOnShowRightClickListener(mClearButtonClickListener);
	}


	/**
	 * Plays a slide transition on every finish, including the back button, because
	 * Activity.onBackPressed calls finish.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.anim_activity_push_left_in, R.anim.anim_activity_push_right_out);
	}
	/**
	 * Holds the activity only weakly, so a queued message does not keep a destroyed screen alive.
	 * If the activity is gone, the message is dropped.
	 */
	private static class H extends Handler {
		WeakReference<UserActivity> wr = null;		
		public H(UserActivity activity){
			wr = new WeakReference<UserActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			if (wr.get() == null) {
				return;
			}
			switch (msg.what) {
			// Message 0 replaces the list contents with the loaded News list and redraws rows.
			case 0: {
				wr.get().stopRefresh();
				wr.get().mNews.clear();
				wr.get().mNews.addAll((List<News>) msg.obj);
				wr.get().mAdapter.notifyDataSetChanged();
				break;
			}

			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the static displayedImages collection of AnimateFirstDisplayListener when this
		// screen is destroyed.
		AnimateFirstDisplayListener.displayedImages.clear();
	}	
}
