/*
 * Composite view that shows search suggestions in a ListView and reports the text of a clicked
 * suggestion to an OnClickSuggestionItemListener. Construction inflates the layout and wires the
 * click handler. setAdapter supplies the rows and setListener supplies the receiver of clicks, and
 * both must be called before any row is clicked.
 */
package com.veldalio.newsapp.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.veldalio.newsapp.R;

public class SearchPopupList extends LinearLayout {
    private static final String TAG = SearchPopupList.class.getSimpleName();

    private Context mContext = null;
    private ListView mSearchJsonListView = null;
    private LinearLayout mSearchJsonView = null;

    private OnClickSuggestionItemListener mListener = null;

    public SearchPopupList(Context context) {
        super(context);
        mContext = context;
        this.init();
    }

    public SearchPopupList(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        this.init();
    }

    private void init() {
        Log.d(TAG, "init()");

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSearchJsonView = (LinearLayout) inflater.inflate(R.layout.news_search_search_sug_list, this, true);
        mSearchJsonListView = (ListView) mSearchJsonView.findViewById(R.id.listViewSearchJson);

        // Each clicked row is cast to SearchJsonListTextItem, which holds when the adapter is a
        // SearchSuggestionListAdapter because its getView builds only such rows.
        mSearchJsonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions at or past the adapter's count are ignored, so only rows backed by
                // suggestion data reach the listener.
                if (position < mSearchJsonListView.getAdapter().getCount()) {
                    // Surrounding whitespace is trimmed, so a row showing " news " reports "news".
                    String searchText = ((SearchJsonListTextItem) view).getItemText().trim();

                    // 将点击的文本传递给监听器
                    mListener.onClickSuggestionItem(searchText);
                }
            }
        });

    }

    public void setListener(OnClickSuggestionItemListener listener) {
        this.mListener = listener;
    }

    public void setAdapter(SearchSuggestionListAdapter adapter) {
        mSearchJsonListView.setAdapter(adapter);
    }

}
