/*
 * Wraps an InternalListView in the pull-to-refresh base and forwards list operations to it:
 * adapter, headers, divider height, item clicks, fast scroll, gesture detector and context-menu
 * info. The base class gets that inner list from createRefreshableView, which also hands it this
 * wrapper. Every constructor passes false to setDisableScrollingWhileRefreshing.
 */
package com.veldalio.newsapp.ui.control.pullrefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<InternalListView> {

	@Override
	public void scrollTo(int x, int y) {
		// Puts the inner list back at its own origin before the container scrolls, so only the
		// outer container is offset by (x, y).
		getRefreshableView().scrollTo(0, 0);
		super.scrollTo(x, y);
	}

	public PullToRefreshListView(Context context) {
		super(context);
		setDisableScrollingWhileRefreshing(false);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDisableScrollingWhileRefreshing(false);
	}

	public PullToRefreshListView(Context context, int mode) {
		super(context, mode);
		setDisableScrollingWhileRefreshing(false);
	}

	@Override
	protected final InternalListView createRefreshableView(Context context, AttributeSet attrs) {
		InternalListView lv = new InternalListView(context, attrs, this);
		// Gives the inner list the platform's standard list id, so lookups of android.R.id.list
		// find it.
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return getRefreshableView().getContextMenuInfo();
	}

	@Override
	public void setVisibility(int visibility) {
		// Applies visibility to the inner list as well as the container, so both are hidden or
		// shown together.
		getRefreshableView().setVisibility(visibility);
		super.setVisibility(visibility);
	}

	public void setFastScrollEnabled(boolean enabled) {
		getRefreshableView().setFastScrollEnabled(enabled);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setDividerHeight(int height) {
		getRefreshableView().setDividerHeight(height);

	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		getRefreshableView().setGestureDetector(gestureDetector);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		getRefreshableView().setOnItemClickListener(onItemClickListener);
	}

	public int getHeaderViewsCount() {
		return getRefreshableView().getHeaderViewsCount();
	}

	public void addHeaderView(View v){
		getRefreshableView().addHeaderView(v);
	}

	public void removeHeaderView(View v){
		getRefreshableView().removeHeaderView(v);
	}

	@Override
	protected String getPullToRefreshLabel() {
		// Returns null instead of a label string.
		return null;
	}



}
