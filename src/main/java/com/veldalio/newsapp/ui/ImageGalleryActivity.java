/*
 * Full-screen pager of images. Each item is a Paragraph whose value is loaded by Universal Image
 * Loader into a zoomable PhotoView, with a spinner shown while it loads. The gallery opens at the
 * "index" extra, or at the saved position after recreation. Tapping a page or pressing back
 * finishes with result code 10 and no transition animation. Analytics sessions are reported on
 * resume and pause.
 */
package com.veldalio.newsapp.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.veldalio.newsapp.MyViewPager;
import com.veldalio.newsapp.R;
import com.veldalio.newsapp.api.model.Paragraph;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageGalleryActivity extends Activity {
	/**
	 * The result code set by finishWithResult, for both a tap and back.
	 */
	public static final int RESULT_CODE_FROM_GALLERY = 10;
	private static final String STATE_POSITION = "STATE_POSITION";
	MyViewPager pager;
	private int pagerPosition;
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView so that the layout inflates with this theme.
		setTheme(R.style.act_transparent);
		setContentView(R.layout.activity_image_gallery);
		// options is static, so it is built once per process and shared by every gallery instance.
		// The null check skips rebuilding it on later opens.
		if(options == null) {
			// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888. The same placeholder
			// covers loading, an empty URI and failure, and images fade in over 300 ms.
			options = new DisplayImageOptions.Builder()
		        .showImageOnLoading(R.drawable.droidtools_default_big_pic)
		        .showImageForEmptyUri(R.drawable.droidtools_default_big_pic)
		        .showImageOnFail(R.drawable.droidtools_default_big_pic)
			    .resetViewBeforeLoading(true)
			    .cacheOnDisk(true)
			    .imageScaleType(ImageScaleType.EXACTLY)
		        .bitmapConfig(Bitmap.Config.RGB_565)
		        .considerExifParams(true)
		        .displayer(new FadeInBitmapDisplayer(300))
		        .build();
		}

		if (savedInstanceState != null) {
			// A recreated gallery opens at the saved position, a new one at the "index" extra.
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		// The "images" list must hold Paragraph objects, because instantiateItem casts each item.
		Bundle bundle = getIntent().getExtras();
		int index = bundle.getInt("index", 0);
		ArrayList<?> images = bundle.getParcelableArrayList("images");
		pager = (MyViewPager)findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(images));
		// Example: a fresh launch with index 2 opens the third image, while a recreated activity
		// returns to its saved page.
		pager.setCurrentItem(savedInstanceState != null ? pagerPosition : index);
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// An IllegalArgumentException thrown during touch handling is printed and the event is
		// reported as not handled.
		boolean result = false;
		try {
			result = super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the current page so that onCreate can restore it.
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}


	private class ImagePagerAdapter extends PagerAdapter {
		private ArrayList<?> images;
		private LayoutInflater inflater;
		PhotoViewAttacher photoViewAttacher;
		/**
		 * Overwritten by every instantiateItem call, so it holds the most recently created page,
		 * which is not necessarily the visible one.
		 */
		private PhotoView imageView;

		ImagePagerAdapter(ArrayList<?> images) {
			this.images = images;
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
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// The inflated layout, holding the PhotoView and its spinner, is the page object
			// returned to the pager.
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
			imageView = (PhotoView) imageLayout.findViewById(R.id.image);
			Paragraph paragraph = (Paragraph) images.get(position);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
			// paragraph.value is used as the image URI. The spinner shows while loading and is
			// hidden on either failure or completion.
			ImageLoader.getInstance().displayImage(paragraph.value, imageView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					spinner.setVisibility(View.GONE);
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}
			});
			// A tap anywhere on the page closes the gallery.
			imageLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishWithResult();
				}
			});
			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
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
	
	private static DisplayImageOptions options;
	
	@Override
	public void onBackPressed() {
		finishWithResult();
	}
	
	/**
	 * Passing 0 for both animations turns off the exit transition.
	 */
	private void finishWithResult() {
		setResult(RESULT_CODE_FROM_GALLERY);
		finish();
		overridePendingTransition(0, 0);
	}

}
