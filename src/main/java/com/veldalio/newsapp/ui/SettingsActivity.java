/*
 * Settings screen that ties each row of the layout to an action: two checkboxes saved in the
 * private preferences file "newsapp_settings", launching the share, guide, feedback and about
 * screens, an update check, and showing and clearing the cache size. Cache work runs on
 * short-lived background threads. Those threads report back to mHandler using the three message
 * codes, so only the handler touches views. Leaving the screen by the back button or system back
 * plays the same left-in/right-out slide.
 */
package com.veldalio.newsapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldalio.newsapp.R;
import com.veldalio.newsapp.ThisNewsApp;
import com.veldalio.newsapp.utils.AppCacheManager;
import com.veldalio.utils.DialogUtil;
import com.veldalio.utils.network.NetUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

import java.text.DecimalFormat;

public class SettingsActivity extends Activity {
	/**
	 * Opened in onCreate before any listener reads it. It holds the two checkbox settings under
	 * their fully qualified keys.
	 */
	private SharedPreferences mSharedPreferences;
	
	/**
	 * Message what codes posted by the cache threads and dispatched in mHandler. The three values
	 * must stay distinct from each other.
	 */
	private final int APP_CACHE_CLEAN_ERROR =-1;
	private final int APP_CACHE_CLEAN_OK =0;
	private final int APP_CACHE_SIZE_OK =1;
	

	
	/**
	 * Built with the activity, so its callback runs on the thread that created the activity and
	 * may update views; background threads only post messages to it. After a successful clean it
	 * calls showCacheSize again, which starts another thread that ends in an APP_CACHE_SIZE_OK
	 * message here.
	 */
	final Handler mHandler=new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what==APP_CACHE_SIZE_OK)
			{
				// obj is the size string already built by formatFileSizeToString on the worker
				// thread.
				String strCacheSize=(String)msg.obj;
				((TextView) findViewById(R.id.textviewAppCacheSize)).setText(strCacheSize);
			}
			else if(msg.what==APP_CACHE_CLEAN_OK)
			{
				Toast.makeText(SettingsActivity.this, "缓存清除成功", Toast.LENGTH_SHORT).show();
				showCacheSize();
			}
			else if(msg.what==APP_CACHE_CLEAN_ERROR)
			{
				Toast.makeText(SettingsActivity.this, "缓存清除失败", Toast.LENGTH_SHORT).show();
			}
			return false;
		}
	});
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mSharedPreferences = getSharedPreferences("newsapp_settings", Context.MODE_PRIVATE);
		
		setContentView(R.layout.activity_settings);
		
		Button btnBack=(Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.anim_activity_push_left_in, R.anim.anim_activity_push_right_out);
			}
		});
		
		RelativeLayout layoutItemShare=(RelativeLayout)findViewById(R.id.settings_item_share);
		layoutItemShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
				mController.openUserCenter(SettingsActivity.this);
				overridePendingTransition(R.anim.anim_activity_push_right_in, R.anim.anim_activity_push_left_out);
			}
		});
		final CheckBox checkboxMsgPush=(CheckBox)findViewById(R.id.checkboxPush);
		// The stored value is set before the listener is attached, so loading the saved state does
		// not write it back. Push defaults to on when the key is absent.
		checkboxMsgPush.setChecked(mSharedPreferences.getBoolean("com.selvara.newsap.settings.push_msg", true));
		checkboxMsgPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {	
				// commit writes synchronously, so the value is stored before the callback returns.
				mSharedPreferences.edit().putBoolean("com.selvara.newsap.settings.push_msg", isChecked).commit();
			}
		});
		RelativeLayout layoutItemPush=(RelativeLayout)findViewById(R.id.settings_item_push);
		layoutItemPush.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking anywhere on the row toggles the checkbox, which fires the listener
				// above and saves the new value.
				checkboxMsgPush.setChecked(!checkboxMsgPush.isChecked());
			}
		});
		
		final CheckBox checkboxNoWifiLoadImgs=(CheckBox)findViewById(R.id.checkboxNoWifiLoadImgs);
		// Defaults to false when unset, and uses the same set-then-listen order as the push
		// option.
		checkboxNoWifiLoadImgs.setChecked(mSharedPreferences.getBoolean("com.selvara.newsap.settings.nowifi_load_imgs", false));
		checkboxNoWifiLoadImgs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {	
				mSharedPreferences.edit().putBoolean("com.selvara.newsap.settings.nowifi_load_imgs", isChecked).commit();
				// Besides saving the choice, this passes the new value to ThisNewsApp straight
				// away.
				ThisNewsApp.setOnlyWifiGetImageFromNetwork(isChecked);
			}
		});
		RelativeLayout layoutItemLoadIage=(RelativeLayout)findViewById(R.id.settings_item_load_image);
		layoutItemLoadIage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkboxNoWifiLoadImgs.setChecked(!checkboxNoWifiLoadImgs.isChecked());
			}
		});
		RelativeLayout layoutItemClean=(RelativeLayout)findViewById(R.id.settings_item_clean);
		layoutItemClean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cleanAppCache(SettingsActivity.this);
			}
		});
		
		// Fills in the size label when the screen opens; the text appears later, once the
		// background thread reports.
		showCacheSize();
		
		
		RelativeLayout layoutItemHelp=(RelativeLayout)findViewById(R.id.settings_item_help);
		layoutItemHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SettingsActivity.this, GuideActivity.class);
				// Passes "Setting" as the from_act extra for GuideActivity to read.
				i.putExtra("from_act", "Setting");
				startActivity(i);
				overridePendingTransition(R.anim.anim_activity_push_right_in, R.anim.anim_activity_push_left_out);
			}
		});

		TextView txtVersion=(TextView)findViewById(R.id.app_current_version);

		String strVersionInfo=getVersion();
		txtVersion.setText(strVersionInfo);
		
		RelativeLayout layoutItemCheckUpdate=(RelativeLayout)findViewById(R.id.settings_item_check_update);
		layoutItemCheckUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no network connection only a toast is shown and no update request is made.
				if (!NetUtil.checkNet(SettingsActivity.this)) {
					DialogUtil.showToast(SettingsActivity.this,
							getResources().getString(R.string.error_network), false);
				} else {
					checkUpdate();
				}
			}
		});
		
		/**
		 * 反馈/问题 按钮
		 */
		RelativeLayout layoutItemFeedback=(RelativeLayout)findViewById(R.id.settings_item_feedback);
		layoutItemFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackAgent agent = new FeedbackAgent(SettingsActivity.this);
				agent.startFeedbackActivity();
				overridePendingTransition(R.anim.anim_activity_push_right_in, R.anim.anim_activity_push_left_out);
			}
		});
		
		/**
		 * 关于按钮
		 */
		RelativeLayout layoutItemAbout=(RelativeLayout)findViewById(R.id.settings_item_about);
        layoutItemAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, AboutActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_activity_push_right_in, R.anim.anim_activity_push_left_out);
            }
        });
		
	}	

	/**
	 * Returns "V" plus the package versionName, e.g. versionName 2.3 gives "V2.3". If the package
	 * lookup throws, the default "V1.0.0" is returned instead.
	 */
	public String getVersion() {
		String strVersion="V1.0.0";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			strVersion = info.versionName;
			strVersion="V"+strVersion;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strVersion;
	}
	/**
	 * 清除缓存
	 * 
	 * @param context
	 */
	public void cleanAppCache(final Context context) {
		// Deletes the cache off the UI thread and reports the outcome by message code. Any
		// exception from cleanCache becomes APP_CACHE_CLEAN_ERROR instead of ending the thread
		// unreported.
		new Thread() {
			@Override
			public void run() {
				Message msg=new Message();
				try {
					AppCacheManager.cleanCache(context);
					msg.what=APP_CACHE_CLEAN_OK;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what=APP_CACHE_CLEAN_ERROR;
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 显示Cache大小的数字
	 */
	private void showCacheSize() {
		new Thread() {
			
			@Override
			public void run() {
				Message msg=new Message();
				msg.what=APP_CACHE_SIZE_OK;
				
				long fileSizes = AppCacheManager.getCacheSize(SettingsActivity.this);
				// Anything under 1024 bytes is reported as 0, so the label reads "0B" instead of a
				// byte count.
				if(fileSizes<1024)
				{
					fileSizes=0;
				}
				// Formatting happens on this worker thread; only the finished string is passed to
				// the handler.
				msg.obj=formatFileSizeToString(fileSizes);
				mHandler.sendMessage(msg);
				super.run();
			}
		}.start();
	}

	/**
	 * 格式化单位
	 * 
	 * @param fileSize
	 * @return
	 */
	private String formatFileSizeToString(long fileSize) {
		// "#.00" always prints two decimals. For example, 1536 bytes gives 1536/1024 = 1.5 and
		// returns "1.50K", and 2621440 gives "2.50M". Each branch divides by the unit at which its
		// tier starts: 1024, 1048576 and 1073741824.
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileSize <= 0) {
			fileSizeString = "0B";
		} else if (fileSize < 1024) {
			fileSizeString = df.format((double) fileSize) + "B";
		} else if (fileSize < 1048576) {
			fileSizeString = df.format((double) fileSize / 1024) + "K";
		} else if (fileSize < 1073741824) {
			fileSizeString = df.format((double) fileSize / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileSize / 1073741824) + "G";
		}
		return fileSizeString;
	}
	
	
	/**
	 * 检查新版本更新
	 */
	private void checkUpdate(){
		// Checking is allowed on any network and the automatic popup is off, so the dialog appears
		// only through mUpdateListener when an update exists.
		UmengUpdateAgent.setUpdateOnlyWifi(false); 
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(mUpdateListener);
	    UmengUpdateAgent.update(this);	
	}
	
	private UmengUpdateListener mUpdateListener = new UmengUpdateListener() {
		@Override
		public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
			// Update statuses other than the four listed produce no feedback.
			switch (updateStatus) {
			case UpdateStatus.Yes: // 有更新
				UmengUpdateAgent.showUpdateDialog(SettingsActivity.this, updateInfo);
				break;
			case UpdateStatus.No: // 没有更新
				Toast.makeText(SettingsActivity.this, "没有新版本！", Toast.LENGTH_SHORT).show();
				break;
			case UpdateStatus.NoneWifi: // 非wifi网络
				Toast.makeText(SettingsActivity.this, "没有wifi连接， 只在wifi下更新！", Toast.LENGTH_SHORT).show();
				break;
			case UpdateStatus.Timeout: // 超时
				Toast.makeText(SettingsActivity.this, "超时，请重试！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applied after super so that system back plays the same closing slide as the back button.
		overridePendingTransition(R.anim.anim_activity_push_left_in, R.anim.anim_activity_push_right_out);
	}
	
	
	@Override        
	protected void onResume() {
		// MobclickAgent session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
}
