/*
 * Holds what one center page needs (a fragment class, its title and the two title-bar button
 * listeners) and builds a fresh titled fragment from them on demand.
 */
package com.veldalio.newsapp.fw;

import android.util.Log;
import android.view.View;

public class CenterFragmentSettings
{
	private static String TAG = CenterFragmentSettings.class.getSimpleName();
	public String mTitle;
	public Class<? extends BaseFragment> mFragment;
	public View.OnClickListener mLeftBtnOnClickListener;
	public View.OnClickListener mRightBtnOnClickListener;
	
	public CenterFragmentSettings(Class<? extends BaseFragment> fragment,  String title,
			View.OnClickListener leftButtonOnClickListener,
			View.OnClickListener rightButtonOnClickListener)
	{
		mFragment = fragment;
		mTitle = title;
		mLeftBtnOnClickListener = leftButtonOnClickListener;
		mRightBtnOnClickListener = rightButtonOnClickListener;
	}
	
	public BaseFragment getFragment()
	{
		BaseFragment fragment = null;
		try
		{
			// Uses the class's public no-argument constructor and makes a new instance on each
			// call; any failure is logged and yields null, which callers must check.
			fragment = mFragment.newInstance();
			fragment.setTitle(mTitle);
		} catch (Exception ex)
		{
			Log.e(TAG, "Unable to instansiate fragment", ex);
			fragment = null;
		}
		return fragment;
	}
}
