/*
 * Right side panel combining a weather box, an offline-cache control and buttons that open the
 * favourites, search and settings screens. Weather is requested once the view exists and again on
 * button press; results come back only as a broadcast, which the receiver registered in onResume
 * turns into WeatherView states. The offline button fetches the OfflineDataEngine with a listener
 * that drives the progress bar, percentage text and button label. It then asks through a dialog
 * whether to start or stop caching, depending on whether the engine is running. The menu and
 * listener fields are only stored or returned.
 */
package com.veldalio.newsapp.fw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veldalio.newsapp.OfflineDataEngine;
import com.veldalio.newsapp.R;
import com.veldalio.newsapp.ThisNewsApp;
import com.veldalio.newsapp.api.model.WeatherInfo;
import com.veldalio.newsapp.ui.SearchActivity;
import com.veldalio.newsapp.ui.SettingsActivity;
import com.veldalio.newsapp.ui.UserActivity;
import com.veldalio.newsapp.ui.control.WeatherView;
import com.veldalio.newsapp.ui.control.navimenu.VerticalNaviMenu;
import com.veldalio.newsapp.utils.weather.WeatherEngine;

public class RightFragment extends BaseFragment
{
	private VerticalNaviMenu mLeftMenu;
	OnLeftMenuItemClickListener mListener;
	
	/**
	 * Null until onViewCreated runs; the weather button checks it, so a press before then does
	 * nothing.
	 */
	private WeatherEngine mWeatherEngine = null;
	private WeatherView mWeatherView;
	
