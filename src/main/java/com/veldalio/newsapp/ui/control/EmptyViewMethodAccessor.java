package com.veldalio.newsapp.ui.control;

import android.view.View;

/**
 * Lets callers set an empty view on a list-like widget; the internal variant re-attaches it after
 * the view hierarchy is recreated.
 */
public interface EmptyViewMethodAccessor {
    /**
     * Sets the view to show if the adapter is empty
     */
    void setEmptyView(View emptyView);

    /**
     * Called when the view is created or when the Views are reattached such as from screen rotation
     * where the AdapterView no longer has the same exact view.
     */
    void setEmptyViewInternal(View emptyView);
}
