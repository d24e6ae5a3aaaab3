/*
 * Search history entry made of the query text plus an integer index, which is 0 when the
 * one-argument constructor is used. SearchRecordListAdapter compares entries by text alone, so the
 * index plays no part in its duplicate check.
 */
package com.veldalio.newsapp.ui.search;

public class SearchRecord {
    private String mSearchRecordText = null;
    private int mIndex = 0;

    public SearchRecord(String searchRecordItemText) {
        this.mSearchRecordText = searchRecordItemText;
        this.mIndex = 0;
    }

    public SearchRecord(String searchRecordItemText, int index) {
        this.mSearchRecordText = searchRecordItemText;
        this.mIndex = index;
    }

    public String getSearchRecordText() {
        return mSearchRecordText;
    }

    public void setSearchRecordText(String searchRecordText) {
        mSearchRecordText = searchRecordText;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }
}
