/*
 * Binds News items to one row layout that switches between two arrangements. Items with two or
 * more picture URLs get a multi-picture strip; all others get a single-title layout with media
 * name and time. Every row then loads the optional header image and greys the title when
 * ReadNewsDBEngine finds the item's id. It also shows a coloured label taken from the item's label
 * fields. Two static helpers normalise Chinese text: ToDBC turns full-width characters into ASCII,
 * and stringFilter swaps or strips certain punctuation.
 */
package com.veldalio.newsapp.data;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldalio.newsapp.AnimateFirstDisplayListener;
import com.veldalio.newsapp.R;
import com.veldalio.newsapp.api.model.News;
import com.veldalio.newsapp.data.db.ReadNewsDBEngine;
import com.veldalio.newsapp.utils.TextStyleUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsListAdapter extends ListBaseAdapter {

	/**
	 * Built once by the first constructor and shared by all instances.
	 */
	private static DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public NewsListAdapter(Context aContext, ArrayList<?> aData) {
		super(aContext, aData);
		mResource = R.layout.list_item_news;

		if (options == null) {
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.droidtools_default_pic)//设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.droidtools_default_pic).showImageOnFail(R.drawable.droidtools_default_pic) // 设置图片Uri为空或是错误的时候显示的图片
					.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.build();// 构建完成
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.BaseAdapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		News news = (News) mData.get(position);
		if (news == null) {
			return convertView;
		}

		NewsItemViews itemViews = null;
		// Any non-null convertView must carry the NewsItemViews tag set at the end of an earlier
		// call, or itemViews would be left null.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(mResource, null);
			itemViews = new NewsItemViews();
			itemViews.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			itemViews.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			itemViews.txtLabel = (TextView) convertView.findViewById(R.id.txtLabel);
			itemViews.txtMediaTitle = (TextView) convertView.findViewById(R.id.txtMediaTitle);
			itemViews.txtNewsDescription = (TextView) convertView.findViewById(R.id.txtNewsDescription);
			itemViews.imgHeader = (ImageView) convertView.findViewById(R.id.imgHeader);
			itemViews.txtMediaName = (TextView) convertView.findViewById(R.id.txtMediaName);
			itemViews.imageViewRecommendationMark = (ImageView) convertView.findViewById(R.id.imageViewRecommendationMark);
			itemViews.rlPictures = (RelativeLayout) convertView.findViewById(R.id.rlPictures);
			itemViews.imgHeader1 = (ImageView) convertView.findViewById(R.id.imgHeader1);
			itemViews.imgHeader2 = (ImageView) convertView.findViewById(R.id.imgHeader2);
			itemViews.imgHeader3 = (ImageView) convertView.findViewById(R.id.imgHeader3);
			itemViews.llContent = (LinearLayout) convertView.findViewById(R.id.llListContent);
			itemViews.txtMediaNameNext = (TextView) convertView.findViewById(R.id.txtMediaNameNext);
			itemViews.txtMediaTimeNext = (TextView) convertView.findViewById(R.id.txtTimeNext);
		} else {
			itemViews = (NewsItemViews) convertView.getTag();
		}
		//picurls 不为空 并且有至少两个链接时 
		if (news.pictures != null && news.pictures.size() >= 2) {
			itemViews.txtTitle.setText(news.title);
			itemViews.txtTitle.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the hidden single-layout views' space in the
			// layout.
			itemViews.txtMediaTitle.setVisibility(View.INVISIBLE);
			itemViews.llContent.setVisibility(View.INVISIBLE);
			itemViews.imageViewRecommendationMark.setVisibility(View.INVISIBLE);
			itemViews.rlPictures.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(news.pictures.get(0), itemViews.imgHeader1, options,
					animateFirstListener);
			ImageLoader.getInstance().displayImage(news.pictures.get(1), itemViews.imgHeader2, options,
					animateFirstListener);
			//txtMediaNameNext和txtMediaTimeNext显示头图下方名称和时间
			itemViews.txtMediaNameNext.setText(news.mediaName);
			itemViews.txtMediaTimeNext.setText(TextStyleUtils.convertDateString(mContext, news.dateTime));
			// With exactly two URLs the third slot is set INVISIBLE, keeping its space; resetting
			// it here also stops a recycled row from showing an older image.
			if (news.pictures.size() >= 3) {
				ImageLoader.getInstance().displayImage(news.pictures.get(2), itemViews.imgHeader3, options,
						animateFirstListener);
				itemViews.imgHeader3.setVisibility(View.VISIBLE);
			} else {
				itemViews.imgHeader3.setVisibility(View.INVISIBLE);
			}
		} else {
			// The title is still set on the hidden txtTitle, so both title views hold this item's
			// text for the read-state colouring below.
			itemViews.txtTitle.setText(news.title);
			itemViews.txtTitle.setVisibility(View.GONE);
			itemViews.txtMediaTitle.setText(news.title);
			itemViews.txtMediaTitle.setVisibility(View.VISIBLE);
			itemViews.llContent.setVisibility(View.VISIBLE);
			itemViews.imageViewRecommendationMark.setVisibility(View.VISIBLE);
			itemViews.rlPictures.setVisibility(View.GONE);
			itemViews.txtMediaName.setText(news.mediaName);
			itemViews.txtTime.setText(TextStyleUtils.convertDateString(mContext, news.dateTime));
		}
		
		Log.i("zl", "media"+"-------->"+news.mediaName);
		if (!TextUtils.isEmpty(news.imageUrl)) {
			ImageLoader.getInstance().displayImage(news.imageUrl, itemViews.imgHeader, options,
					animateFirstListener);
			itemViews.imgHeader.setScaleType(ImageView.ScaleType.CENTER_CROP);
			itemViews.imgHeader.setVisibility(View.VISIBLE);
		} else {
			itemViews.imgHeader.setVisibility(View.GONE);
		}
		
		// Runs after both branches, so the mark ends hidden on every row whatever the branch set.
		itemViews.imageViewRecommendationMark.setVisibility(View.GONE);
		
		 Log.i("zl","test--->");
		// 通过id判断是否是已读新闻。
		Log.i("zl", "id is exsit?" + new ReadNewsDBEngine(mContext).isExist(news.id));
		// Each call builds a fresh ReadNewsDBEngine and queries by id; read rows get grey
		// 0xff808080 text and unread rows black, in both title views.
		if (new ReadNewsDBEngine(mContext).isExist(news.id)) {
			Log.i("zl", "This new is exist");
			itemViews.txtTitle.setTextColor(0xff808080);
			// The shadow is cleared in both branches so no recycled row keeps one.
			itemViews.txtTitle.setShadowLayer(0f, 0f, 0f, 0x00000000);
			itemViews.txtMediaTitle.setTextColor(0xff808080);
			itemViews.txtMediaTitle.setShadowLayer(0f, 0f, 0f, 0x00000000);

		} else {
			itemViews.txtTitle.setTextColor(0xff000000);
			itemViews.txtTitle.setShadowLayer(0f, 0f, 0f, 0x00000000);
			itemViews.txtMediaTitle.setTextColor(0xff000000);
			itemViews.txtMediaTitle.setShadowLayer(0f, 0f, 0f, 0x00000000);
		}

		// Default red, kept when label_color is null, empty or unparsable; e.g. "zz" makes
		// parseColor throw and the label stays red.
		int color = Color.parseColor("#ffff0000");
		if (news.label_color != null && !"".equals(news.label_color)) {
			try {
				// label_color is expected without a leading '#', e.g. "00ff00"; Color.parseColor
				// throws IllegalArgumentException (NumberFormatException is a subclass of it).
				color = Color.parseColor("#" + news.label_color);
			} catch (IllegalArgumentException e) {
			}
		}
		
		// The label is shown only for non-empty text; the background is set either way, so the
		// view never keeps an earlier row's colour.
		if(news.label!=null&&!"".equals(news.label)){
			itemViews.txtLabel.setText(news.label);
			itemViews.txtLabel.setVisibility(View.VISIBLE);
			itemViews.txtLabel.setBackgroundColor(color);
		}else{
			itemViews.txtLabel.setBackgroundColor(color);
			itemViews.txtLabel.setVisibility(View.GONE);
		}

		convertView.setTag(itemViews);

		return convertView;
	}

	/**
	 * 全角转半角
	 * @param input String.
	 * @return 半角字符串.
	 */
	public static String ToDBC(String input) {
		// Input must not be null. Each char is mapped in place: U+3000 (12288) becomes an ASCII
		// space, and chars 65281 to 65374 drop by 65248 to their ASCII form, e.g. 'Ａ' 65313
		// becomes 'A' 65. All other chars pass through unchanged.
		char[] c = input.toCharArray();
		for (int i = 0; i< c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}if (c[i]> 65280&& c[i]< 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	 // 过滤特殊字符
	 public static String stringFilter(String str){
	  // Input must not be null. None of these marks is a regex metacharacter, so replaceAll swaps
	  // them literally; e.g. "【新闻】：好" becomes "[新闻]:好".
	  String s = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!")
			  .replaceAll("“", "\"").replaceAll("”", "\"").replaceAll("：", ":")
			  .replaceAll("，", ",");
	  // A character class of the two corner brackets, which are removed outright before the result
	  // is trimmed.
	  String regEx="[『』]";

	     Pattern p = Pattern.compile(regEx);
	     Matcher m = p.matcher(s);
	  return m.replaceAll("").trim();
	 }

	/**
	 * View holder kept as the row tag; one holder covers both arrangements, since both live in the
	 * same layout.
	 */
	private class NewsItemViews {
		public TextView txtTitle;
		public TextView txtTime;
		public TextView txtLabel;
		public TextView txtMediaTitle;
		public TextView txtNewsDescription;
		public ImageView imgHeader;
		public TextView txtMediaName;
		public ImageView imageViewRecommendationMark;
		public RelativeLayout rlPictures;
		public ImageView imgHeader1;
		public ImageView imgHeader2;
		public ImageView imgHeader3;
		public LinearLayout llContent;
		public TextView txtMediaNameNext;
		public TextView txtMediaTimeNext;

	}
}
