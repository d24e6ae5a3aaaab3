/*
 * Draws a segmented progress bar: a white "n / count" label above a translucent rounded track,
 * with one highlighted rounded segment marking the current position. setProgressCount divides the
 * track width into equal segments, and setProgressValue clamps and stores the current index. Both
 * rebuild the rectangles through refresh and request a redraw, and each value set notifies
 * registered ProgressObservers with the zero-based index. onMeasure computes the label height into
 * mAscent, which onDraw uses to push the track below the label, and touches pick a segment from
 * the horizontal position.
 */
package com.veldalio.newsapp.ui.control.flinggallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Observable;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.veldalio.utils.DisplayUtil;

import java.util.Locale;

public class ProgressIndicator extends View
{
    /**
     * Observers here are notified with the index on every setProgressValue call, including when
     * the value does not change.
     */
    private final ProgressObservable mObservable = new ProgressObservable();

    private static final int PROGRESS_MIN_COUNT = 1;
    private static final int PROGRESS_MIN_VALUE = 0;

    private static final String FORMAT_NUMBER = "%d / %d";

    private static final int TEXT_SIZE = 13;// 字体大小
    private static final int TEXT_STROKE_WIDTH = 2;
    private static final int TEXT_MARGIN_BOTTOM = 5;
    private static final int BACKGROUND_WIDTH = 298;
    private static final int BACKGROUND_HEIGHT = 5;
    private static final int BACKGROUND_ANGLE = 10;
    private static final int PROGRESS_ANGLE = 10;

    private Context mContext;
    private float mDensity, mDensityScala;

    private Paint mBackgroundPaint, mProgressPaint, mTextPaint;

    private RectF mBackgroundRect, mProgressRect;
    private Rect mTextRect;
    /**
     * Sizes in pixels: mViewWidth and mViewHeight are the track, mProgressWidth is one segment,
     * and mAscent is the label's full text height, set while measuring.
     */
    private int mViewTextSize,
            mViewWidth,
            mViewHeight,
            mProgressWidth,
            mProgressValue,
            mProgressCount,
            mAscent;

    public ProgressIndicator(Context context)
    {
        super(context);
        init(context);
    }

