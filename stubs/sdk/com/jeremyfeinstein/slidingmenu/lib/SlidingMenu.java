// Stand-in for the SlidingMenu library's SlidingMenu: the content lies above a left menu and a
// right (secondary) menu. showMenu / showSecondaryMenu uncover one menu by moving the content aside
// (no animation); the menu takes the width minus its behind offset. showContent covers them again,
// and a touch on the visible content strip while a menu shows does the same.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private static final int SHOWING_CONTENT = 0, SHOWING_MENU = 1, SHOWING_SECONDARY = 2;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout mMenu, mSecondaryMenu, mContent;
    private int mMode = LEFT;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private int mShowing = SHOWING_CONTENT;
    private Drawable mShadow;
    private int mShadowWidth;
    private OnOpenListener mSecondaryOpenListener;
    private OnClosedListener mClosedListener;

    public SlidingMenu(Context context) {
        super(context);
        mMenu = addLayer();
        mSecondaryMenu = addLayer();
        mContent = addLayer();
        mMenu.setVisibility(GONE);
        mSecondaryMenu.setVisibility(GONE);
    }

    private FrameLayout addLayer() {
        FrameLayout layer = new FrameLayout(getContext());
        addView(layer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return layer;
    }

    private static void setLayer(ViewGroup layer, View v) {
        layer.removeAllViews();
        layer.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View v) { setLayer(mContent, v); }
    public void setMenu(View v) { setLayer(mMenu, v); }
    public void setMenu(int res) { setMenu(LayoutInflater.from(getContext()).inflate(res, mMenu, false)); }
    public void setSecondaryMenu(View v) { setLayer(mSecondaryMenu, v); }
    public void setSecondaryMenu(int res) {
        setSecondaryMenu(LayoutInflater.from(getContext()).inflate(res, mSecondaryMenu, false));
    }

    /** A mode without the open menu's side closes it. */
    public void setMode(int mode) {
        mMode = mode;
        // Any int is stored as the mode in this stub, while the library's setMode throws
        // IllegalStateException for a value other than LEFT, RIGHT or LEFT_RIGHT.
        if ((mShowing == SHOWING_MENU && mode == RIGHT) || (mShowing == SHOWING_SECONDARY && mode == LEFT)) {
            showContent();
        }
    }

    public int getMode() { return mMode; }

    public void setTouchModeAbove(int mode) { mTouchModeAbove = mode; }

    /** The part of the content left visible beside the open left menu. */
    public void setBehindOffset(int offset) {
        ((LayoutParams) mMenu.getLayoutParams()).rightMargin = offset;
        requestLayout();
    }

    public void setSecondaryBehindOffset(int offset) {
        ((LayoutParams) mSecondaryMenu.getLayoutParams()).leftMargin = offset;
        requestLayout();
    }

    public void setShadowDrawable(Drawable d) { mShadow = d; invalidate(); }
    public void setShadowWidth(int width) { mShadowWidth = width; invalidate(); }
    public void setSecondaryOnOpenListner(OnOpenListener l) { mSecondaryOpenListener = l; }
    public void setOnClosedListener(OnClosedListener l) { mClosedListener = l; }

    public void showMenu() {
        if (mMode != RIGHT) show(SHOWING_MENU);
    }

    public void showSecondaryMenu() {
        if (mMode != LEFT) show(SHOWING_SECONDARY);
    }

    public void showContent() { show(SHOWING_CONTENT); }

    public void toggle() {
        if (isMenuShowing()) showContent(); else showMenu();
    }

    public boolean isMenuShowing() { return mShowing != SHOWING_CONTENT; }

    public boolean isSecondaryMenuShowing() { return mShowing == SHOWING_SECONDARY; }

    private void show(int which) {
        if (which == mShowing) return;
        mShowing = which;
        mMenu.setVisibility(which == SHOWING_MENU ? VISIBLE : GONE);
        mSecondaryMenu.setVisibility(which == SHOWING_SECONDARY ? VISIBLE : GONE);
        requestLayout();
        invalidate();
        if (which == SHOWING_CONTENT) {
            if (mClosedListener != null) mClosedListener.onClosed();
        } else if (which == SHOWING_SECONDARY && mSecondaryOpenListener != null) {
            mSecondaryOpenListener.onOpen();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mShowing == SHOWING_MENU) {
            mContent.offsetLeftAndRight(mMenu.getWidth());
        } else if (mShowing == SHOWING_SECONDARY) {
            mContent.offsetLeftAndRight(-mSecondaryMenu.getWidth());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mShadow != null && mShadowWidth > 0 && isMenuShowing()) {
            int edge = mShowing == SHOWING_MENU ? mContent.getLeft() : mContent.getRight() + mShadowWidth;
            mShadow.setBounds(edge - mShadowWidth, 0, edge, getHeight());
            mShadow.draw(canvas);
        }
    }

    /** A touch on the content beside an open menu closes the menu (margin and full-screen modes). */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No swipe opens a menu in this stub; in the library, the margin and full-screen touch
        // modes let a drag on the content slide a menu open, while here they only let a touch on
        // the content close an open one.
        return isMenuShowing() && mTouchModeAbove != TOUCHMODE_NONE && onContent(ev)
                || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isMenuShowing() && onContent(ev)) {
            if (ev.getAction() == MotionEvent.ACTION_UP) showContent();
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean onContent(MotionEvent ev) {
        return ev.getX() >= mContent.getLeft() && ev.getX() < mContent.getRight();
    }
}
