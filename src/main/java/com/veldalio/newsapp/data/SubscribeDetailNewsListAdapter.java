/*
 * Binds news items for a subscription's detail list into rows showing title, author or source,
 * time, description, label and an optional header image. Rows cache their child views in a holder
 * stored as the view tag. Images load through the shared ImageLoader singleton with a default
 * picture shown while loading, for an empty URL and on failure, cached in memory and on disk.
 * Tapping a row opens NewsDetailActivity with the news and the origin "subscribe", but only when
 * the adapter's context is a SubjectActivity.
 */
package com.veldalio.newsapp.data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldalio.newsapp.AnimateFirstDisplayListener;
import com.veldalio.newsapp.R;
import com.veldalio.newsapp.api.model.News;
import com.veldalio.newsapp.ui.NewsDetailActivity;
import com.veldalio.newsapp.ui.SubjectActivity;
import com.veldalio.newsapp.ui.UiConsts;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class SubscribeDetailNewsListAdapter extends ListBaseAdapter 
{
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Display settings for header images, built once per adapter in the constructor.
     */
    DisplayImageOptions options;

	private class NewsItemViews {
		public TextView txtTitle;
		public TextView txtTime;
		public TextView txtNewsDescription;
		public TextView txtLabel;
		public ImageView imgHeader;
		public TextView txtTimeNext;
		public TextView txtAuthor;
		public RelativeLayout rlPictures;
		public ImageView imageViewRecommendationMark;
	}
	
	public SubscribeDetailNewsListAdapter(Context aContext, ArrayList<?> aData) {
		super(aContext, aData);
		mResource = R.layout.list_item_news;
        // The field has no initializer, so this check always passes at construction.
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

	public View getView(int position, View convertView, ViewGroup parent) {
		final News news = (News) mData.get(position);
		View view = convertView;
		if (news != null) {
			NewsItemViews itemViews = null;
			if (view == null) {
				// Layout set in the constructor; the new holder is attached as the tag after
				// binding, near the end.
				view = mLayoutInflater.inflate(mResource, null);
				itemViews = new NewsItemViews();
				itemViews.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
				itemViews.txtTime = (TextView) view.findViewById(R.id.txtTime);
				itemViews.txtNewsDescription = (TextView) view.findViewById(R.id.txtNewsDescription);
				itemViews.imgHeader = (ImageView) view.findViewById(R.id.imgHeader);
				itemViews.txtAuthor = (TextView) view.findViewById(R.id.txtMediaName);
				itemViews.txtLabel = (TextView) view.findViewById(R.id.txtLabel);
				itemViews.txtTimeNext = (TextView) view.findViewById(R.id.txtTimeNext);
				itemViews.rlPictures = (RelativeLayout) view.findViewById(R.id.rlPictures);
				itemViews.imageViewRecommendationMark = (ImageView) view.findViewById(R.id.imageViewRecommendationMark);
			} else {
				itemViews =  (NewsItemViews)view.getTag();
			}
			
			// The title is trimmed of surrounding whitespace. A null title leaves whatever text
			// the recycled row already had.
			if(news.title != null){
				itemViews.txtTitle.setText(news.title.trim());
			}
			
			if(news.pictures == null){
				itemViews.rlPictures.setVisibility(View.GONE);
			}
			
			// Falls back from author to media name to a fixed "unknown source" string. Empty
			// strings count as missing at each step.
			if (news.author != null && news.author.length() > 0) {
				itemViews.txtAuthor.setText(news.author);
			}else if(news.mediaName != null && news.mediaName.length() > 0){
				itemViews.txtAuthor.setText(news.mediaName);
			}else{
				itemViews.txtAuthor.setText(R.string.news_detail_source_unknown);
			}
			
			itemViews.txtTime.setText(news.timeString);

			if(news.description != null && news.description.length()>0){
				itemViews.txtNewsDescription.setText(news.description);
				itemViews.txtNewsDescription.setVisibility(View.VISIBLE);
			}else{
				itemViews.txtNewsDescription.setVisibility(View.GONE);
			}
			
			// A null or empty label hides the label view, so recycled rows do not keep an old
			// label.
			if (news.label != null && !"".equals(news.label)) {
				itemViews.txtLabel.setText(news.label);
				itemViews.txtLabel.setVisibility(View.VISIBLE);
			} else {
				itemViews.txtLabel.setVisibility(View.GONE);
			}
			
			// Crop scaling is set before loading so the placeholder and the loaded image fill the
			// header the same way.
			if (!TextUtils.isEmpty(news.imageUrl)) 
			{
				itemViews.imgHeader.setScaleType(ImageView.ScaleType.CENTER_CROP);	
                ImageLoader.getInstance().displayImage(news.imageUrl, itemViews.imgHeader,options, animateFirstListener);
				itemViews.imgHeader.setVisibility(View.VISIBLE);
			} else {
				itemViews.imgHeader.setVisibility(View.GONE);
			}
			
			// The recommendation mark is hidden on every row in this list.
			itemViews.imageViewRecommendationMark.setVisibility(View.GONE);
			
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{    
				    Bundle bundle = new Bundle();
					// For any other context the tap builds an empty bundle and does nothing more.
					if (mContext instanceof SubjectActivity) 
					{ 
					    SubjectActivity subDetailActivity = (SubjectActivity) mContext;
					    bundle.putParcelable(UiConsts.INTENT_KEY_NEWS, news);
                        bundle.putString(UiConsts.INTENT_KEY_NEWS_DETAIL_ACT_FROM, "subscribe");

						Intent intent = new Intent(subDetailActivity, NewsDetailActivity.class);
						intent.putExtras(bundle);
						subDetailActivity.startActivity(intent);
					    subDetailActivity.overridePendingTransition(R.anim.anim_activity_push_right_in, R.anim.anim_activity_push_left_out);
					}
				}
			});
			// Stored after binding so the next reuse of this view finds its holder through getTag.
			view.setTag(itemViews);
		}
		return view;
	}
	
}
