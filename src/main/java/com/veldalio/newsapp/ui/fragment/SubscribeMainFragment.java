/*
 * Shows the user's subscriptions as pages of a gallery with a progress indicator, and opens either
 * a subject screen or the subscription manager from it. initGallery wires the gallery, its adapter
 * and the indicator to each other: a scroll moves the indicator, a change on the indicator moves
 * the gallery, and a data change resets the indicator's count. Records are read on a worker thread
 * and swapped into the shared list on the main looper. The static needRefresh flag links a return
 * from the manager to a reload in onResume.
 */
package com.veldalio.newsapp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.veldalio.newsapp.FrameworkActivity;
import com.veldalio.newsapp.R;
import com.veldalio.newsapp.init.MySubscription;
import com.veldalio.newsapp.init.db.MySubscriptionDBEngine;
import com.veldalio.newsapp.ui.SubcriptionManagerActivity;
import com.veldalio.newsapp.ui.SubjectActivity;
import com.veldalio.newsapp.ui.control.flinggallery.FlingGallery;
import com.veldalio.newsapp.ui.control.flinggallery.FlingGalleryAdapter;
import com.veldalio.newsapp.ui.control.flinggallery.FlingGalleryItemOnClickListener;
import com.veldalio.newsapp.ui.control.flinggallery.ProgressIndicator;
import com.veldalio.newsapp.utils.AppDialogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SubscribeMainFragment extends FrameworkActivity.FrameworkFragment implements View.OnTouchListener,View.OnClickListener {

	/**
	 * Name of the extra entry that loadDataSource appends after the stored records, so after a
	 * load it is the last item in mData.
	 */
	public static final String TAG_ADD = "+";
	/**
	 * Request code 2, used by both ways of opening the subscription manager and checked in
	 * onActivityResult.
	 */
	public static final int REQUEST_CODE = 0x02;
	/**
	 * Static so that SubscriptionManager results or setNeedRefresh() calls made while this
	 * fragment is stopped are seen on the next onResume, even by a new instance.
	 */
	private static boolean needRefresh = false;
	/**
	 * Static and replaced by each onViewCreated, so sendRefreshNotification posts to the handler
	 * of the most recently created view.
	 */
	private static Handler mHandler = null;
	public static void setNeedRefresh() {
		needRefresh = true;
	}

	/**
	 * The host activity, captured before initGallery because the adapter is built from it; the
	 * load thread also builds its database engine from it.
	 */
	private Context mContext;
	private FlingGallery mFlingGallery;
	/**
	 * The list the adapter was built with; within one view it is cleared and refilled in place
	 * rather than reassigned, so the adapter keeps reading the same object.
	 */
	private List<MySubscription> mData;
	private FlingGalleryAdapter mFlingGalleryAdapter;
	private ProgressIndicator mProgressIndicator;
	private ImageButton mOffline,mRefresh;

	public static SubscribeMainFragment newInstance() {
		return new SubscribeMainFragment();
	}

	public SubscribeMainFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// All four views must be looked up before initGallery, which attaches the adapter and
		// listeners to them.
		View view = inflater.inflate(R.layout.app_fragment_subscribe, container, false);
		mContext = getActivity();
		mFlingGallery = (FlingGallery) view.findViewById(R.id.news_center_flinggalley);
		mProgressIndicator = (ProgressIndicator) view.findViewById(R.id.news_center_progressindicator);
		mOffline =(ImageButton)view.findViewById(R.id.news_center_offline);
        mRefresh =(ImageButton)view.findViewById(R.id.news_center_refresh);
		initGallery();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must be created here on the UI thread so that the handler delivers its messages to the main
		// looper.
		mHandler = new CloseDialogHandler(this);
		// The first load runs here, after the handler exists; later loads come from onResume, and
		// only when needRefresh is set.
		loadDataSource();
	}
	
	private void loadDataSource(){
		new Thread() {

			@Override
			public void run() {
				// The records are read here; mData, which the adapter holds, is only replaced on the
				// UI thread, so the thread ends once the read is handed over.
				final List<MySubscription> data = new MySubscriptionDBEngine(mContext).getRecordList();
				// The marker entry goes last: with three stored records the list handed over holds
				// four, the "+" one at index 3.
				MySubscription addSubscription = new MySubscription();
				addSubscription.setName(TAG_ADD);
				data.add(addSubscription);
				// Posted to the main looper, which needs no activity, so a fragment detached before
				// the read returns does not crash.
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						mData.clear();
						mData.addAll(data);
						// This notification also fires the adapter observer registered in
						// initGallery, which sets the indicator's count from getCount().
						mFlingGalleryAdapter.notifyDataSetChanged();
					}
				});
			}

		}.start();
	}
	
	private void initGallery() {
		mData = new ArrayList<MySubscription>();
		mFlingGalleryAdapter = new FlingGalleryAdapter(mContext, mData,new FlingGalleryItemOnClickListener() {
			@Override
			public void onItemClick(MySubscription subscription) {
				if(subscription!=null){
					// A non-null subscription passes its id and name under the two keys
					// SubjectActivity defines.
					Intent intent = new Intent(getActivity(), SubjectActivity.class);
					intent.putExtra(SubjectActivity.KEY_SUBSCRIPTION_ID, subscription.getId());
					intent.putExtra(SubjectActivity.KEY_SUBSCRIPTION_NAME, subscription.getName());
					getActivity().startActivity(intent);
				}
				//如果为null,则点击了加号，不是标签
				else{
					startSubcriptionManagerActivity();
				}
			}
		});
		mFlingGallery.setAdapter(mFlingGalleryAdapter);
		mFlingGallery.setIsGalleryCircular(false);
		// Touches on the gallery come back through onTouch, which hands them to the gallery's own
		// onTouchEvent.
		mFlingGallery.setOnTouchListener(this);
		mFlingGallery.registerObserver(new FlingGallery.ScrollChangedObserver() {

			@Override
			public void onScrollChanged(int v) {
				// Only use this event to update the progressIndicator.
				mProgressIndicator.setProgressValue(v);
			}
		});
		mFlingGalleryAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();

				mProgressIndicator.setProgressCount(mFlingGalleryAdapter.getCount());
			}
		});

		// Together with the scroll observer this forms a two-way link: the indicator follows
		// scrolling, and a value set on the indicator selects that page in the gallery.
		mProgressIndicator.registerObserver(new ProgressIndicator.ProgressObservers() {

			@Override
			public void onChanged(int newValue) {
				mFlingGallery.setSelection(newValue);
			}
		});
		
		mOffline.setOnClickListener(this);
		mRefresh.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
		// Here, not in onStart: a result is delivered after onStart and before onResume.
		if (needRefresh) {
			needRefresh = false;
			// Selection goes back to index 0 before the reload starts; the new list arrives later
			// on the main looper.
			mFlingGallery.setSelection(0);
			loadDataSource();
		}
	}

	@Override
	public void onPause() {
	    super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns the gallery's own result, so the gallery decides whether the touch is consumed;
		// returns false when no gallery has been found.
		return mFlingGallery != null ? mFlingGallery.onTouchEvent(event) : false;
	}

	@Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.news_center_offline == id) {
            // The offline button has no action.
        } else if (R.id.news_center_refresh == id) {
            sendRefreshNotification();
        }
    }
	
    private void sendRefreshNotification() {
        // Shows the loading dialog and posts message 0 with a 500 ms delay; no records are read on
        // this path.
        AppDialogUtils.showLoadingDialog(getActivity());
        mHandler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Every message, whatever its what, closes the loading dialog on the looper of the thread that
     * built the handler.
     */
    static class CloseDialogHandler extends Handler {
        WeakReference<SubscribeMainFragment> wr = null;

        public CloseDialogHandler(SubscribeMainFragment f) {
            wr = new WeakReference<SubscribeMainFragment>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            AppDialogUtils.closeLoadingDialog();

            super.handleMessage(msg);
        }
    }

	@Override
	public FrameworkActivity.RightMenuConfiguration getRightMenuConfiguration() {
	    // Header button that opens the subscription manager for a result, like
	    // startSubcriptionManagerActivity, so either route sets needRefresh when it returns.
	    return new FrameworkActivity.RightMenuConfiguration(getResources().getDrawable(R.drawable.header_right_exp_icon_selector), new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                FrameworkActivity currentAct = getFrameworkActivity();
                Intent mIntent = new Intent(currentAct, SubcriptionManagerActivity.class);
                startActivityForResult(mIntent, REQUEST_CODE);
                getActivity().overridePendingTransition(R.anim.anim_activity_push_right_in, R.anim.anim_activity_push_left_out);
            }
        });
	}
	
	/**
	 * Used for the gallery's null item; the slide transition is applied right after the start so
	 * that it covers this launch.
	 */
	private void startSubcriptionManagerActivity(){
	    Intent mIntent = new Intent(getActivity(), SubcriptionManagerActivity.class);
	    startActivityForResult(mIntent, REQUEST_CODE);
	    getActivity().overridePendingTransition(R.anim.anim_activity_push_right_in, R.anim.anim_activity_push_left_out);
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes leave the flag alone and go straight to the superclass.
        if (REQUEST_CODE== requestCode) {
        	// Any return from the manager, whatever resultCode, marks the list stale; onResume
        	// performs the reload.
        	needRefresh = true;
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }

	

}
