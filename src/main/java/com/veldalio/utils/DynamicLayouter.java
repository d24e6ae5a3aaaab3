package com.veldalio.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

/**
 * A utility class to manage layout magic, e.g. menu bringing in/out screen. It
 * requires feeding in MotionEvent and View object, a layout track bound is
 * also required.
 */
public class DynamicLayouter {
    /**
     * This moves a view along one axis between mBoundLow and mBoundHigh, using its layout
     * position. With the automatic constructor, the bounds are only known after the first global
     * layout.
     */
    private View mView;
    private Orientation mOrientation;
    private int mBoundLow;
    private int mBoundHigh;
    private boolean mIsManualBound;

    public enum Orientation {
        TOP, BOTTOM, LEFT, RIGHT
    }

    float mLastPos = 0;

    /**
     * Constructor using specified view, orientation. Should be used when the
     * track bound is dependent on the size and orientation of the view.
     *
     * @param view
     *            The view that will be dynamically moved
     * @param orientation
     *            The orientation that the view can be moved
     */
    public DynamicLayouter(final View view, final DynamicLayouter.Orientation orientation) {
        mView = view;
        mOrientation = orientation;
        mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the bounds are worked out only once, from the
                // first layout.
                mView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int screenWidth = DeviceInfo.getScreenWidth();
                int screenHeight = DeviceInfo.getScreenHeight();
                if (isHorizontal()) {
                    if (isTopOrLeft()) {
                        // A TOP or LEFT view slides in from the start edge. Its left or top runs
                        // from minus its own size (hidden) to 0 (shown). For a RIGHT view 200 wide
                        // on a 1080 screen, the bounds are 880 to 1080.
                        mBoundLow = -mView.getWidth();
                        mBoundHigh = 0;
                    } else {
                        mBoundLow = screenWidth - mView.getWidth();
                        mBoundHigh = screenWidth;
                    }
                } else {
                    if (isTopOrLeft()) {
                        mBoundLow = -mView.getHeight();
                        mBoundHigh = 0;
                    } else {
                        mBoundLow = screenHeight - mView.getHeight();
                        mBoundHigh = screenHeight;
                    }
                }
            }
        });
    }

    /**
     * Constructor using specified view and movement in track bound(low, high).
     * Use this constructor if the track bound is not automatically determined
     * by view, at least one side is constant.
     *
     * @param view
     *            The view that will be dynamically moved
     * @param orientation
     *            The orientation that the view can be moved
     * @param boundLowTop
     *            When moving left/right, this is the left boundary of the view,
     *            otherwise, top boundary
     * @param boundHighBottom
     *            When moving left/right, this is the right boundary of the
     *            view, otherwise, bottom boundary
     */
    public DynamicLayouter(final View view, final DynamicLayouter.Orientation orientation, final int boundLowTop, final int boundHighBottom) {
        mView = view;
        mOrientation = orientation;
        mBoundLow = boundLowTop;
        mBoundHigh = boundHighBottom;
        mIsManualBound = true;
    }

    /**
     * Call this function when a new MotionEvent is detected that may cause the
     * movement of the view. This function should be called to cause the view to
     * be intuitively moved.
     *
     * @param ev
     *            The MotionEvent that needs to be feed into for processing
     */
    public void feedMotionEvent(final MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            mLastPos = isHorizontal() ? ev.getRawX() : ev.getRawY();
            break;

        case MotionEvent.ACTION_MOVE:
            float currentPos = isHorizontal() ? ev.getRawX() : ev.getRawY();

            // The drag is turned into an int step, so small moves under one pixel are lost rather
            // than added up. Raw and layout coordinates grow the same way, so the step is used as
            // it is for every orientation.
            int distance = (int) (currentPos - mLastPos);

            mLastPos = currentPos;
            int wouldBe = distance + (isHorizontal() ? mView.getLeft() : mView.getTop());
            // A step that would leave the bounds is dropped entirely, not clamped, so a fast drag
            // can stop short of the edge.
            if (wouldBe >= mBoundLow && wouldBe <= mBoundHigh) {
                shiftView(distance);
            }
            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // find out the displayed part
            final int shownPartSize;
            if (isHorizontal()) {
                if (isTopOrLeft()) {
                    // For TOP or LEFT, the visible part is the right or bottom edge. For the
                    // others, it is the distance from the bound to the view's leading edge.
                    shownPartSize = mView.getRight();
                } else {
                    shownPartSize = mBoundHigh - mView.getLeft();
                }
            } else {
                if (isTopOrLeft()) {
                    shownPartSize = mView.getBottom();
                } else {
                    shownPartSize = mBoundHigh - mView.getTop();
                }
            }

            // less than half shown: slide out completely, otherwise slide in fully
            int dimension = mIsManualBound ? mBoundHigh - mBoundLow : isHorizontal() ? mView.getWidth() : mView.getHeight();
            // slideOut is true when less than half is shown, and then the offset
            // hides the view. For example, a view 200 wide with 60 shown moves -60. With 150
            // shown, it moves 50 to become fully shown.
            boolean slideOut = shownPartSize < dimension / 2;
            int xOffset = 0;
            int yOffset = 0;

            if (isHorizontal()) {
                xOffset = slideOut ? -shownPartSize : dimension - shownPartSize;
                xOffset = isTopOrLeft() ? xOffset : -xOffset;
            } else {
                yOffset = slideOut ? -shownPartSize : dimension - shownPartSize;
                yOffset = isTopOrLeft() ? yOffset : -yOffset;
            }

            final int destinationPosOffset = isHorizontal() ? xOffset : yOffset;
            // Slides from the current place by the offset, with a fixed 250 ms linear slide.
            Animation shownAnimation = AnimationHelper.getTranslateAnimation(0, xOffset, 0, yOffset, 250, new LinearInterpolator());
            shownAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(final Animation animation) {
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {
                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                    // The translation is cleared before the layout shift, so the move is not
                    // applied twice.
                    mView.clearAnimation();
                    shiftView(destinationPosOffset);
                }
            });
            mView.startAnimation(shownAnimation);
            break;
        }
    }

    /**
     * Shift view by the given offset. This function is orientation aware,
     * which means the view will be shifted according the defined orientation.
     *
     * @param offset
     *            The offset in the orientation.
     */
    private void shiftView(final int offset) {
        if (isHorizontal()) {
            shiftXBasedOnLeftOffset(mView, offset);
        } else {
            shiftYBasedOnTopOffset(mView, offset);
        }
    }

    /**
     * LEFT and RIGHT move on X; TOP and BOTTOM move on Y.
     */
    private boolean isHorizontal() {
        return mOrientation == Orientation.LEFT || mOrientation == Orientation.RIGHT;
    }

    private boolean isTopOrLeft() {
        return mOrientation == Orientation.TOP || mOrientation == Orientation.LEFT;
    }

    /**
     * Helper function to move View to specified offset relative to its left and
     * top.
     *
     * @param view
     *            The view to move
     * @param toX
     *            The destination X offset of the left
     * @param toY
     *            The destination Y offset of the top
     */
    public static void shiftXYBasedOnLeftTop(final View view, final int toX, final int toY) {
        view.layout(toX, toY, toX + view.getWidth(), toY + view.getHeight());
    }

    /**
     * Helper function to shift the item in Y dimension, based on the top of its
     * original position. For example, send in offset of -6 means the top will
     * be 6 less than before.
     *
     * @param view
     *            The item to shift.
     * @param offsetY
     *            The offset to the top of the view
     */
    public static void shiftYBasedOnTopOffset(final View view, final int offsetY) {
        // A later layout pass can undo these layout() calls, because the layout parameters are not
        // changed.
        view.layout(view.getLeft(), view.getTop() + offsetY, view.getRight(), view.getTop() + view.getHeight() + offsetY);
    }

    /**
     * Helper function to shift the item in Y dimension, based on its original
     * top. For example, send in 186 means the top will be 186 after.
     *
     * @param view
     *            View to shift
     * @param toY
     *            The destination top of the view
     */
    public static void shiftYBasedOnTop(final View view, final int toY) {
        view.layout(view.getLeft(), toY, view.getRight(), toY + view.getHeight());
    }

    /**
     * Helper function to shift the item in X dimension, based on the left of
     * its original position. For example, send in offset of -6 means the left
     * will be 6 less than before.
     *
     * @param view
     *            The view to shift.
     * @param offsetX
     *            The offset to the left of the view. Send in negative number to
     *            decrease left
     */
    public static void shiftXBasedOnLeftOffset(final View view, final int offsetX) {
        view.layout(view.getLeft() + offsetX, view.getTop(), view.getLeft() + view.getWidth() + offsetX, view.getBottom());
    }

    /**
     * Helper function to shift the item in X dimension, based on its original
     * left. For example, send in 186 means the left will be 186 after.
     *
     * @param view
     *            The view to shift
     * @param toX
     *            The destination left of the view
     */
    public static void shiftXBasedOnLeft(final View view, final int toX) {
        view.layout(toX, view.getTop(), toX + view.getWidth(), view.getBottom());
    }

    /**
     * Helper function to shift the item in X dimension, based on its original
     * right.
     *
     * @param view
     *            View to shift
     * @param toX
     *            The destination right of the view
     */
    public static void shiftXBasedOnRight(final View view, final int toX) {
        view.layout(toX - view.getWidth(), view.getTop(), toX, view.getBottom());
    }
}
