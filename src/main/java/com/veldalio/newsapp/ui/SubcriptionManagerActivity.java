/*
 * Subscription manager screen: a row of navigation buttons, one per subject, above a list of
 * subscriptions for the chosen subject. The first subject is a local one with id
 * CHANNEL_ID_MYSUBSCRIPTION, whose entries come from MySubscriptionDBEngine; the other subjects
 * and their entries come from InitManager. Tapping a button calls switchSubject. switchSubject
 * moves the selected state and refills mData in place before notifying the adapter.
 */
package com.veldalio.newsapp.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.veldalio.newsapp.R;
import com.veldalio.newsapp.data.SubcriptionAdapter;
import com.veldalio.newsapp.fw.BaseActivity;
import com.veldalio.newsapp.init.InitManager;
import com.veldalio.newsapp.init.Subject;
import com.veldalio.newsapp.init.Subscription;
import com.veldalio.newsapp.init.db.MySubscriptionDBEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**订阅管理界面*/
public class SubcriptionManagerActivity extends BaseActivity implements View.OnClickListener{
	
	private static final String TAG=SubcriptionManagerActivity.class.getSimpleName();
	/**我的订阅 的 分类id*/
	public static final String CHANNEL_ID_MYSUBSCRIPTION="000";
	
	/**
	 * Handed to the adapter in init and afterwards only cleared and refilled, never reassigned.
	 */
	private List<Subscription> mData = new ArrayList<Subscription>();
	private Context mContext;
	private SubcriptionAdapter mAdapter;
	private ListView mListView;
	private List<Subject> subjectList;
	private LinearLayout mNavigationLayout;
	/**
	 * Index into subjectList of the subject being shown; written by switchSubject.
	 */
	private int mCurrentSlected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	private void init(){
		mContext = this;
		mAdapter = new SubcriptionAdapter(mContext,mData);
		setContentView(R.layout.news_center_subscription);
		findViewById(R.id.news_center_subcription_back).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.news_center_subscription_content_list);
		mListView.setAdapter(mAdapter);
		generateSubjectsView();
		//默认选中第一个栏目(我的订阅)
		switchSubject(0);
		// The result code is set at creation, so it is returned to the launcher however this
		// screen is later closed, unless something sets it again.
		setResult(100);
	}
	
	/**
	 * Rebuilds both subjectList and the button row from scratch, so calling it again leaves no
	 * duplicates. The button at child position i carries tag i and maps to subjectList.get(i).
	 */
	private void generateSubjectsView(){
		if(subjectList==null){
			subjectList = new ArrayList<Subject>();
		}else{
			subjectList.clear();
		}
		//create navigation
		if(mNavigationLayout==null){
			mNavigationLayout = (LinearLayout) findViewById(R.id.news_center_subscription_navigation);
		}else{
			mNavigationLayout.removeAllViews();
		}
		// Always added first, so index 0 is my subscriptions and init's switchSubject(0) selects
		// it.
		Subject my = new Subject(CHANNEL_ID_MYSUBSCRIPTION,getResources().getString(R.string.mysubscription), null);
		subjectList.add(my);
		List<Subject> subjects= querySubjects();
		// A null result from InitManager leaves only my subscriptions in the row.
		if(subjects!=null){
			subjectList.addAll(subjects);
		}
		for (int i=0; i<subjectList.size(); i++) {
			Subject subject=subjectList.get(i);
			Button textView = (Button) LayoutInflater.from(mContext).inflate(R.layout.news_center_subscription_navigation_button, null, false);
			textView.setText(subject.getName());
			textView.setTag(i);
			if(my==subject){
				textView.setSelected(true);
			}else{
				textView.setSelected(false);
			}
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index=(Integer)v.getTag();
					switchSubject(index);
				}
			});
			mNavigationLayout.addView(textView);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * method should be used if switch mutil-subjects 
	 * 切换栏目
	 * @param index 栏目在subjectList中列表索引
	 */
	private void switchSubject(int index){
		// index must be a valid subjectList position; the button tags make this hold for clicks.
		Log.i(TAG,subjectList.get(index).getName());//输出当前选中的栏目名称
		mCurrentSlected=index;
		// Relies on the navigation children and subjectList being in the same order.
		clearAllNavigationSelectedState(index);
		updateSubscriptionList(subjectList.get(index));
	}
	
	/**根据栏目(如我的订阅)改变状态
	 * @param subject Subject对象*/
	private void updateSubscriptionList(Subject subject){
		mData.clear();
		List<Subscription> recordList = new ArrayList<Subscription>();
		// Matched by id, so any subject whose id is "000" is treated as my subscriptions.
		if(CHANNEL_ID_MYSUBSCRIPTION.equals(subject.getId())){
			//我的订阅
			MySubscriptionDBEngine myDB= new MySubscriptionDBEngine(this);
			recordList.addAll(myDB.getRecordList());
		}else{
			//非我的订阅
			 recordList = InitManager.getInstance(this).getSubscriptionList(subject);
		}
		mData.addAll(recordList);
		mAdapter.notifyDataSetChanged();
		// Scrolls back to the first row so a newly chosen subject does not open partway down the
		// list.
		mListView.setSelection(0);
	}
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id) {
			case R.id.news_center_subcription_back:
				finish();
				overridePendingTransition(R.anim.anim_activity_push_left_in, R.anim.anim_activity_push_right_out);
				break;
			default:
				break;
		}
	}

    private List<Subject> querySubjects() {
		return InitManager.getInstance(this).getSubjectList();
    }

	/**
	 * 清除所有栏目的按钮状态
	 *@param excludeId 保持选中状态的栏目索引**/
	private void clearAllNavigationSelectedState(int excludeId) {
		for (int i = 0; i < mNavigationLayout.getChildCount(); i++) {
			// For example, with 4 buttons and excludeId 2, buttons 0, 1 and 3 are deselected and
			// button 2 is selected.
			if (i!=excludeId)
				mNavigationLayout.getChildAt(i).setSelected(false);
			else{
				mNavigationLayout.getChildAt(i).setSelected(true);
			}

		}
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
	public void finish() {
		super.finish();
	}

}
