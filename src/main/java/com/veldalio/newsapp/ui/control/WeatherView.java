/*
 * Compound weather widget that inflates its layout into itself and switches among three display
 * states through setStatus: a refreshing text with a spinner, the weather box with the city, or an
 * error text. setWeather and setCity only fill in text and do not change visibility, so
 * setStatus(STATUS_WEATER) is needed to reveal them.
 */
package com.veldalio.newsapp.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldalio.newsapp.R;

public class WeatherView extends RelativeLayout {
	
	private TextView mTextViewTemp;
	private TextView mTextViewWeather;
	private TextView mTextViewCity;
	private ProgressBar mProgressBar;
	private TextView mTextInfo;
	private LinearLayout mWeatherBox;
	
	/**
	 * Status codes for setStatus; any other value leaves visibility unchanged.
	 */
	public static final int STATUS_NO_WEATER = 0;
	public static final int STATUS_WEATER = 1;
	public static final int STATUS_PROGRESS = 2;

	public WeatherView(Context context) {
		super(context);
		init(context);
		}
	public WeatherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	private void init(Context context) {
		// Inflates into this view, so the lookups below search the inflated children.
		LayoutInflater.from(context).inflate(R.layout.control_weather_view, this);
		mWeatherBox = (LinearLayout)findViewById(R.id.weatherInfoBox);
		mTextViewTemp = (TextView) findViewById(R.id.textViewTemp);
		mTextViewWeather = (TextView) findViewById(R.id.textViewWeather);
		mTextViewCity = (TextView) findViewById(R.id.textViewCity);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mTextInfo = (TextView) findViewById(R.id.textNoWeather);
		
	}
	public void setWeather(int min, int max , String weather) {
		
		// min and max are passed to the resource format string in that order.
		mTextViewTemp.setText(String.format(getContext().getResources().getString(R.string.weather_temp_format), min,max));
		mTextViewWeather.setText(weather);
	}
	/**
	 * Takes a temperature string prepared by the caller instead of a min and max pair.
	 */
	public void setWeather(String temp , String weather) {
		
		mTextViewTemp.setText(String.format(temp));
		mTextViewWeather.setText(weather);
	}
	public void setCity(String city) {
		mTextViewCity.setText(city);
	}
	
	public void setStatus(int status) {
		if (status == STATUS_PROGRESS) {
			// Progress state: the info text shows the refreshing message next to the spinner, and
			// the weather box and city are hidden.
			mTextInfo.setVisibility(VISIBLE);
			mTextInfo.setText(R.string.app_refreshing);
			mProgressBar.setVisibility(VISIBLE);
			mWeatherBox.setVisibility(GONE);
			mTextViewCity.setVisibility(GONE);
		} else if (status == STATUS_WEATER) {
			// Weather state shows only the box and the city, hiding the info text and spinner.
			mTextInfo.setVisibility(GONE);
			mProgressBar.setVisibility(GONE);
			mWeatherBox.setVisibility(VISIBLE);
			mTextViewCity.setVisibility(VISIBLE);
		} else if (status == STATUS_NO_WEATER) {
			// Error state reuses the info text with the weather error message and hides everything
			// else.
			mTextInfo.setVisibility(VISIBLE);
			mTextInfo.setText(R.string.app_weather_error);
			mProgressBar.setVisibility(GONE);
			mWeatherBox.setVisibility(GONE);
			mTextViewCity.setVisibility(GONE);
		}
	}
}
