/*
 * Adapter for the search history list that keeps SearchRecord entries in insertion order and
 * builds a SearchRecordListTextItem row for each one. Every mutator calls notifyDataSetChanged so
 * the attached list redraws, and only addItem filters duplicates.
 */
package com.veldalio.newsapp.ui.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchRecordListAdapter extends BaseAdapter{
    private final List<SearchRecord> mDataList = new ArrayList<>();
    private Context mContext = null;

    public SearchRecordListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchRecordListTextItem itemView;
        if (convertView == null) {
            itemView = new SearchRecordListTextItem(mContext);
        } else {
            itemView = (SearchRecordListTextItem) convertView;
        }

        itemView.setItemText(mDataList.get(position).getSearchRecordText());
        // The row's delete button is tagged with its own record's text, and rebinding a recycled
        // row replaces the previous tag.
        itemView.setDeleteButtonTag(mDataList.get(position).getSearchRecordText());
        return itemView;
    }

    public void addItem(SearchRecord record) {
        boolean duplicates = false;

        // Matching uses exact, case-sensitive text, so adding "news" twice keeps one entry while
        // "News" is kept as a separate one.
        for (SearchRecord existing : mDataList) {
            if(existing.getSearchRecordText().equals(record.getSearchRecordText())) duplicates = true;
        }

        // 若无重复
        if(!duplicates) {
            mDataList.add(record);
        }
        // The list is notified even when a duplicate was dropped and nothing changed.
        notifyDataSetChanged();
    }

    public void addAllItem(List<SearchRecord> records) {
        // Unlike addItem, this adds every record, duplicates included.
        mDataList.addAll(records);
        notifyDataSetChanged();
    }

    public List<SearchRecord> getSearchRecordList() {
        // Returns the live backing list, so changes made through it skip notifyDataSetChanged.
        return mDataList;
    }

    public void clearAllItem() {
        mDataList.clear();
        notifyDataSetChanged();
    }
}
