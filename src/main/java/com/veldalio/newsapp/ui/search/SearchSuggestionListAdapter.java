/*
 * Adapter that holds suggestion strings in a LinkedList and renders each one as a
 * SearchJsonListTextItem for SearchPopupList. addItem, addAllItem and clearAllItem change the list
 * and then call notifyDataSetChanged. getList exposes the same list to package code without
 * notifying.
 */
package com.veldalio.newsapp.ui.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

public class SearchSuggestionListAdapter extends BaseAdapter {
    public static final String TAG = SearchSuggestionListAdapter.class.getSimpleName();
    private List<String> mDataList = new LinkedList<>();
    private Context mContext = null;

    public SearchSuggestionListAdapter(Context context) {
        this.mContext = context;
    }

    List<String> getList() {
        return this.mDataList;
    }

    @Override
    public int getCount() {
        return this.mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Lookup by index on a LinkedList walks the nodes, so its cost grows with the position.
        return this.mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchJsonListTextItem itemView;
        // A recycled view is reused only when its tag is not "1". A view tagged "1" is discarded
        // and a fresh row is built in its place.
        if (convertView == null || convertView.getTag().equals("1")) {
            itemView = new SearchJsonListTextItem(mContext);
            itemView.setTag("0"); // 为新创建的加上tag, 以区分新旧view
        } else {
            itemView = (SearchJsonListTextItem) convertView;
        }

        itemView.setItemText(this.mDataList.get(position));
        return itemView;
    }

    public void addItem(String suggestion) {
        // No duplicate check is made, so the same suggestion can appear more than once.
        mDataList.add(suggestion);
        notifyDataSetChanged();
    }

    public void addAllItem(List<String> suggestions) {
        mDataList.addAll(suggestions);
        notifyDataSetChanged();
    }

    public void clearAllItem() {
        mDataList.clear();
        notifyDataSetChanged();
    }

}
