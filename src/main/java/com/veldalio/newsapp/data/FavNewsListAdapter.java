/*
 * Binds News items to rows showing title, media name, formatted time, description and an optional
 * header image loaded through the shared ImageLoader. A delete button on each row is shown or
 * hidden by one flag. When tapped, the button passes itself to a single external click listener,
 * with the row position stored in its tag.
 */
package com.veldalio.newsapp.data;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldalio.newsapp.AnimateFirstDisplayListener;
import com.veldalio.newsapp.R;
import com.veldalio.newsapp.api.model.News;
import com.veldalio.newsapp.utils.TextStyleUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class FavNewsListAdapter extends ListBaseAdapter {
	/**
	 * Read on every getView, so a change shows only after the rows are rebound.
	 */
	private boolean mShowItemDelButton = false;
	/**
	 * Static and built by the first constructor call, then shared by every instance.
	 */
	private static DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private View.OnClickListener mOnClickItemDelButtonListener;

	public FavNewsListAdapter(Context aContext, ArrayList<?> aData) {
		super(aContext, aData);
		mResource = R.layout.list_item_fav_news;
		
		if(options == null) {
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.droidtools_default_pic)//设置图片下载期间显示的图片 
			.showImageForEmptyUri(R.drawable.droidtools_default_pic).showImageOnFail(R.drawable.droidtools_default_pic) // 设置图片Uri为空或是错误的时候显示的图片
			.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.build();// 构建完成
		}
	}

	public void setShowItemDelButton(boolean ifShow) {
		mShowItemDelButton = ifShow;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.BaseAdapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		News news = (News) mData.get(position);
		// A null entry skips binding and returns whatever convertView was passed in.
		if (news == null) {
			return convertView;
		}

		NewsItemViews itemViews = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(mResource, null);
			itemViews = new NewsItemViews();
			itemViews.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			itemViews.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			itemViews.txtNewsDescription = (TextView) convertView.findViewById(R.id.txtNewsDescription);
			itemViews.imgHeader = (ImageView) convertView.findViewById(R.id.imgHeader);
			itemViews.txtMediaName = (TextView) convertView.findViewById(R.id.txtMediaName);
			itemViews.buttonDel = (Button) convertView.findViewById(R.id.buttonDel);
		} else {
			itemViews = (NewsItemViews) convertView.getTag();
		}

		itemViews.txtTitle.setText(news.title);
		itemViews.txtMediaName.setText(news.mediaName);
		itemViews.txtTime.setText(TextStyleUtils.convertDateString(mContext, news.dateTime));
		itemViews.txtNewsDescription.setText(news.description);
		// A null or empty URL sets the image GONE; the else branch is also needed to reset a
		// recycled row that had an image.
		if(!TextUtils.isEmpty(news.imageUrl)) {
			itemViews.imgHeader.setScaleType(ImageView.ScaleType.CENTER_CROP); 
			ImageLoader.getInstance().displayImage(news.imageUrl, itemViews.imgHeader, options, animateFirstListener);
			itemViews.imgHeader.setVisibility(View.VISIBLE);
		}else{
			itemViews.imgHeader.setVisibility(View.GONE);
		}
		
		// Re-attached on every call so the captured position matches the row's current item after
		// recycling.
		itemViews.buttonDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position goes on the button's tag, not the row's, because the row tag holds
				// the view holder; the listener can read it back from the view it receives.
				v.setTag(position);
				if(mOnClickItemDelButtonListener!=null){
					mOnClickItemDelButtonListener.onClick(v);
				}
			}
		});

		if (mShowItemDelButton) {
			itemViews.buttonDel.setVisibility(View.VISIBLE);
		} else {
			itemViews.buttonDel.setVisibility(View.GONE);
		}

        // Set after binding so freshly inflated rows get their holder; the recycle branch above
        // depends on it.
        convertView.setTag(itemViews);

		return convertView;
	}
	
	public void setOnClickItemDelButtonListener(View.OnClickListener onClickListener){
		mOnClickItemDelButtonListener=onClickListener;
	}


	private class NewsItemViews {
		public TextView txtTitle;
		public TextView txtTime;
		public TextView txtNewsDescription;
		public ImageView imgHeader;
		public TextView txtMediaName;
		public Button buttonDel;
	}
}
