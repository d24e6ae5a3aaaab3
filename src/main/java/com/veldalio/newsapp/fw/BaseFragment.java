/*
 * Shared base for the app's fragments. Each instance keeps a title that defaults to its class name
 * and survives state saving, and it is retained across configuration changes. It tags NewsService
 * requests with itself so onDestroy can cancel them. isGoodResponse turns a null or failed API
 * response into a call to showTip, which does nothing here.
 */
package com.veldalio.newsapp.fw;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.veldalio.newsapp.ThisNewsApp;
import com.veldalio.newsapp.api.NewsService;
import com.veldalio.newsapp.api.common.BaseResponse;
import com.veldalio.newsapp.api.common.ErrorCode;
import com.veldalio.newsapp.ui.IDragStateListener;

/**
 * 基类Fragment
 */
public abstract class BaseFragment extends Fragment
{
	private static final String TITLE_KEY = BaseFragment.class.getName() + ".mTitle";
	private String mTitle = getClass().getName();
	protected IDragStateListener mDragListener;

	public BaseFragment()
	{
		// Retained instances keep their fields, including mTitle and the drag listener, when the
		// host activity is recreated.
		setRetainInstance(true);
	}

	@Override
	public void onSaveInstanceState(Bundle bundle)
	{
		super.onSaveInstanceState(bundle);
		bundle.putString(TITLE_KEY, mTitle);
	}

	protected NewsService getNewsService()
	{
		NewsService ns = ((ThisNewsApp) getActivity().getApplication()).getNewsService();
		ns.setRequestTag(this);
		return ns;
	}
	
	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		// The title is restored only when a saved bundle holds it; otherwise the class-name
		// default or a setTitle value stays.
		if (bundle != null && bundle.containsKey(TITLE_KEY))
		{
			mTitle = bundle.getString(TITLE_KEY);
		}
	}

	@Override
	public void onDestroy()
	{
		getNewsService().cancelAllRequest(this);
		super.onDestroy();
	}

	protected void showTip(int errorCode)
	{
	}

	protected boolean isGoodResponse(BaseResponse response)
	{
		boolean ret = true;
		// A null response counts as a network failure; a non-null one fails only when its
		// errorCode differs from ErrorCode.OK, and that code is passed on unchanged.
		if (response == null)
		{
			showTip(ErrorCode.NETWORK);//-1: 网络没有连接好
			ret = false;
		} else
		{
			int errorCode = response.errorCode;
			if (errorCode != ErrorCode.OK)
			{
				showTip(errorCode);
				ret = false;
			}
		}
		
		return ret;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public void setTitle(String title)
	{
		mTitle = title;
	}
	
	public void setDragListener(IDragStateListener dragListener){
		mDragListener=dragListener;
	}
}
