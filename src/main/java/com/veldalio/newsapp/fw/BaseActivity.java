/*
 * Shared base for the app's activities. It maps the API's error codes to string resources for
 * toast tips. It hands out the application-wide NewsService tagged with the calling activity, and
 * on destroy cancels requests under that same tag. It also wraps starting an activity with an
 * optional Bundle of extras. Finally, it produces a device identifier that is built once from
 * telephony and settings values and then kept in the "newsapp" preferences file.
 */
package com.veldalio.newsapp.fw;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.veldalio.newsapp.R;
import com.veldalio.newsapp.ThisNewsApp;
import com.veldalio.newsapp.api.NewsService;
import com.veldalio.newsapp.api.common.ErrorCode;

import java.util.UUID;

/**
 * 基类Activity
 */
public class BaseActivity extends FragmentActivity
{
	/** 保存设备ID所用的SharedPreferences键 */
	private static final String APP_DEVICE_ID = "device_id";
	/**
	 * Static lookup from ErrorCode constants to message string resources, shared by every instance
	 * and filled once when the class loads; showTip reads it.
	 */
	private static SparseIntArray sErrorCode2ResIdMap = new SparseIntArray();
	static
	{
		sErrorCode2ResIdMap.append(ErrorCode.NETWORK, R.string.error_network);//网络没有连接好
		
		sErrorCode2ResIdMap.append(ErrorCode.CODE, R.string.error_code);//服务器返回错误信息
		
		sErrorCode2ResIdMap.append(ErrorCode.DATA, R.string.error_data);//数据错误
		
		sErrorCode2ResIdMap.append(ErrorCode.UNKNOWN, R.string.error_unknown);//未知错误

		sErrorCode2ResIdMap.append(ErrorCode.INTERNAL, R.string.error_internal);//内部错误(存储卡空间用完等系统错误)
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy()
	{
		// Cancels with this activity as the tag, the same object getNewsService sets, before the
		// framework tears the activity down.
		getNewsService().cancelAllRequest(this);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Sets this activity as the request tag each time it is called, since the one service instance
	 * is reached through the application by every activity; onDestroy cancels by the same tag.
	 */
	protected NewsService getNewsService()
	{
		NewsService ns = ((ThisNewsApp) getApplication()).getNewsService();
		ns.setRequestTag(this);
		return ns;
	}

	protected void showTip(int errorCode)
	{
		// Starts from the UNKNOWN message, so an error code with no entry, say 999, still shows
		// the unknown-error text through the default argument of the lookup below.
		int resId = this.sErrorCode2ResIdMap.get(ErrorCode.UNKNOWN);//未知错误
		try
		{
			resId = this.sErrorCode2ResIdMap.get(errorCode, resId);
		} catch (NullPointerException ignored)
		{
		}
		
		Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
		
	}
	
	protected void startActivity(Class<?> targetClass, Bundle bundle){
		Intent intent = new Intent(this, targetClass);
		if(bundle != null){
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
	
	protected void startActivityForResult(Class<?> targetClass, Bundle bundle, int requestCode){
		Intent intent = new Intent(this, targetClass);
		if(bundle != null){
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 获取设备的ID，永远不会为null或则""
	 */
	protected String getDeviceId_2() {
		// An empty string is what getDevId returns when nothing has been saved, so the identifier
		// is built only on first use and read back on later calls.
		String deviceId = getDevId();
		
		if (deviceId == null || "".equals(deviceId)) {
			TelephonyManager tm = (TelephonyManager) this.getBaseContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Concatenating with an empty string turns a null result into the text "null", so
			// hashCode below always has an object to work on.
			String tmDevice = "" + tm.getDeviceId();
			String tmSerial = "" + tm.getSimSerialNumber();
			String androidId = ""
					+ Settings.Secure.getString(
							getContentResolver(),
							Settings.Secure.ANDROID_ID);
			// The most significant bits come from the ANDROID_ID hash; the least significant pack
			// the device-id hash in the upper 32 and the SIM serial hash in the lower 32. The
			// 0xffffffffL mask stops a negative hash from sign-extending: hashes 1 and -1 give
			// 0x1ffffffff, where without the mask the OR would give -1.
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice
					.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
			deviceId = deviceUuid.toString();
			saveDevId(deviceId);
		}
		return deviceId;
	}
	
	private String getDevId() {
		SharedPreferences mPreferences = this.getSharedPreferences(
				"newsapp", MODE_PRIVATE);
		return mPreferences.getString(APP_DEVICE_ID, "");
	}

	private void saveDevId(String devId) {
		SharedPreferences mPreferences = this.getSharedPreferences(
				"newsapp", MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(APP_DEVICE_ID, devId);
		// commit writes synchronously, so the saved id is stored before getDeviceId_2 returns it.
		editor.commit();
	}
	
}
