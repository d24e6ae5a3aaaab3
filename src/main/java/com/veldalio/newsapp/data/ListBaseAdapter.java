package com.veldalio.newsapp.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters: holds the context, the data list, and the row layout (mResource,
 * set by the subclass) that mLayoutInflater inflates. The list is shared with the caller, so a
 * change to it shows after notifyDataSetChanged.
 */
public abstract class ListBaseAdapter extends BaseAdapter {
	protected Context mContext;
	protected List<?> mData;
	protected int mResource;
	protected LayoutInflater mLayoutInflater;

	public ListBaseAdapter(Context aContext, List<?> aData) {
		mContext = aContext;
		mData = aData;
		mLayoutInflater = LayoutInflater.from(aContext);
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this expects mData to be non-null. position must be below getCount.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when items are inserted or removed above.
		return position;
	}
}
