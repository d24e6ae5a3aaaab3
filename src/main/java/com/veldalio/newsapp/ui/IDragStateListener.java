/*
 * Receives the start of a drag, with two caller-set flags, and its end.
 */
package com.veldalio.newsapp.ui;

public interface IDragStateListener {

    public void onStartDrag(boolean isBack, boolean isHistory);

    public void onStopDrag();
}
