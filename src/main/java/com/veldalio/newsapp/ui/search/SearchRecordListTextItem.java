/*
 * Shows one history text next to a delete button. The layout is inflated into this view itself. A
 * click on the button reads the record text from the button's tag, not from the shown text, so
 * setDeleteButtonTag must be given the text before a click. It then deletes the matching row
 * through a new engine and asks the hosting SearchActivity to reload its list.
 */
package com.veldalio.newsapp.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldalio.newsapp.R;
import com.veldalio.newsapp.ui.SearchActivity;

/**
 * One row of the search history list, built from news_search_list_text_item. Its delete button,
 * tagged with the record text, removes that record from the history.
 */
public class SearchRecordListTextItem extends TextListItem {
    private TextView mTextView = null;
    private Button mDeleteButton = null;

    public SearchRecordListTextItem(Context context) {
        super(context);
        this.init();
    }

    public SearchRecordListTextItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.init();
    }

    private void init() {
        // With attachToRoot true, the layout's views become children of this item, so the
        // findViewById calls below find them.
        LayoutInflater.from(this.getContext()).inflate(R.layout.news_search_list_text_item, this, true);
        mTextView = (TextView) findViewById(R.id.textViewSearchRecordListTextItem);
        mDeleteButton = (Button) findViewById(R.id.buttonSearchRecordListDelete);
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SearchRecordEngine(getContext()).removeSearchRecord((String) v.getTag());
                // The list is reloaded only when this view's context is the SearchActivity itself.
                if (getContext() instanceof SearchActivity) {
                    ((SearchActivity) getContext()).updateSearchHistoryList();
                }
            }
        });
    }

    public String getItemText() {
        return mTextView.getText().toString();
    }

    public void setItemText(String itemText) {
        mTextView.setText(itemText);
    }

    /**
     * The tag must equal the stored text exactly, because the delete matches on equality.
     */
    public void setDeleteButtonTag(String tag) {
        mDeleteButton.setTag(tag);
    }
}