    public ProgressIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(measureWidth(widthMeasureSpec),
                measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec)
    {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY)
        {
            result = specSize;
        }
        else
        {
            // Unconstrained width is the track plus horizontal padding, and AT_MOST caps it at the
            // parent's limit.
            result = mViewWidth + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST)
            {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec)
    {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int ascent = (int) mTextPaint.ascent();// 负值
        // mAscent is set for every spec mode, so onDraw always places the bar below the text.
        mAscent = (int) (-ascent + mTextPaint.descent());

        if (specMode == MeasureSpec.EXACTLY)
        {
            result = specSize;
        }
        else
        {
            // Desired height stacks the label height, a margin and twice the track height, plus
            // vertical padding; for example, a 17-px label, a 10-px track and no padding give 17 +
            // 5 + 20 = 42.
            result = mAscent + mViewHeight * 2 + getPaddingTop()
                    + getPaddingBottom() + TEXT_MARGIN_BOTTOM;
            if (specMode == MeasureSpec.AT_MOST)
            {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private void init(Context context)
    {
        mContext = context;
        mDensity = mContext.getResources()
                .getDisplayMetrics().density;
        mDensityScala = mContext.getResources()
                .getDisplayMetrics().scaledDensity;
        this.mViewWidth = DisplayUtil.dip2px(BACKGROUND_WIDTH,mDensity);// 控件宽度
        this.mViewHeight = DisplayUtil.dip2px(BACKGROUND_HEIGHT,mDensity);// 控件高度
        this.mViewTextSize = DisplayUtil.dip2px(TEXT_SIZE,mDensityScala);// 字体大小

        // The count is set before the value because setProgressValue clamps against
        // mProgressCount, which is still 0 at this point.
        setProgressCount(PROGRESS_MIN_COUNT);
        setProgressValue(PROGRESS_MIN_VALUE);

        initBackgroundPaint();
        initProgressPaint();

        initBackgroundRect();
        initProgressRect();
    }

    private void initBackgroundPaint()
    {
        // This also builds the label paint, which must exist before measureHeight reads its ascent
        // and descent.
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mTextPaint.setColor(Color.parseColor("#FFFFFF"));// 字体颜色
        mTextPaint.setStrokeWidth(TEXT_STROKE_WIDTH);// 字体线宽
        mTextPaint.setSubpixelText(true);
        mTextPaint.setTextSize(mViewTextSize);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

        mTextRect = new Rect(0, 0, 0, mAscent);

        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(Color.parseColor("#6FFFFFFF"));// 线颜色
        mBackgroundPaint.setStrokeWidth(TEXT_STROKE_WIDTH);// 线宽
        mBackgroundPaint.setSubpixelText(true);
    }

    private void initBackgroundRect()
    {
        mBackgroundRect = new RectF(0, 0, mViewWidth, mViewHeight);
    }

    private void initProgressPaint()
    {
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mProgressPaint.setStyle(Paint.Style.FILL);
        mProgressPaint.setColor(Color.parseColor("#860000"));// 线颜色
        mProgressPaint.setStrokeWidth(TEXT_STROKE_WIDTH);// 线宽
        mProgressPaint.setSubpixelText(true);
    }

    private void initProgressRect()
    {
        // Falls back to the first segment if the value is not below the count.
        if (mProgressValue >= mProgressCount)
        {
            mProgressValue = 0;
        }

        // The segment spans from value * width to (value + 1) * width; for example, width 150 and
        // value 2 give 300 to 450.
        mProgressRect = new RectF(mProgressValue * mProgressWidth, 0, (mProgressValue + 1)
                * mProgressWidth, mViewHeight);
    }

    private void refresh()
    {
        initBackgroundRect();
        initProgressRect();

        invalidate();
    }

    public void setProgressCount(int count)
    {
        // A zero count is ignored, which keeps the division by count below from failing.
        if (0 == count)
        {
            return;
        }

        // A changed count first resets the position to 0, which notifies observers, before the new
        // segment width is computed.
        if (count != this.mProgressCount)
        {
            setProgressValue(0);
        }
        // This is integer division: a 600-px track with 7 segments gives 85-px segments, leaving 5
        // px of track past the last one.
        this.mProgressWidth = mViewWidth / count;
        this.mProgressCount = count;
        refresh();
    }

    public int getProgressCount()
    {
        return mProgressCount;
    }

    public void setProgressValue(int value)
    {
        // Values at or past the count are clamped to the last segment.
        if (value >= mProgressCount)
        {
            value = mProgressCount - 1;
        }
        else if (value < 0)
        {
            // Negative input clamps to the first segment; for example, with count 5, -3 becomes 0.
            value = 0;
        }

        this.mProgressValue = value;
        refresh();

        // Observers run after the redraw is requested and receive the clamped index.
        mObservable.notifyChanged();
    }

    public int getProgressValue()
    {
        return mProgressValue;
    }

    public void registerObserver(ProgressObservers observer)
    {
        mObservable.registerObserver(observer);
    }

    public void unregisterObserver(ProgressObservers observer)
    {
        mObservable.unregisterObserver(observer);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // The label shows a one-based position, so index 0 of 5 reads "1 / 5".
        String progressStr = String.format(Locale.getDefault(), FORMAT_NUMBER,
                mProgressValue + 1, mProgressCount);
        // Bounds come from the format pattern, not the formatted string, so the right-edge offset
        // and the baseline stay the same whatever the digits are.
        mTextPaint.getTextBounds(FORMAT_NUMBER, 0, FORMAT_NUMBER.length(), mTextRect);
        canvas.drawText(progressStr,
                mBackgroundRect.right - mTextRect.right,
                mTextRect.bottom - mTextRect.top,
                mTextPaint);

        // The track and segment are drawn shifted down by the label height plus the margin, while
        // the stored rectangles stay unshifted.
        RectF backgroundRect = new RectF(mBackgroundRect);
        backgroundRect.set(mBackgroundRect.left,
                mBackgroundRect.top + mAscent + TEXT_MARGIN_BOTTOM,
                mBackgroundRect.right,
                mBackgroundRect.bottom + mAscent + TEXT_MARGIN_BOTTOM);
        canvas.drawRoundRect(backgroundRect, BACKGROUND_ANGLE, BACKGROUND_ANGLE,
                mBackgroundPaint);

        RectF progressRect = new RectF(mProgressRect);
        progressRect.set(mProgressRect.left,
                mProgressRect.top + mAscent + TEXT_MARGIN_BOTTOM,
                mProgressRect.right,
                mProgressRect.bottom + mAscent + TEXT_MARGIN_BOTTOM);
        canvas.drawRoundRect(progressRect, PROGRESS_ANGLE, PROGRESS_ANGLE,
                mProgressPaint);
    }

    /**
     * Returns true for every event so the view keeps receiving the move and up events of a
     * gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int eX = 0, value = 0;

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                eX = (int) event.getX();
                break;

            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // On move or up, eX starts at 0 in this call, so the segment is the touch x
                // divided by the segment width; for example, x = 320 with 150-px segments selects
                // 2, and positions past the last segment are ignored.
                eX = Math.abs((int) event.getX() - eX);
                value = eX / mProgressWidth;
                if (value < mProgressCount)
                {
                    setProgressValue(value);
                }
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Calls observers from the last registered to the first while holding the observer list's
     * lock, passing the current index.
     */
    private class ProgressObservable extends Observable<ProgressObservers>
    {
        public void notifyChanged()
        {
            synchronized (mObservers)
            {
                for (int i = mObservers.size() - 1; i >= 0; i--)
                {
                    mObservers.get(i)
                            .onChanged(mProgressValue);
                }
            }
        }
    }

    public static interface ProgressObservers
    {
        /**
         * Receives the zero-based segment index after each setProgressValue call.
         */
        public void onChanged(int id);
    }
}
