/*
 * Left side menu panel. It inflates a layout holding a vertical navigation menu and a button that
 * opens the splash screen. It exposes the menu so the host can fill and handle it. A listener
 * passed to setOnLeftMenuItemClickedListener is only stored here.
 */
package com.veldalio.newsapp.fw;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.veldalio.newsapp.R;
import com.veldalio.newsapp.SplashActivity;
import com.veldalio.newsapp.ui.control.navimenu.VerticalNaviMenu;

public class LeftFragment extends BaseFragment
{
	private VerticalNaviMenu mLeftMenu;
	OnLeftMenuItemClickListener mListener;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_fw_left_fragment, null);
        
        Button appAd = (Button)view.findViewById(R.id.btnAppAd);
        appAd.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LeftFragment.this.getActivity(),
						SplashActivity.class);
				// Sets from_main to true so SplashActivity can tell this launch apart from others;
				// the transition animations are applied right after startActivity, which is when
				// overridePendingTransition takes effect.
				intent.putExtra("from_main", true);
				LeftFragment.this.startActivity(intent);
				//按下退出效果
				LeftFragment.this.getActivity().overridePendingTransition(
		        		R.anim.anim_activity_push_left_in, R.anim.anim_activity_push_right_out);
				
			} });
        
        mLeftMenu = (VerticalNaviMenu) view.findViewById(R.id.leftMenu);
        
        return view;
    }
    
    public VerticalNaviMenu getVerticalNaviMenu(){
    	return mLeftMenu;
    }

    public void setOnLeftMenuItemClickedListener(OnLeftMenuItemClickListener listener){
        mListener = listener;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public interface OnLeftMenuItemClickListener{
        public void onClick(String text);
    } 

}
