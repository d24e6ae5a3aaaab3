/*
 * Binds each CommentsBuild entry to a comment row showing the current comment's nick, content and
 * support count. When the group has more than one quoted comment, it also adds a stack of quote
 * rows built by QuoteCommentsListAdapter. Groups with four or more quotes start collapsed to the
 * first two, an expand button and the last quote. Pressing the button expands the stack in place
 * and records the group's bid in showAllQuoteMap, so later rebinds stay expanded. Taps on the row
 * or on any quote row go to the single registered CommentsItemOnClickListener, if there is one.
 */
package com.veldalio.newsapp.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veldalio.newsapp.R;
import com.veldalio.newsapp.api.model.Comment;
import com.veldalio.newsapp.api.model.CommentsBuild;
import com.veldalio.utils.DeviceInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentsListAdapter extends ListBaseAdapter {
	private CommentsItemOnClickListener commentsItemOnClickListener;
	/**
	 * Keyed by bid; a key is only ever put with true, so its presence alone means expanded.
	 * Entries are never removed, so an expansion survives scrolling for the adapter's lifetime.
	 */
	private Map<String,Boolean> showAllQuoteMap=new HashMap<String, Boolean>();
	public CommentsListAdapter(Context aContext,
			List<?> aData) {
		super(aContext, aData);
		mResource = R.layout.list_item_comments;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.BaseAdapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CommentsBuild commentsBuild = (CommentsBuild) mData.get(position);
		// A group without a comment gets an empty row of no height, never null nor a recycled row
		// that still shows another comment.
		if (commentsBuild == null || !commentsBuild.isOk() || commentsBuild.getCurrentComments() == null) {
			return new View(mContext);
		}

		CommentsItemViews itemViews = null;
		// A tag-less convertView is the placeholder returned above, so it is inflated afresh
		// rather than cast to the holder.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mLayoutInflater.inflate(mResource, null);
			itemViews = new CommentsItemViews();

			itemViews.imageViewAvatars = (ImageView) convertView.findViewById(R.id.imageViewAvatars);
			itemViews.imageViewLine=(ImageView) convertView.findViewById(R.id.imageViewLine);
			itemViews.textViewName = (TextView) convertView.findViewById(R.id.textViewName);
			itemViews.textViewComments = (TextView) convertView.findViewById(R.id.textViewComments);
			itemViews.buttonSupport = (Button) convertView.findViewById(R.id.buttonSupport);
			itemViews.listViewCommentsQuote = (LinearLayout) convertView.findViewById(R.id.listViewCommentsQuote);
		} else {
			itemViews = (CommentsItemViews) convertView.getTag();
		}

		setCurrentComments(itemViews,commentsBuild.getCurrentComments());
		setQuoteComments(itemViews,commentsBuild.getQuote(),commentsBuild.getBid());
		// The holder is stored only after binding, so a new row gets its tag here; recycled rows
		// just re-set the same holder.
		convertView.setTag(itemViews);
		// A new listener on each bind captures this position's group, so a recycled row reports
		// its current comment, not an earlier one.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				notifyItemOnClick(commentsBuild.getCurrentComments());
			}
		});

		return convertView;
	}

	private void notifyItemOnClick(Comment comment) {
		if(commentsItemOnClickListener!=null){
			commentsItemOnClickListener.onClick(comment);
		}
	}
	
	private void setCurrentComments(CommentsItemViews itemViews, Comment comments){
		if(comments != null){
			setCommentsName(itemViews,comments.getNick());
			setCommentsContent(itemViews,comments.getContent());
			setSupportCount(itemViews,comments.getSupportCount());
		}
	}

	private void setQuoteComments(CommentsItemViews itemViews,List<Comment> quote,String bid){
		
		// A single quote is treated like none: the quote area is hidden and the divider line is
		// shown instead.
		if(quote != null && quote.size() > 1){
			QuoteCommentsListAdapter quoteCommentsListAdapter=new QuoteCommentsListAdapter(mContext, quote);
			
			// Collapsed only with at least four quotes and no recorded expand for this bid; e.g.
			// three quotes always show in full.
			if(quoteCommentsListAdapter.getCount()>=4&&showAllQuoteMap.get(bid)==null){
				showSimpleQuote(itemViews.listViewCommentsQuote,quoteCommentsListAdapter,bid);
			}else{
				showAllQuote(itemViews.listViewCommentsQuote,quoteCommentsListAdapter);
			}
			// Both visibilities are set in each branch because a recycled row may carry the other
			// state.
			itemViews.listViewCommentsQuote.setVisibility(View.VISIBLE);
			itemViews.imageViewLine.setVisibility(View.GONE);
		}else{
			itemViews.listViewCommentsQuote.setVisibility(View.GONE);
			itemViews.imageViewLine.setVisibility(View.VISIBLE);
		}
	}
	
	private void showAllQuote(ViewGroup view,final QuoteCommentsListAdapter quoteCommentsListAdapter){
		// Clears quote rows from an earlier bind of this recycled layout before re-adding them.
		view.removeAllViews();
		int count=quoteCommentsListAdapter.getCount();
		for(int i=0;i<count;i++){
			// The trailing boolean is true for every row but the last; e.g. with three quotes,
			// indices 0 and 1 get true and index 2 gets false.
			View cView=quoteCommentsListAdapter.getView(i, null, view, count-1!=i);
			// Copied to a final local so each click handler keeps its own index.
			final int fi=i;
			cView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					notifyItemOnClick((Comment)quoteCommentsListAdapter.getItem(fi));
				}
			});
			view.addView(cView);
		}
	}
	
	private void showSimpleQuote(final ViewGroup view, final QuoteCommentsListAdapter quoteCommentsListAdapter,final String bid){
		view.removeAllViews();
		int count=quoteCommentsListAdapter.getCount();
		for(int i=0;i<count;i++){
			
			// Trace for count 5: rows 0 and 1 are added, then at i == 2 the button, then i jumps
			// to 4, so row 4 follows and the loop ends; rows 2 and 3 stay hidden until expanded.
			if(i==2){
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    Button button= (Button)inflater.inflate(R.layout.quote_comments_button,null);
			    button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Rebuilds the same container in full, then marks the bid so the next
						// getView for this group picks showAllQuote.
						showAllQuote(view, quoteCommentsListAdapter);
						showAllQuoteMap.put(bid, true);
						view.invalidate();
					}
				});
			    
			    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			    // 18 units scaled by the device factor, used for both the side margins and the
			    // button padding.
			    int padding=(int)(18*DeviceInfo.ScreenSizeFactor);
			    layoutParam.leftMargin=padding;
			    layoutParam.rightMargin=padding;
			    button.setPadding(padding, padding, padding, padding);
			    
				view.addView(button, layoutParam);
				
				// skip the middle quotes, only the last one follows the button
				i=count-1;
			}

			// Here the flag is false for index 1 (the row just above the button) and for the last
			// row, and true otherwise.
			View cView=quoteCommentsListAdapter.getView(i, null, view,i!=1 && count-1!=i);
			final int fi=i;
			cView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					notifyItemOnClick((Comment)quoteCommentsListAdapter.getItem(fi));
				}
			});
			view.addView(cView);
		}
	}
	
	
	private void setCommentsName(CommentsItemViews itemViews, String name) {
		itemViews.textViewName.setText(name);
	}

	private void setCommentsContent(CommentsItemViews itemViews, String content) {
		itemViews.textViewComments.setText(content);
	}
	private void setSupportCount(CommentsItemViews itemViews, int count) {
		itemViews.buttonSupport.setText(String.valueOf(count));
		// A count of zero or less keeps the button's space (INVISIBLE, not GONE), so the row
		// layout does not shift.
		if(count>0){
			itemViews.buttonSupport.setVisibility(View.VISIBLE);
		}else{
			itemViews.buttonSupport.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Sizes a ListView to show all rows at once by measuring each row unconstrained and summing
	 * the heights, plus one divider between each pair. For example, three rows of 100 px with a 2
	 * px divider give 304. The ListView must already have layout params.
	 */
	@SuppressWarnings("deprecation")
	public static void setListViewHeightBasedOnChildren(ListView listView,
			ListBaseAdapter listAdapter) {
		// 获取ListView对应的Adapter
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) {// listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);// 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight();// 统计所有子项的总高度
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter
							.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}
	}

	/**
	 * Per-row view holder stored as the row's tag, so recycled rows skip findViewById.
	 */
	private class CommentsItemViews {
		public ImageView imageViewAvatars;
		public ImageView imageViewLine;
		public TextView textViewName;
		public TextView textViewComments;
		public Button buttonSupport;
		public LinearLayout listViewCommentsQuote;
	}
	
	/**
	 * Receives the Comment of the tapped row, whether that is the main comment or a quote.
	 */
	public static interface CommentsItemOnClickListener{
		public void onClick(Comment comment);
	}
	
	/**
	 * Only one listener is kept; a later call replaces it, and null silences taps.
	 */
	public void setCommentsItemOnClickListener(CommentsItemOnClickListener commentsItemOnClickListener){
		this.commentsItemOnClickListener=commentsItemOnClickListener;
	}
}
