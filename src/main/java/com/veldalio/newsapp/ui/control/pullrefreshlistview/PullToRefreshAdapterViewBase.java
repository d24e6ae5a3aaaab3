/*
 * init builds a hidden header TextView, the subclass's list with this object as its scroll
 * listener, and a footer row for ListViews in pull-up mode. Touch interception decides when a
 * downward drag at the top of the list belongs to the header; onTouchEvent then sizes the header
 * from the drag and, on release, either starts a refresh or collapses the header. An idle scroll
 * at the end of the list starts load-more. mRefreshing and mLoadingMore stay set until
 * onRefreshComplete, which blocks repeated callbacks in the meantime.
 */
package com.veldalio.newsapp.ui.control.pullrefreshlistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veldalio.newsapp.R;
import com.veldalio.newsapp.ui.control.EmptyViewMethodAccessor;

/**
 * A vertical container of a text header above a list made by createRefreshableView. Pulling the list
 * down from its top shows the header; released past the threshold it turns into "refreshing" and
 * OnRefreshListener.onRefresh is called. Scrolling a ListView to its footer calls onLoadMore.
 * onRefreshComplete hides the header and allows the next request.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends LinearLayout
		implements AbsListView.OnScrollListener {
	/**
	 * These are bit flags: MODE_BOTH is the other two ORed together, and each check tests its own
	 * bit with &.
	 */
	public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
	public static final int MODE_PULL_UP_TO_REFRESH = 0x2;
	public static final int MODE_BOTH = 0x3;
	/**
	 * The header grows half as fast as the finger moves, so a 200 px pull gives a 100 px header.
	 */
	private static final float FRICTION = 2.0f;

	private TextView mHeader, mFooter;
	private T mRefreshableView;
	private int mMode = MODE_BOTH, mThreshold, mTouchSlop;
	private float mInitialY;
	private boolean mBeingDragged, mRefreshing, mLoadingMore, mEnabled = true, mDisableScrollingWhileRefreshing = true;
	private String mPullDownLabel;
	private OnRefreshListener mOnRefreshListener;

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshAdapterViewBase(Context context, int mode) {
		super(context);
		mMode = mode;
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// This is 60 dp, used as the release threshold, as the header height held while
		// refreshing, and as the footer's minimum height.
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
			mMode = a.getInteger(R.styleable.PullToRefresh_pullToRefreshMode, mMode);
			mHeader.setTextColor(a.getColor(R.styleable.PullToRefresh_headerTextColor, mHeader.getCurrentTextColor()));
			if (a.hasValue(R.styleable.PullToRefresh_headerBackground)) {
				mHeader.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_headerBackground));
			}
			a.recycle();
		}
		mHeader.setVisibility(GONE);
		// The height starts at 0; setHeaderHeight later changes it on this same LayoutParams
		// object.
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setOnScrollListener(this);
		// Height 0 with weight 1 lets the list take all the space the header leaves.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setMinHeight(mThreshold);
		mFooter.setText(R.string.pull_up_refreshing_label);
		// This must run after the list is created, because updateFooter acts on mRefreshableView.
		updateFooter();
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** The text shown while pulling; null means the default pull label. */
	protected abstract String getPullToRefreshLabel();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void setPullToRefreshEnabled(boolean enabled) {
		mEnabled = enabled;
		if (!enabled) {
			setHeaderHeight(0);
		}
		updateFooter();
	}

	/** A second line under the header's state, such as the last refresh time. */
	public void setPullDownLabel(String label) {
		mPullDownLabel = label;
	}

	public void setDisableScrollingWhileRefreshing(boolean disable) {
		mDisableScrollingWhileRefreshing = disable;
	}

	public void setEmptyView(View emptyView) {
		if (mRefreshableView instanceof EmptyViewMethodAccessor) {
			((EmptyViewMethodAccessor) mRefreshableView).setEmptyViewInternal(emptyView);
		} else {
			mRefreshableView.setEmptyView(emptyView);
		}
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mLoadingMore = false;
		setHeaderHeight(0);
	}

	private void updateFooter() {
		if (mRefreshableView instanceof ListView) {
			ListView lv = (ListView) mRefreshableView;
			// The footer is removed first so repeated calls never add it twice.
			lv.removeFooterView(mFooter);
			if (mEnabled && (mMode & MODE_PULL_UP_TO_REFRESH) != 0) {
				lv.addFooterView(mFooter);
			}
		}
	}

	private void setHeaderHeight(int height) {
		// The label is chosen in order: refreshing wins, then "release" at or past the threshold,
		// then the subclass label or the default pull label. For example, at density 2 the
		// threshold is 120 px, so a 130 px header shows "release".
		int state = mRefreshing ? R.string.pull_to_refresh_refreshing_label
				: height >= mThreshold ? R.string.pull_to_refresh_release_label : 0;
		String text = state != 0 ? getContext().getString(state) : getPullToRefreshLabel() != null
				? getPullToRefreshLabel() : getContext().getString(R.string.pull_to_refresh_pull_label);
		mHeader.setText(TextUtils.isEmpty(mPullDownLabel) ? text : text + "\n" + mPullDownLabel);
		mHeader.getLayoutParams().height = height;
		mHeader.setVisibility(height > 0 ? VISIBLE : GONE);
		mHeader.requestLayout();
	}

	private boolean canPullDown() {
		if (!mEnabled || mRefreshing || (mMode & MODE_PULL_DOWN_TO_REFRESH) == 0) {
			return false;
		}
		View first = mRefreshableView.getChildAt(0);
		// An empty list can always be pulled; otherwise the first item must be position 0 with its
		// top not scrolled above the padding.
		return first == null || (mRefreshableView.getFirstVisiblePosition() == 0
				&& first.getTop() >= mRefreshableView.getPaddingTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing with scrolling disabled, every event is consumed here, so the list
		// cannot scroll until onRefreshComplete.
		if (mRefreshing && mDisableScrollingWhileRefreshing) {
			return true;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialY = ev.getY();
				mBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Only downward moves past the touch slop count. mInitialY is reset so the header
				// grows from 0 rather than jumping by the slop.
				if (!mBeingDragged && ev.getY() - mInitialY > mTouchSlop && canPullDown()) {
					mBeingDragged = true;
					mInitialY = ev.getY();
				}
				break;
			default:
				// Up, cancel and any other action end a drag.
				mBeingDragged = false;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing && mDisableScrollingWhileRefreshing) {
			return true;
		}
		if (!mBeingDragged) {
			// Touches that arrive without a claimed drag are not handled here.
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				setHeaderHeight((int) Math.max(0, (ev.getY() - mInitialY) / FRICTION));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mBeingDragged = false;
				// The header's current height stands for the pulled distance; with no listener set
				// the header simply collapses.
				if (mHeader.getLayoutParams().height >= mThreshold && mOnRefreshListener != null) {
					mRefreshing = true;
					// The header is held at the threshold height until onRefreshComplete collapses
					// it.
					setHeaderHeight(mThreshold);
					mOnRefreshListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
				break;
		}
		return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// This fires when scrolling stops with the last item visible, which for ListViews is the
		// footer. mLoadingMore keeps it from firing again until onRefreshComplete.
		if (scrollState == SCROLL_STATE_IDLE && mEnabled && (mMode & MODE_PULL_UP_TO_REFRESH) != 0
				&& !mRefreshing && !mLoadingMore && mOnRefreshListener != null
				&& view.getCount() > 0 && view.getLastVisiblePosition() >= view.getCount() - 1) {
			mLoadingMore = true;
			mOnRefreshListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
