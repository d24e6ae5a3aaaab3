/*
 * Shows a screen with the app's version, read from the package manager at creation, and a back
 * button; every close plays a slide-right animation.
 */
package com.veldalio.newsapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldalio.newsapp.R;
import com.veldalio.newsapp.fw.BaseActivity;

/**
 * About the app: its version ("V" + versionName) and copyright; back closes it.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This text stays on screen if the package lookup throws; the failure is only printed.
		String version = "V1.0.0";
		try {
			version = "V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.txtVersion)).setText(version);
	}

	@Override
	public void finish() {
		super.finish();
		// This runs after super.finish() so the custom exit animation replaces the default one,
		// whether the back button or other code closed the screen.
		overridePendingTransition(R.anim.anim_activity_push_left_in, R.anim.anim_activity_push_right_out);
	}
}
