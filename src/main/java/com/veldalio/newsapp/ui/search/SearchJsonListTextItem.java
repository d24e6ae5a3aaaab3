/*
 * Row view for the suggestion list that inflates a layout holding one TextView into itself and
 * exposes that view's text and gravity. SearchSuggestionListAdapter creates these rows, and
 * SearchPopupList reads their text back when a row is clicked.
 */
package com.veldalio.newsapp.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.veldalio.newsapp.R;

public class SearchJsonListTextItem extends TextListItem {
    private TextView mSearchJsonText = null;

    public SearchJsonListTextItem(Context context) {
        super(context);
        this.init();
    }

    public SearchJsonListTextItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.init();
    }

    private void init() {
        // Passing attachToRoot as true puts the layout's views under this item, which is what lets
        // the findViewById on the next line find the TextView.
        LayoutInflater.from(this.getContext()).inflate(R.layout.news_search_sug_list_item, this, true);
        mSearchJsonText = (TextView) findViewById(R.id.textViewSearchJsonListTextItem);
    }

    public String getItemText() {
        // Returns the untrimmed text; SearchPopupList trims it before passing it on.
        return mSearchJsonText.getText().toString();
    }

    public void setItemText(String itemText) {
        mSearchJsonText.setText(itemText);
    }

    public void setTextGravity(int gravity) {
        mSearchJsonText.setGravity(gravity);
    }

}
