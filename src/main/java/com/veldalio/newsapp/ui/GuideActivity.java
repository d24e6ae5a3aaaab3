/*
 * Shows a paged guide of four images with a row of dot indicators. The "from_act" extra decides
 * whether leaving the guide also launches FrameworkActivity. The start button appears, animated,
 * only on the last page. Every exit goes through close(), which reports the first run as
 * successful to InitManager and finishes with a slide transition.
 */
package com.veldalio.newsapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldalio.newsapp.FrameworkActivity;
import com.veldalio.newsapp.R;
import com.veldalio.newsapp.fw.BaseActivity;
import com.veldalio.newsapp.init.InitManager;

public class GuideActivity extends BaseActivity {

	private ImageView btnFloatClose;
	private ViewPager pager;
	private LinearLayout indicator;
	private int[] imageIds;
	private TextView startView;
	private boolean isFromSettings = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_guide);
		initGuidView();
	}

	public void initGuidView() {
		pager = (ViewPager) findViewById(R.id.guide_pager);
		indicator = (LinearLayout) findViewById(R.id.ll_indicator);
		startView = (TextView) findViewById(R.id.start_view);
		Intent intent = getIntent();
		String fromValue = null;
		if(intent != null) {
			 fromValue = intent.getStringExtra("from_act");
		}
		// A "Setting" value, in any case, relabels the button as close and stops it from launching
		// FrameworkActivity. A missing intent or extra takes the else branch.
		if(fromValue != null && fromValue.equalsIgnoreCase("Setting")) {
			startView.setText(getResources().getString(R.string.guide_close));
			isFromSettings = true;
		} else {
			startView.setText(getResources().getString(R.string.guide_enter_app));
			isFromSettings = false;
		}
		startView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!isFromSettings) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							FrameworkActivity.class);
					startActivity(intent);
				}
				close();
			}
		});
		imageIds = new int[] { R.drawable.guid_1, R.drawable.guid_2,
				R.drawable.guid_3, R.drawable.guid_4 };
		// One indicator view is made per guide image, so a child's index in the indicator matches
		// a pager position. Margins are 3 dp on each side, for example 9 px at density 3.
		for (int i = 0; i < imageIds.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.page_indicator_bg);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			DisplayMetrics dm = getResources().getDisplayMetrics();
			params.leftMargin = (int) (dm.density * 3);
			params.rightMargin = (int) (dm.density * 3);
			indicator.addView(imageView, params);
		}

		// Enables only the first dot, to match the initial page 0.
		setIndicator(0);
		pager.setAdapter(new ImagePagerAdapter(imageIds));
		pager.setCurrentItem(0);
		// The button starts hidden because it is shown only from onPageSelected, when the last
		// page is chosen.
		startView.setVisibility(View.INVISIBLE);
		
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageSelected(int position) {
				// With four images, only position 3 reveals and animates the button.
				if (position == imageIds.length-1) {
					Animation loadAnimation = AnimationUtils.loadAnimation(GuideActivity.this, R.anim.anim_start_app_btn);
					startView.startAnimation(loadAnimation);
					startView.setVisibility(View.VISIBLE);
				} else {
					startView.setVisibility(View.INVISIBLE);
				}
				setIndicator(position);
			}});
		btnFloatClose = (ImageView) findViewById(R.id.guid_close);
		btnFloatClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isFromSettings) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							FrameworkActivity.class);
					startActivity(intent);
				}
				close();
			}
		});
	}

	private void setIndicator(int currentPosition) {
		for (int i = 0; i < indicator.getChildCount(); i++) {
			// Enables only the child at currentPosition and disables every other one.
			indicator.getChildAt(i).setEnabled(currentPosition == i);
		}
	}

	/**
	 * Reports the first run as successful before finishing, so the buttons, the close icon and
	 * back all record it.
	 */
	public void close() {
		InitManager.getInstance(this).firstRunSuccess();
		finish();
		overridePendingTransition(R.anim.anim_activity_push_left_in,
				R.anim.anim_activity_push_right_out);
	}

	@Override
	public void onBackPressed() {
		// close() runs after the default back handling to report the first run and apply the slide
		// transition.
		super.onBackPressed();
		close();
	}

	/**
	 * Each page is an ImageView inflated from a layout, and that ImageView is also the page's key
	 * object.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private int[] images;
		private LayoutInflater inflater;

		ImagePagerAdapter(int[] imgIds) {
			this.images = imgIds;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			ImageView imageView = (ImageView) inflater.inflate(
					R.layout.item_pager_guide_image, view,
					false);
			// The drawable is set as the background, not as the image source, so it fills the
			// view's bounds.
			imageView.setBackgroundResource(images[position]);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			((ViewPager) view).addView(imageView, 0);
			return imageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the view itself, so the match is by identity.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
}
