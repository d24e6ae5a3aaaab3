/*
 * Callback that receives the text of the suggestion row that was clicked.
 */
package com.veldalio.newsapp.ui.search;

public interface OnClickSuggestionItemListener {
    void onClickSuggestionItem(String item);
}