	// 离线缓存
	private ProgressBar offlineProgressbar;
	private TextView textViewProgress;
	/**
	 * Set on every offline button press and read by both dialogs, whose buttons call start or stop
	 * on it.
	 */
	private OfflineDataEngine engine;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_fw_right_fragment, null);
        
        mWeatherView = (WeatherView)view.findViewById(R.id.weatherBox);
        
        Button btnViewWeather = (Button)view.findViewById(R.id.btnViewWeather);
        btnViewWeather.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches the box to its progress state before requesting, so it shows loading
				// until the broadcast receiver sets a weather or no-weather state.
				if (mWeatherEngine != null) {              
                    mWeatherView.setStatus(WeatherView.STATUS_PROGRESS);
                    mWeatherEngine.requestWeather();
                }
			} 
		});
        
        offlineProgressbar = (ProgressBar) view.findViewById(R.id.offlineProgressbar);
		textViewProgress = (TextView) view.findViewById(R.id.textViewProgress);
		// Both progress views start hidden and are shown only from the listener's onStart.
		offlineProgressbar.setVisibility(View.GONE);
		textViewProgress.setVisibility(View.GONE);
		
		final Button btn_offline = (Button) view.findViewById(R.id.btn_offline);
		
		btn_offline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fetches the engine on every press, passing a fresh listener bound to this view's
				// progress bar, text and button.
				engine = OfflineDataEngine.getInstance(getActivity(),
						new OfflineDataEngine.OfflineListener(){

							@Override
							public void onStart() {
								// Resets to zero and shows a calculating message until the first
								// progress update replaces it with a percentage.
								offlineProgressbar.setProgress(0);
								offlineProgressbar.setVisibility(View.VISIBLE);
								textViewProgress.setText(R.string.app_calculating);
								textViewProgress.setVisibility(View.VISIBLE);
								btn_offline.setText(R.string.app_stop);
							}

							@Override
							public void onStop() {
								offlineProgressbar.setVisibility(View.GONE);
								textViewProgress.setVisibility(View.GONE);
								btn_offline.setText(R.string.app_off_line);
							}

							@Override
							public void onPause() {
							}

							@Override
							public void onResume() {
							}

							@Override
							public void onProgressUpdate(Double progress) {
								// Progress is treated as a fraction of one: 0.375 becomes 37 on
								// the bar and the text "37%", since the int cast drops the
								// fraction and %% prints a literal percent sign.
								offlineProgressbar.setProgress((int) (progress * 100));
								//保留整数
								textViewProgress.setText(String.format("%d%%", (int) (progress * 100)));
							}

							@Override
							public void onCompleted() {
								offlineProgressbar.setVisibility(View.GONE);
								textViewProgress.setVisibility(View.GONE);
								btn_offline.setText(R.string.app_off_line);
								Toast.makeText(RightFragment.this
										.getActivity(),
										R.string.app_offline_cache_ok,
										Toast.LENGTH_SHORT).show();
							}

						});
				// A running engine gets the stop confirmation and an idle one the start
				// confirmation; nothing starts or stops until the user picks the positive button.
				if(engine.isRunning()) {
					showStopDialog(RightFragment.this.getActivity());
				} else {
					showStartDialog(RightFragment.this.getActivity());
				}
				
			} });

        
        // 跳转页面
        Button btn_fav = (Button) view.findViewById(R.id.btn_fav);
        btn_fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转收藏页
				Intent intent = new Intent(RightFragment.this.getActivity(),
						UserActivity.class);
				// The transition is applied right after startActivity, which is when
				// overridePendingTransition takes effect.
				RightFragment.this.getActivity().startActivity(intent);
				RightFragment.this.getActivity().overridePendingTransition(R.anim.anim_activity_push_right_in, 
						R.anim.anim_activity_push_left_out);
			} 
			});
        Button btn_search = (Button) view.findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RightFragment.this.getActivity(),
						SearchActivity.class);
				RightFragment.this.getActivity().startActivity(intent);
				RightFragment.this.getActivity().overridePendingTransition(R.anim.anim_activity_push_right_in, 
						R.anim.anim_activity_push_left_out);
			} 
			});
        
        Button btn_settings = (Button) view.findViewById(R.id.btn_settings);
        btn_settings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RightFragment.this.getActivity(),
						SettingsActivity.class);
				// Launched through the fragment rather than through the activity as the other two
				// buttons are; the same slide-in animation follows.
				RightFragment.this.startActivity(intent);
				RightFragment.this.getActivity().overridePendingTransition(R.anim.anim_activity_push_right_in, 
						R.anim.anim_activity_push_left_out);
			} 
			});
        
        return view;
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Created once the view exists and asked for weather at once, with the box in its progress
		// state until the broadcast arrives.
		mWeatherEngine = new WeatherEngine((ThisNewsApp) getActivity()
				.getApplication());
		
		mWeatherView.setStatus(WeatherView.STATUS_PROGRESS);
		mWeatherEngine.requestWeather();

	}
	
	@Override
	public void onResume() {
		// Listens for WeatherEngine.BROADCAST_ACTION, the route by which weather results reach
		// this panel.
		getActivity().registerReceiver(
				mWeatherBroadcastReceiver,
				new IntentFilter(WeatherEngine.BROADCAST_ACTION));
		super.onResume();
	}

	@Override
	public void onDestroy() {
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered, for example if onResume never ran; that case is printed and ignored so
			// destruction continues.
			getActivity().unregisterReceiver(mWeatherBroadcastReceiver);
		} catch (IllegalArgumentException e) {
		    e.printStackTrace();
		} 
		super.onDestroy();
	}

	private BroadcastReceiver mWeatherBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra switches the box to its no-weather state; otherwise it shows the
			// temperature, the WD value and the city, and is made visible.
			WeatherInfo weatherInfos = (WeatherInfo) intent.getParcelableExtra(WeatherEngine.BROADCAST_WEATHER_INFO_KEY);
		    if (weatherInfos != null) {
		        mWeatherView.setStatus(WeatherView.STATUS_WEATER);
		        mWeatherView.setVisibility(View.VISIBLE);
		        mWeatherView.setWeather(weatherInfos.temp, weatherInfos.WD);
		        mWeatherView.setCity(weatherInfos.city);
            } else {
		        mWeatherView.setStatus(WeatherView.STATUS_NO_WEATER);
            }
		}
		
	};

    protected VerticalNaviMenu getVerticalNaviMenu(){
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


	
	/**
	 * The positive button stops the engine and the neutral one only closes the dialog; engine must
	 * already be set, which the offline button's click ensures before calling this.
	 */
	public void showStopDialog(Activity currentAct) {
		Dialog dialog = new AlertDialog.Builder(currentAct)
				.setTitle(R.string.app_offline_stop_confirm)
				.setIcon(0)
				.setPositiveButton(
						R.string.app_offline_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								engine.stop();
							}
						})
				.setNeutralButton(R.string.app_offline_contitue,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						})
				.create();
		dialog.show();
	}
	
	/**
	 * Counterpart of showStopDialog: the positive button starts caching on the engine fetched by
	 * the same press, and the neutral button only closes the dialog.
	 */
	public void showStartDialog(Activity currentAct) {
		Dialog dialog = new AlertDialog.Builder(currentAct)
				.setTitle(R.string.app_offline_cache_confirm)
				.setIcon(0)
				.setPositiveButton(
						R.string.app_offline_cache_start,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								engine.start();
							}
						})
				.setNeutralButton(R.string.action_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						})
				.create();
		dialog.show();
	}
}
