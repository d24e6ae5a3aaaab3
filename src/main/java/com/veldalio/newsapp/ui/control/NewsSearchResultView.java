/*
 * List row for news search results that highlights the search keyword in the title and shows the
 * source name and a formatted date. Its child views are found in onFinishInflate, so the row must
 * be inflated from XML before setNews is called.
 */
package com.veldalio.newsapp.ui.control;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldalio.newsapp.R;
import com.veldalio.newsapp.api.model.News;
import com.veldalio.newsapp.utils.TextStyleUtils;

/**  
 * 描述： 包络新闻搜索结果列表项
 */
public class NewsSearchResultView extends RelativeLayout {
	private TextView mTitleView;
	private TextView mSourceView;
	private TextView mTimestampView;

	public NewsSearchResultView(Context context) {
		// Chains to the XML constructor with null attributes.
		this(context, null);
	}

	public NewsSearchResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @see android.view.View#onFinishInflate()
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Only XML inflation triggers this, so a row built purely in code keeps these fields null.
		mTitleView = (TextView)findViewById(R.id.title);
		mSourceView = (TextView)findViewById(R.id.source);
		mTimestampView = (TextView)findViewById(R.id.timestamp);
	}

	/**
	 * keyWord is marked red in the title. If redKeyWord returns null, the old title remains.
	 */
	public void setNews(News news, String keyWord) {

		String redTitle = TextStyleUtils.redKeyWord(news.title, keyWord);
		if(redTitle != null){
			mTitleView.setText(Html.fromHtml(redTitle));
		}
		mSourceView.setText(news.mediaName);
		// The raw dateTime is turned into display text by TextStyleUtils using this view's
		// context.
		mTimestampView.setText(TextStyleUtils.convertDateString(getContext() ,news.dateTime));



	}


}
