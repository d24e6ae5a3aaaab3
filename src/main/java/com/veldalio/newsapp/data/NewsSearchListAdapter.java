/*
 * Builds one search-result list with two kinds of row: every matching subscription comes first,
 * and every matching news item follows. The list position decides which of the two caller-supplied
 * lists a row reads from, and which recycled view class it can reuse. Each row gets the current
 * keyword and a click handler. A subscription row's enter control opens SubjectActivity with the
 * subscription's id and name. A news row opens NewsDetailActivity with the parcelled news and the
 * origin "search". Both use the same slide animation.
 */
package com.veldalio.newsapp.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.veldalio.newsapp.R;
import com.veldalio.newsapp.api.model.News;
import com.veldalio.newsapp.init.Subscription;
import com.veldalio.newsapp.ui.NewsDetailActivity;
import com.veldalio.newsapp.ui.SubjectActivity;
import com.veldalio.newsapp.ui.UiConsts;
import com.veldalio.newsapp.ui.control.NewsSearchResultView;
import com.veldalio.newsapp.ui.control.SubSearchResultView;

import java.util.ArrayList;

public class NewsSearchListAdapter extends BaseAdapter{
    
	private static final String TAG = NewsSearchListAdapter.class.getSimpleName();
    private final Activity mActivity;
    private final ArrayList<News> mNewsList;
    private final ArrayList<Subscription> mSubList;
    /**
     * Passed to every row on bind. Changing it with setKeyWord does not refresh visible rows; the
     * new keyword only shows once rows are bound again.
     */
    private String mKeyWord;
    
    public void setKeyWord(String keyWord) {
    	this.mKeyWord = keyWord;
    }
    
    /**
     * The adapter keeps the caller's lists by reference, so this empties those same lists and then
     * asks the view to redraw with a count of zero.
     */
    public void clearAssociateLists() {
        mNewsList.clear();
        mSubList.clear();
        notifyDataSetChanged();
    }
    
    /**
     * Fails fast on any null argument, because getCount and getView dereference all three without
     * checks.
     */
    public NewsSearchListAdapter(Activity context, ArrayList<News> newsList, ArrayList<Subscription> subList) {
        if (context == null || newsList == null || subList == null)
            throw new NullPointerException();
        this.mActivity = context;
        mNewsList = newsList;
        mSubList = subList;
    }

    @Override
    public int getCount() {
        return mSubList.size() + mNewsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Subscriptions occupy the first positions and news the rest. With 2 subscriptions and 3
        // news, position 1 is subscription 1 and position 3 is news 3 - 2 = 1.
        return position < mSubList.size() ? mSubList.get(position) : mNewsList.get(position - mSubList.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	Log.i(TAG, "getView()");
    	View result = null;
        if (position < mSubList.size()) {
        	final Subscription sub = mSubList.get(position);
        	SubSearchResultView itemView = null;
            // Only one view type is reported, so the list may hand back a recycled row of the
            // other kind. The instanceof check reuses it only when the class matches and otherwise
            // inflates a fresh row.
            if (convertView != null && convertView instanceof SubSearchResultView) {
            	itemView = (SubSearchResultView) convertView;
            	result = itemView;
            } else {
                itemView = (SubSearchResultView) LayoutInflater.from(mActivity).inflate(R.layout.view_subscription_search_result, null);
                result = itemView;
            }
            itemView.setSubscritpion(sub, mKeyWord);
        	// A new listener is attached on every bind. This way a recycled view always opens the
        	// subscription it currently shows, captured in the final local.
        	itemView.setOnEnterClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, SubjectActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString(SubjectActivity.KEY_SUBSCRIPTION_ID, sub.getId());
					bundle.putString(SubjectActivity.KEY_SUBSCRIPTION_NAME, sub.getName());
					intent.putExtras(bundle);
					mActivity.startActivity(intent);
				    mActivity.overridePendingTransition(R.anim.anim_activity_push_right_in, R.anim.anim_activity_push_left_out);
				}
			});
        } else {
        	// Offsets past the subscription block, for the same reason as in getItem.
        	final News news = mNewsList.get(position - mSubList.size());
        	NewsSearchResultView itemView = null;
            if (convertView != null && convertView instanceof NewsSearchResultView) {
            	itemView = (NewsSearchResultView) convertView;
            	result = itemView;
            } else {
                itemView = (NewsSearchResultView) LayoutInflater.from(mActivity).inflate(R.layout.view_news_search_result, null);
                result = itemView;
            }
            itemView.setNews(news, mKeyWord);
            
            itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    Intent intent = new Intent(mActivity, NewsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable(UiConsts.INTENT_KEY_NEWS, news);
					// Tells NewsDetailActivity that the news was opened from search results.
					bundle.putString(UiConsts.INTENT_KEY_NEWS_DETAIL_ACT_FROM, "search");
					intent.putExtras(bundle);
					mActivity.startActivity(intent);
					mActivity.overridePendingTransition(R.anim.anim_activity_push_right_in, R.anim.anim_activity_push_left_out);
				}
			});
        }
        return result;
    }

}
