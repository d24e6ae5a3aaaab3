/*
 * Callback for a click on a navigation menu item, given its view.
 */
package com.veldalio.newsapp.ui.control.navimenu;

import android.view.View;

public interface OnClickNaviMenuItemListener {
    void onClick(View v);
}
