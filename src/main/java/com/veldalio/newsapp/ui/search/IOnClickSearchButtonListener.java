/*
 * Callback with no arguments, fired by a click on the search button.
 */
package com.veldalio.newsapp.ui.search;

public interface IOnClickSearchButtonListener {
    void onClickSearchButtonListener();
}
