/*
 * The size bounds are read from the FontFitTextView attributes once, and the text is then refitted
 * on every text change and every width change. refit measures with a copy of the paint and stores
 * the result as a pixel text size.
 */
package com.veldalio.newsapp.ui.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.veldalio.newsapp.R;

/**
 * A TextView that shrinks its text, from maxTextSize (default: the text size set) down to
 * minTextSize, until the text fits on one line of its width.
 */
public class AutoResizeTextView extends TextView {
	private float mMinTextSize, mMaxTextSize;

	public AutoResizeTextView(Context context) {
		this(context, null);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontFitTextView);
		// Without this attribute the floor is 8 sp, converted to pixels by scaledDensity.
		mMinTextSize = a.getDimension(R.styleable.FontFitTextView_minTextSize,
				8 * getResources().getDisplayMetrics().scaledDensity);
		mMaxTextSize = a.getDimension(R.styleable.FontFitTextView_maxTextSize, getTextSize());
		a.recycle();
	}

	private void refit(int width) {
		int available = width - getPaddingLeft() - getPaddingRight();
		// Before layout the width is 0, so text set early is not fitted until onSizeChanged
		// reports a real width.
		if (mMaxTextSize <= 0 || available <= 0) {
			return;
		}
		String text = getText().toString();
		// A copy is used so that trial sizes do not touch the view's own paint before the final
		// setTextSize.
		Paint paint = new Paint(getPaint());
		float size = mMaxTextSize;
		paint.setTextSize(size);
		// The size drops 1 px per step and is clamped at the floor; from 20 with a floor of 8 that
		// is at most 12 steps, and text still too wide at the floor is left as it is.
		while (size > mMinTextSize && paint.measureText(text) > available) {
			size = Math.max(mMinTextSize, size - 1);
			paint.setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		refit(getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			refit(w);
		}
	}
}
