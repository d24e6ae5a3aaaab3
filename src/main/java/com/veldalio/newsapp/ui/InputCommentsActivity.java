/*
 * Screen for writing a comment on a news item. It reads the news id and two comment ids from
 * intent extras, then sends the trimmed text with the device id and nickname through NewsService.
 * It finishes with result code 10 and a string resource id that reports success or failure.
 */
package com.veldalio.newsapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.veldalio.newsapp.NickManager;
import com.veldalio.newsapp.R;
import com.veldalio.newsapp.api.NewsService;
import com.veldalio.newsapp.fw.BaseActivity;
import com.veldalio.utils.AndroidDeviceId;
import com.umeng.analytics.MobclickAgent;

public class InputCommentsActivity extends BaseActivity{
	
	interface SendCommentsListener {
		public void onPreSend();
		public void onSendCompleted();
	}
	
	
	private EditText editTextInput;
	private Button btnSend;
	private String newsId;
	private String bid;
	private String rid;
	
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_comments);
		
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.anim_activity_push_left_in, R.anim.anim_activity_push_right_out);
			}
		});
		initContentView();
		initData();
	}
	
	/**
	 * 初始化获取需要评论的新闻相关数据
	 */
	private void initData() {
		// Missing extras leave these fields null, and they are passed to the service unchanged.
		Intent intent = getIntent();
		if(intent != null) {
			newsId = intent.getStringExtra("newsid");
			bid = intent.getStringExtra("commentBid");
			rid = intent.getStringExtra("commentId");
		}
	}

	
	private void initContentView() {
		editTextInput = (EditText)findViewById(R.id.editTextInput);
		btnSend = (Button)findViewById(R.id.btnSend);
		btnSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabled before sending to block double submission. It is re-enabled only for
				// empty input, because a completed send finishes the activity.
				v.setEnabled(false);
				sendComments(editTextInput.getText().toString().trim(),newsId,bid,rid);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
    	// Skips the slide transition when the window's soft input mode is
    	// SOFT_INPUT_STATE_VISIBLE.
    	if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
    		overridePendingTransition(R.anim.anim_activity_push_left_in, R.anim.anim_activity_push_right_out);
    	}
	}

	
	/**
	 * 发布评论
	 */
	private void sendComments(String content,final String newsId,String bid,String rid) {
		// The text was trimmed by the caller, so whitespace-only input counts as empty here.
		if(content == null || content.length() < 1) {
			btnSend.setEnabled(true);
			Toast.makeText(InputCommentsActivity.this, R.string.comments_is_null, Toast.LENGTH_SHORT).show();
		} else {
			send(getUid(),getNick(), content, newsId,bid,rid);
		}
	}

	private String getNick() {
		return NickManager.getNick(InputCommentsActivity.this);
	}

	private String getUid() {
		// The device id serves as the commenter's uid.
		return AndroidDeviceId.id(InputCommentsActivity.this);
	}

	/**
	 * 调用接口发送评论
	 */
	private void send(String uid,String nick, String content, String newsId, String bid, String rid) {
		getNewsService().sendNewsComments(uid,nick, content, newsId,bid,rid, new NewsService.SendCommentsResponseListener() {
			
			@Override
			public void onResponse(Exception error, Boolean response) {
				// A null response counts as failure, and the error is not inspected.
				boolean result = response != null && response;
				setActivityResult(result);
			}
		});
	}
	
	/**
	 * 返回评论结果数据
	 * @param result
	 */
	private void setActivityResult(boolean result) {
		Intent intent = new Intent();
		if(result) {
			// The extra holds a string resource id, not text, so the receiver must resolve it.
			intent.putExtra("result", R.string.comments_is_send_ok);
		} else {
			intent.putExtra("result", R.string.comments_is_send_faild);
		}
		setResult(10, intent);
		finish();
		overridePendingTransition(R.anim.anim_activity_push_left_in, R.anim.anim_activity_push_right_out);
	}
	
}
