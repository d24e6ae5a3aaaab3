/*
 * Keeps one child per adapter item, all stacked in the frame and positioned only by translationX
 * relative to mCurrent. rebuild brings the children in line with the adapter whenever it reports a
 * change, and place positions them. Touch handling intercepts a sideways drag, tracks its offset
 * and velocity, and on release calls setSelection, which notifies observers and animates the pages
 * into place. setAdapter must come first, since pages exist only after rebuild.
 */
package com.veldalio.newsapp.ui.control.flinggallery;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows an Adapter's views as pages side by side, one at a time. A horizontal drag moves them with
 * the finger; a fling or a drag past a third of the width goes to the next or previous page (past
 * the ends only when circular). Observers hear every new position.
 */
public class FlingGallery extends FrameLayout {

	public interface ScrollChangedObserver {
		void onScrollChanged(int position);
	}

	/**
	 * Release speed in px/s beyond which a swipe changes page regardless of its distance.
	 */
	private static final int FLING_VELOCITY = 600;
	private final List<ScrollChangedObserver> mObservers = new ArrayList<ScrollChangedObserver>();
	private final int mTouchSlop;
	private Adapter mAdapter;
	private boolean mCircular = true, mDragging;
	private int mCurrent;
	/**
	 * mOffset is the live drag distance added to every page's position; it is reset to 0 when the
	 * finger lifts.
	 */
	private float mDownX, mDownY, mOffset;
	private VelocityTracker mVelocityTracker;

	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}
	};

	public FlingGallery(Context context) {
		this(context, null);
	}

	public FlingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		adapter.registerDataSetObserver(mDataSetObserver);
		rebuild();
	}

	public void setIsGalleryCircular(boolean circular) {
		mCircular = circular;
	}

	public void registerObserver(ScrollChangedObserver observer) {
		mObservers.add(observer);
	}

	/** Moves to the page at position (wrapped when circular, else clamped); a change is announced. */
	public void setSelection(int position) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		// In circular mode -1 with 5 pages gives (-1 % 5 + 5) % 5 = 4; otherwise -1 becomes 0 and
		// 5 becomes 4.
		position = mCircular ? (position % count + count) % count : Math.max(0, Math.min(count - 1, position));
		// Observers hear only real changes, but place still runs, so a short drag that stays on
		// the same page animates back.
		if (position != mCurrent) {
			mCurrent = position;
			for (ScrollChangedObserver o : mObservers) {
				o.onScrollChanged(position);
			}
		}
		place(true);
	}

	private void rebuild() {
		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// The child at the same index is offered for reuse, and only a different returned view
			// replaces it.
			View old = i < getChildCount() ? getChildAt(i) : null;
			View page = mAdapter.getView(i, old, this);
			if (page != old) {
				if (old != null) {
					removeViewAt(i);
				}
				addView(page, i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
		}
		// Children left over after the data set shrinks are dropped from the end.
		while (getChildCount() > count) {
			removeViewAt(count);
		}
		// With a count of 0 this yields 0: min gives -1, and max lifts it to 0.
		mCurrent = Math.max(0, Math.min(count - 1, mCurrent));
		place(false);
	}

	private void place(boolean animate) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			int delta = i - mCurrent;
			if (mCircular && count > 2) {
				// This takes the shortest way round: with 5 pages and mCurrent 0, page 4 gets ((4
				// % 5) + 5 + 2) % 5 - 2 = -1, so it sits just left of the current page. With 2
				// pages or fewer no wrap is applied.
				delta = ((delta % count) + count + count / 2) % count - count / 2;
			}
			float x = delta * getWidth() + mOffset;
			View page = getChildAt(i);
			// A running slide is cancelled so it cannot override the new position.
			page.animate().cancel();
			if (animate) {
				page.animate().translationX(x).setDuration(250);
			} else {
				page.setTranslationX(x);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Widths are known only after layout, so the positions are recomputed here.
		place(false);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - mDownX);
				// The gesture is claimed only when the move passes the touch slop and is more
				// sideways than vertical. mDownX is then reset so the pages start moving without a
				// jump.
				if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
					mDragging = true;
					mDownX = ev.getX();
				}
				break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				mOffset = ev.getX() - mDownX;
				place(false);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVelocityTracker.getXVelocity();
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				int target = mCurrent;
				// A third of the width or 600 px/s decides the outcome, and a leftward (negative)
				// move goes forward. When the gallery is not circular, setSelection clamps a step
				// past either end.
				if (mOffset < -getWidth() / 3 || velocity < -FLING_VELOCITY) {
					target++;
				} else if (mOffset > getWidth() / 3 || velocity > FLING_VELOCITY) {
					target--;
				}
				mOffset = 0;
				mDragging = false;
				setSelection(target);
				break;
		}
		return true;
	}
}
