/*
 * Row view holding a single clear button, inflated into itself like the other list items. It sets
 * no click handling of its own: code in this package installs a listener through
 * setClearButtonOnClickListener, and until then a click on the button does nothing.
 */
package com.veldalio.newsapp.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.veldalio.newsapp.R;

public class SearchRecordListButtonItem extends TextListItem {
    private Context mContext = null;
    private Button mClearButton = null;

    public SearchRecordListButtonItem(Context context) {
        super(context);
        this.init(context);
    }

    public SearchRecordListButtonItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the layout to this view is what makes the findViewById below succeed.
        inflater.inflate(R.layout.news_search_list_button_item, this, true);
        mClearButton = (Button) findViewById(R.id.buttonSearchRecordListClearButtonItem);

    }

    void setClearButtonOnClickListener(View.OnClickListener listener) {
        mClearButton.setOnClickListener(listener);
    }

}
