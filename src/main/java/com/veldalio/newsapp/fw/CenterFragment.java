/*
 * Main content panel that inflates a frame with a title bar and left and right buttons, and swaps
 * the current BaseFragment into its center container. The host wires the buttons through the
 * listener setters and changes pages with setContentFragment, which also copies the new fragment's
 * title into the bar. Every setter uses views found in onCreateView, so each must be called after
 * the view exists.
 */
package com.veldalio.newsapp.fw;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.veldalio.newsapp.R;

public class CenterFragment extends BaseFragment
{
	private Button mShowLeftButton;
	private Button mShowRightButton;
	private TextView mTextViewTitle;
	private BaseFragment mCurrentFragment;//当前主面板主Fragment
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.app_fw_center_frame, null);
		
		mShowLeftButton = (Button) view.findViewById(R.id.showLeft);
        mShowRightButton= (Button) view.findViewById(R.id.showRight);
        mTextViewTitle =  (TextView) view.findViewById(R.id.textViewTitle);
        
        return view;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
	
	public void setContentFragment(BaseFragment f)
	{
		FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
		t.replace(R.id.centerContainer, f);
		// commit schedules the replace rather than running it at once, so the title and
		// mCurrentFragment update before the new fragment is actually attached.
		t.commit();
		setTitleBarText(f.getTitle());
		
		mCurrentFragment = f;
	}
	
	public BaseFragment getCurrentFragment(){
		return mCurrentFragment;
	}
	
	public void setRightButtonOnClickListener(View.OnClickListener l){
		mShowRightButton.setOnClickListener(l);
	}
	
	public void setLeftButtonOnClickListener(View.OnClickListener l){
		mShowLeftButton.setOnClickListener(l);
	}
	
	public void setTitleBarText(CharSequence text)
	{
		mTextViewTitle.setText(text);
	}
}
