/*
 * Lists the user's favorite news or read-news history, switching between them with two tab buttons
 * and a header button whose job depends on the tab. Each load reads records on a worker thread,
 * turns them into News objects in reverse order and hands them to NewsListHandler, which refills
 * the shared mNews list on the UI thread. mCurrentContent decides which database a load, a single
 * delete or a clear-all uses, so it must be set before any of those runs. In favorites the header
 * toggles per-item delete buttons; in history it asks before clearing everything.
 */
package com.veldalio.newsapp.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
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
import com.veldalio.newsapp.ui.NewsDetailActivity;
import com.veldalio.newsapp.ui.UiConsts;
import com.veldalio.newsapp.ui.control.pullrefreshlistview.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserFragment extends FrameworkActivity.FrameworkFragment{
	public static final String TAG = "UserFragment";
	private PullToRefreshListView mPullToRefreshListView;
	private ArrayList<News> mNews;
	private FavNewsListAdapter mAdapter;
	/**
	 * Starts as favorites, matching the fav tab selected in onViewCreated and the edit icon from
	 * getRightMenuConfiguration.
	 */
	UserFragmentContent mCurrentContent = UserFragmentContent.USER_FAVPROTES;
	/**
	 * stopRefresh acts only while this is true.
	 */
	private boolean mIsRefreshing =false;
	/**
	 * Whether per-item delete buttons are shown; it is reset to false whenever the history tab is
	 * chosen.
	 */
	boolean mNewsItemShowDelButton = false;
	/**
	 * NewsListHandler built in onViewCreated; the load threads post to it, so no load may start
	 * before the view exists.
	 */
	Handler mHandler = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root gets no layout parameters from the
		// container.
		return inflater.inflate(R.layout.app_fragement_user, null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	private View.OnClickListener favButtonClickListener=new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			// Each press flips the flag, passes it to the adapter, swaps the icon between edit and
			// edit-ok, and redraws; two presses bring back the list without delete buttons.
			mNewsItemShowDelButton = !mNewsItemShowDelButton;
			mAdapter.setShowItemDelButton(mNewsItemShowDelButton);
			FrameworkActivity currentAct = getFrameworkActivity();
			if (mNewsItemShowDelButton) {
				currentAct.setShowRightIcon(getResources()
						.getDrawable(R.drawable.header_right_icon_edit_ok_selector));
			}else {
				currentAct.setShowRightIcon(getResources()
						.getDrawable(R.drawable.header_right_icon_edit_selector));
			}
			mAdapter.notifyDataSetChanged();
		}
	};
	
	private View.OnClickListener mClearButtonClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			// The clear dialog opens only when the adapter has items; an empty list gets the
			// no-history toast instead.
			if (mAdapter.getCount() > 0) {
				showConfirmClearHistoryDialog(getActivity());
			}else {
				Toast.makeText(getActivity(), getResources().getString(R.string.no_history), Toast.LENGTH_SHORT).show();
			}
			
		}
	}; 
	
									
	 	@Override
	    public void onViewCreated(View view, Bundle savedInstanceState) {
	        super.onViewCreated(view,savedInstanceState);
	        mHandler = new NewsListHandler(this);
	        
	        mPullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.newslist);
			mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
	            	// subtract header view count.
	                position -= mPullToRefreshListView.getHeaderViewsCount();
	                // An index at or past mNews.size() shows the loading-more toast instead; for
	                // example, with one header and five items, row 6 maps to index 5 and toasts.
	                if (position < mNews.size()) {
	                	Bundle bundle = new Bundle();
                        // NewsDetailActivity reads the item under INTENT_KEY_NEWS; News is
                        // Serializable through BaseItem.
                        bundle.putSerializable(UiConsts.INTENT_KEY_NEWS, mNews.get(position));
                        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.anim_activity_push_right_in, R.anim.anim_activity_push_left_out);
	                }else{
	                	Toast.makeText(getActivity(), R.string.loading_more, Toast.LENGTH_SHORT).show();
	                }
	            }
	        });
	        // Pull-to-refresh is off, so the list changes only through the database loads, deletes
	        // and the clear dialog.
	        mPullToRefreshListView.setPullToRefreshEnabled(false);
	        
	        // mNews outlives view recreation while the fragment instance lives, so it is created
	        // only once.
	        if (mNews == null) {
                mNews = new ArrayList<News>();
            }

            mAdapter = new FavNewsListAdapter(getActivity(),mNews);
            mAdapter.setOnClickItemDelButtonListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The button's tag is read as an Integer row position; the record is removed
					// by news id from the current tab's database, then removed from mNews at that
					// position.
					int position = (Integer)v.getTag();
					News news = mNews.get(position);
					if (news != null) {
						if (mCurrentContent==UserFragmentContent.USER_FAVPROTES) {
							FavoritesDBEngine dbEngine=new FavoritesDBEngine(getActivity());
							dbEngine.removeRecord(new FavoritesRecord(news.id));
						}else{
							ReadNewsDBEngine dbEngine=new ReadNewsDBEngine(getActivity());
							dbEngine.removeRecord(new ReadNewsRecord(news.id));
						}
						mNews.remove(position);
						mAdapter.notifyDataSetChanged();
					}
				}
			});

            mPullToRefreshListView.setAdapter(mAdapter);
			final RelativeLayout buttonFav = (RelativeLayout) view.findViewById(R.id.buttonFav);
			final RelativeLayout buttonHistory=(RelativeLayout) view.findViewById(R.id.buttonHistory);
			buttonFav.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					buttonFav.setSelected(true);
					buttonHistory.setSelected(false);
					mCurrentContent =UserFragmentContent.USER_FAVPROTES;
					// Switching to favorites keeps the current delete-button state, so
					// setFavRightButton shows edit or edit-ok to match and rebinds the header to
					// the toggle listener.
					setFavRightButton();
					getFavoritesFromDB();
				}
			});
			
			buttonHistory.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					buttonFav.setSelected(false);
					buttonHistory.setSelected(true);
					mCurrentContent=UserFragmentContent.USER_HISTORY;
					// History has no per-item delete, so the toggle is cleared and the adapter
					// told before the header becomes the clear button.
					mNewsItemShowDelButton = false;
					setHistoryRightButton();
					mAdapter.setShowItemDelButton(mNewsItemShowDelButton);
					getHistoryFromDB();

				}
			});
			// Only the visual selection is set here; mCurrentContent already holds the favorites
			// value, so no click is simulated.
			buttonFav.setSelected(true);
	    }
	 	
	 	  @Override
	     public void onResume() {
	    	 // Reloads on every resume so deletions or reads made in other screens show up;
	    	 // onStart may also start a second load, which replaces the list in the same way.
	    	 if (mCurrentContent == UserFragmentContent.USER_FAVPROTES) {
					getFavoritesFromDB();
		      }else {
					getHistoryFromDB();
		      }
	         super.onResume();             
	     }

	    /**
	     * Ends the pull-to-refresh header only if a refresh was marked active; otherwise the call
	     * does nothing.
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
				// Loads only when nothing is shown yet; onResume follows and loads again
				// regardless.
				if (mNews == null||mNews.size()==0) {
					if (mCurrentContent==UserFragmentContent.USER_FAVPROTES) {
						getFavoritesFromDB();
					}else{
						getHistoryFromDB();
					}
				}			
		}
		
		//***********读取数据库数据***********//
		 /**
		  * 获取收藏列表
		  */
		private void getFavoritesFromDB() {
			new Thread() {
				@Override
				public void run() {
					FavoritesDBEngine dbEngine = new FavoritesDBEngine(getActivity());
					List<FavoritesRecord> list=dbEngine.getRecordList();
					// Each record is copied field by field into a News; an isComment of 1 becomes
					// true, and any other value becomes false.
					ArrayList<News> userNews=new ArrayList<News>(list.size());
					for (FavoritesRecord favoritesRecord : list) {
						News news=new News();
						news.id=favoritesRecord.newsId;
						news.title=favoritesRecord.title;
						news.mediaName=favoritesRecord.mediaName;
						news.dateTime=favoritesRecord.time;
						news.description=favoritesRecord.description;
						news.imageUrl=favoritesRecord.picture;
						news.source=favoritesRecord.source;
						news.isRecmd=favoritesRecord.isRecmd;
						news.setComment(favoritesRecord.isComment==1);
						userNews.add(news);
					}
					
					// Records returned as A, B, C are shown as C, B, A.
					Collections.reverse(userNews);// 反序排列
					// what 0 is the only message NewsListHandler acts upon: on the UI thread it puts the records
					// into mNews, which the adapter reads, ends any refresh and redraws the list.
					mHandler.obtainMessage(0, userNews).sendToTarget();
					super.run();
				}
			}.start();
		}
		
		/**
		 * 读取历史列表
		 */
		private void getHistoryFromDB() {
			new Thread() {
				@Override
				public void run() {
					// Same conversion, reversal and what-0 message as getFavoritesFromDB, but from
					// the read-news table; the handler treats both lists alike, so whichever
					// message arrives last sets the shown list.
					ReadNewsDBEngine dbEngine = new ReadNewsDBEngine(getActivity());
					List<ReadNewsRecord> list=dbEngine.getRecordList();
					ArrayList<News> userNews=new ArrayList<News>(list.size());
					for (ReadNewsRecord historyRecord : list) {
						News news=new News();
						news.id=historyRecord.newsId;
						news.title=historyRecord.title;
						news.mediaName=historyRecord.mediaName;
						news.dateTime=historyRecord.time;
						news.description=historyRecord.description;
						news.imageUrl=historyRecord.picture;
						news.source=historyRecord.source;
						news.isRecmd=historyRecord.isRecmd;
						news.setComment(historyRecord.isComment==1);
						userNews.add(news);
					}
					Collections.reverse(userNews);
					
					mHandler.obtainMessage(0, userNews).sendToTarget();
					super.run();
				}
			}.start();
		}
		
		
		@Override
		public FrameworkActivity.RightMenuConfiguration getRightMenuConfiguration() {
			// Initial header: the edit icon bound to the favorites toggle, matching the default
			// tab.
			return new FrameworkActivity.RightMenuConfiguration(getResources()
					.getDrawable(R.drawable.header_right_icon_edit_selector), favButtonClickListener);
		}
		
		private void setFavRightButton(){
			FrameworkActivity currentAct = getFrameworkActivity();
			if (mNewsItemShowDelButton) {
				currentAct.setShowRightIcon(getResources()
						.getDrawable(R.drawable.header_right_icon_edit_ok_selector));
			}else {
				currentAct.setShowRightIcon(getResources()
						.getDrawable(R.drawable.header_right_icon_edit_selector));
			} 
			currentAct.setMenuOnShowRightClickListener(favButtonClickListener);
		}
		
		/**
		 * Switches the header to the delete icon and the clear-confirmation listener.
		 */
		private void setHistoryRightButton(){
			FrameworkActivity currentAct = getFrameworkActivity();
			currentAct.setShowRightIcon(getResources()
					.getDrawable(R.drawable.header_right_icon_del_selector));
		
			currentAct.setMenuOnShowRightClickListener(mClearButtonClickListener);
			
		}

		/**
		 * 显示清楚历史记录提示框
		 * 
		 * @param currentAct
		 */
		void showConfirmClearHistoryDialog(Activity currentAct) {
			// Cancel is the neutral button with an empty handler, so it only dismisses; OK clears
			// the current tab's table and empties the shown list.
			Dialog dialog = new AlertDialog.Builder(currentAct).setTitle(R.string.action_confirm_clear_history)
					.setIcon(0).setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// The engine is chosen from mCurrentContent at the moment OK is
							// pressed, not when the dialog was opened.
							DBEngine<?> dbEngin;
							if (mCurrentContent == UserFragmentContent.USER_FAVPROTES) {
								dbEngin = new FavoritesDBEngine(getActivity());
							} else {
								dbEngin = new ReadNewsDBEngine(getActivity());
							}
							dbEngin.clearRecord();
							mNews.clear();
							mAdapter.notifyDataSetChanged();
						}
					}).setNeutralButton(R.string.action_cancel, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).create();
			dialog.show();
		}
		
		/**
		 * The two tabs; the value picks which database engine each load, delete and clear uses.
		 */
		enum UserFragmentContent {
			USER_FAVPROTES, USER_HISTORY
		}
		
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			// displayedImages is static on AnimateFirstDisplayListener, so it is emptied here
			// rather than left to outlive the fragment.
			AnimateFirstDisplayListener.displayedImages.clear();
		}
		

		/**
		 * Holds the fragment weakly, so a pending message does not keep it alive; messages other
		 * than what 0 are ignored.
		 */
		static class NewsListHandler extends Handler {
			WeakReference<UserFragment> wr = null;

			public NewsListHandler(UserFragment f) {
				wr = new WeakReference<UserFragment>(f);
			}

			@Override
			public void handleMessage(Message msg) {
				if (msg.what==0) {
					// Clear then addAll keeps the adapter's list object the same; reassigning
					// mNews would leave the adapter showing the old list.
					wr.get().mNews.clear();
					wr.get().mNews.addAll((List<News>) msg.obj);
					wr.get().stopRefresh();
					wr.get().mAdapter.notifyDataSetChanged();
				}
				
			}
		}
	
}
