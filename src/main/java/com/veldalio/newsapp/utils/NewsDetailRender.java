/*
 * Builds Android views from a DetailedNews's paragraph list and passes them one by one to a
 * RenderListener. renderContent picks a builder by each paragraph's type string, tags every
 * non-null view with its Paragraph, and reports it through onRendered, between one onStart and one
 * onCompleted call. Video and audio become a thumbnail with an overlaid button, images a
 * full-width ImageView, text an indented TextView. One shared click listener reads the clicked
 * view's Paragraph tag to decide what to open.
 */
package com.veldalio.newsapp.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldalio.newsapp.FontManager;
import com.veldalio.newsapp.R;
import com.veldalio.newsapp.ThisNewsApp;
import com.veldalio.newsapp.api.model.DetailedNews;
import com.veldalio.newsapp.api.model.Paragraph;
import com.veldalio.newsapp.ui.VideoPlayer;
import com.veldalio.utils.DeviceInfo;
import com.veldalio.utils.DialogUtil;
import com.veldalio.utils.DisplayUtil;

public class NewsDetailRender {

	private static final int PARAGRAPH_MARGIN_LEFT=12;
	private static final int PARAGRAPH_MARGIN_TOP=14;
	private static final int PARAGRAPH_MARGIN_RIGHT=12;
	private static final int PARAGRAPH_MARGIN_BOTTOM=0;
	/**
	 * Both bounds scale with DeviceInfo.ScreenSizeFactor; for example, a factor of 1.5 gives 450
	 * by 300.
	 */
	private final int imageMaxWidth = (int)(300 * DeviceInfo.ScreenSizeFactor);
	private final int imageMaxHeight = (int)(200 * DeviceInfo.ScreenSizeFactor);
	
	private Context context;
	private RenderListener listener;
	private FontManager fontManager = null;
	
	public NewsDetailRender(Context context, RenderListener listener) {
		this.context = context;
		this.listener = listener;
		fontManager = FontManager.getInstance(context);
	}
	
	public void renderContent(DetailedNews news) {
		// Returning here comes before onStart, so the listener gets no callbacks at all for
		// missing content.
		if(news == null || news.paragraphs == null) {
			return;
		}
		if (listener != null) {
			listener.onStart();
		}
		View contentView;
		// Paragraph types other than the ones checked below produce no view and no onRendered
		// call; gif paragraphs are skipped the same way because getGifView returns null.
		for(Paragraph p : news.paragraphs) {
			contentView = null;
			if(p.type.equals("text")) {
					contentView = getTextView(p);
				}else if(p.type.equals("image")) {
					contentView = getImageView(p);
				}else if (p.type.equals("video") || p.type.equals("audio")) {
					contentView = getVideoView(p);
				}else if (p.type.equals("gif")) {
					contentView = getGifView(p);
				}
			
			if(contentView != null) {
				// Image clicks depend on this tag, because mediaOnClickListener casts the clicked
				// view's tag to Paragraph.
				contentView.setTag(p);
				if (listener != null) {
					listener.onRendered(contentView);
				}
			}
		}
		if (listener != null) {
			listener.onCompleted();
		}
	}
	
	private View getGifView(Paragraph p) {
		
		return null;
	}
	
	/**
	 * 返回一个包含视频缩略图的view
	 */
	private View getVideoView(Paragraph p) {
		if(p == null) {
			return null;
		}
		// Density converts the dip margins to pixels; at density 2, a 12 dip margin becomes about
		// 24 px.
		float scale = context.getResources().getDisplayMetrics().density;
		LinearLayout.LayoutParams rootlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rootlp.setMargins(DisplayUtil.dip2px(PARAGRAPH_MARGIN_LEFT, scale), DisplayUtil.dip2px(PARAGRAPH_MARGIN_TOP, scale), DisplayUtil.dip2px(PARAGRAPH_MARGIN_RIGHT, scale), 0);
		rootlp.gravity = Gravity.CENTER;
		
		RelativeLayout root = new RelativeLayout(context);
		root.setLayoutParams(rootlp);
		
		RelativeLayout.LayoutParams imagelp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		imagelp.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		ImageView vImage = new ImageView(context);
		vImage.setLayoutParams(imagelp);
		vImage.setScaleType(ScaleType.CENTER_INSIDE);
		ThisNewsApp.setImage(p.value, vImage, "0", 0, imageMaxHeight/2, 0, 0);
		
		
		
		root.addView(vImage);
		
		// The button is 80 by 80 raw pixels with no density conversion, unlike the margins, so it
		// looks smaller on denser screens.
		RelativeLayout.LayoutParams buttonlp = new RelativeLayout.LayoutParams(80, 80);
		buttonlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		// the play button sits over the centre of the thumbnail
		Button button = new Button(context);
		button.setLayoutParams(buttonlp);
		// Any type other than "video" gets the audio drawable; only audio reaches this point
		// besides video.
		int btnresid = p.type.equals("video") ? R.drawable.news_detail_video : R.drawable.news_detail_audio;
		button.setBackgroundResource(btnresid);
		button.setOnClickListener(mediaOnClickListener);
		// The click lands on the button, not on the tagged root, so the button needs its own
		// Paragraph tag for the listener.
		button.setTag(p);
		root.addView(button);
		
		return root;
	}
	
	private View getImageView(Paragraph p) {
		if (p == null) {
			return null;
		}
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		ImageView vImage = new ImageView(context);
		vImage.setLayoutParams(lp);
		vImage.setScaleType(ScaleType.CENTER_INSIDE);
		// Images share the media listener, but its image branch currently does nothing on click.
		vImage.setOnClickListener(mediaOnClickListener);
		ThisNewsApp.setImage(p.value, vImage, imageMaxWidth+"", imageMaxWidth, 0, 0, 1);
		
		return vImage;
	}
	
	/**
	 * 返回正文的textview
	 */
	private View getTextView(Paragraph p) {
		if (p == null) {
			return null;
		}
		float scale = context.getResources().getDisplayMetrics().density;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(DisplayUtil.dip2px(PARAGRAPH_MARGIN_LEFT, scale), DisplayUtil.dip2px(PARAGRAPH_MARGIN_TOP, scale), DisplayUtil.dip2px(PARAGRAPH_MARGIN_RIGHT, scale), 0);
		TextView vText = new TextView(context);
		vText.setLayoutParams(lp);
		// The eight leading spaces act as a first-line paragraph indent.
		vText.setText("        " + p.value);
		vText.setTextColor(context.getResources().getColor(R.color.news_detail_content_text));
		// The FontManager size is applied as raw pixels, so no sp scaling is added to it.
		vText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize());
		// This adds 11 px between lines and leaves the multiplier at 1.
		vText.setLineSpacing(11, 1.0f);

		return vText;
	}
	
	
	private float getFontSize() {
		return fontManager.getFontSize(); // stored size, news_detail_font_size by default
	}
	
	/**
	 * This listener serves video and audio buttons and image views; a video click starts
	 * VideoPlayer with the paragraph's mediaUrl, while audio only shows a toast.
	 */
	View.OnClickListener mediaOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Paragraph p = (Paragraph)v.getTag();
			if(p.type.equals("video")) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("url", p.mediaUrl);
				bundle.putString("size", "0");
				intent.putExtras(bundle);
				intent.setClass(context, VideoPlayer.class);
				context.startActivity(intent);
			} else if (p.type.equals("audio")) {
				DialogUtil.showToast(context, "audio:" + p.mediaUrl, false);
			} else if (p.type.equals("image")) {
				
			}
		}
	};
}
