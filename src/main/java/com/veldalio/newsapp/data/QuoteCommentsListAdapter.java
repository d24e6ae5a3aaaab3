/*
 * Lists comments with a running number, the commenter's nick and the comment text. Rows come from
 * an inflated layout whose child views are cached in a holder stored as the view's tag. An
 * overload of getView additionally shows or hides a divider line in the row.
 */
package com.veldalio.newsapp.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldalio.newsapp.R;
import com.veldalio.newsapp.api.model.Comment;

import java.util.List;

public class QuoteCommentsListAdapter extends ListBaseAdapter 
{
	private class QuoteCommentsItemViews {
		public ImageView imageViewAvatars;
		public TextView textViewName;
		public TextView textViewComments;
		public TextView textViewNo;
	}
	
	public QuoteCommentsListAdapter(Context context, List<?> data) {
		super(context, data);
		// Layout the inherited inflater uses when getView has no view to recycle.
		mResource = R.layout.list_item_quote_comments;
	}

	public int getCount() {
		// Reports one fewer row than there are entries, so the last entry in mData is never shown.
		return mData.size()-1;
	}

	/**
	 * Binds the row through the normal getView and then toggles the row's line image. The image is
	 * looked up on every call rather than held in the holder.
	 */
	public View getView(int position, View convertView, ViewGroup parent, boolean show) {
		View view = getView(position, convertView, parent);
		ImageView imgLine = (ImageView) view.findViewById(R.id.imageLine);
		if(show) {
			imgLine.setVisibility(View.VISIBLE);
		}else {
			imgLine.setVisibility(View.GONE);
		}
		return view;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		Comment comments = (Comment) mData.get(position);
		View view = convertView;
		
		if (comments != null) {
			QuoteCommentsItemViews itemViews = null;
			if (view == null) {
				view = mLayoutInflater.inflate(mResource, null);
				itemViews = new QuoteCommentsItemViews();
				itemViews.imageViewAvatars = (ImageView) view
						.findViewById(R.id.imageViewAvatars);
				itemViews.textViewName = (TextView) view
						.findViewById(R.id.textViewName);
				itemViews.textViewComments = (TextView) view
						.findViewById(R.id.textViewComments);
				itemViews.textViewNo = (TextView) view
						.findViewById(R.id.textViewNo);
			} else {
				// Reuses the child views cached by the earlier bind, which stored the holder as
				// the tag below.
				itemViews =  (QuoteCommentsItemViews)view.getTag();
			}
			
			setCurrentComments(position, itemViews, comments);
			view.setTag(itemViews);
		}
		
		return view;
	}
	
	private void setCurrentComments(int position, QuoteCommentsItemViews itemViews,
			Comment currentComments) {
		if (currentComments != null) {
			// Numbers are 1-based, so position 0 shows "1".
			setQuoteCommentsNo(itemViews, position+1);
			setQuoteCommentsName(itemViews, currentComments.getNick());
			setQuoteCommentsContent(itemViews, currentComments.getContent());
		}
	}
	
	private void setQuoteCommentsNo(QuoteCommentsItemViews itemViews,
			int no) {
		itemViews.textViewNo.setText(String.valueOf(no));
	}
	
	private void setQuoteCommentsName(QuoteCommentsItemViews itemViews,
			String name) {
		itemViews.textViewName.setText(name);
	}
	
	private void setQuoteCommentsContent(QuoteCommentsItemViews itemViews,
			String content) {
		itemViews.textViewComments.setText(content);
	}
}
