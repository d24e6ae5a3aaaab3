/*
 * Compound view that inflates a title-and-image layout into itself and fills it from a News item,
 * loading the picture through Universal Image Loader.
 */
package com.veldalio.newsapp.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldalio.newsapp.R;
import com.veldalio.newsapp.api.model.News;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HotImageNewsView extends RelativeLayout {
	
	private ImageView imageNews;
	private TextView tvTitle;
	/**
	 * Static, so every instance shares one options object built by the first init call.
	 */
	private static DisplayImageOptions options;
	public HotImageNewsView(Context context) {
		super(context);
		init(context);
	}
	public HotImageNewsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.control_hot_image_news, this);
		imageNews = (ImageView) findViewById(R.id.imageNews);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		// Uses one placeholder for loading, empty URL and failure, caches in memory and on disk,
		// and follows EXIF orientation.
		if (options == null) {
	    	options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.droidtools_default_pic)
			.showImageForEmptyUri(R.drawable.droidtools_default_pic)
			.showImageOnFail(R.drawable.droidtools_default_pic)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build();
    	}
	}
	
	public void setData(News news) {
		// A null item leaves the previous title and image in place.
		if (news != null) {
			tvTitle.setText(news.title);
			ImageLoader.getInstance().displayImage(news.imageUrl, imageNews,options);
		}
	}
}
