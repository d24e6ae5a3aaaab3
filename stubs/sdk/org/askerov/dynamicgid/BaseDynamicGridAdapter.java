// Stand-in for the DynamicGrid library's BaseDynamicGridAdapter: an adapter that holds the grid's
// items in order; DynamicGridView moves them with reorderItems while dragging.
package org.askerov.dynamicgid;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDynamicGridAdapter<T> extends BaseAdapter {
    private final int mColumnCount;
    private final List<T> mItems = new ArrayList<T>();

    protected BaseDynamicGridAdapter(int columnCount) {
        mColumnCount = columnCount;
    }

    public int getColumnCount() {
        return mColumnCount;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getItems() {
        return mItems;
    }

    public void add(T item) {
        mItems.add(item);
        notifyDataSetChanged();
    }

    public void add(List<T> items) {
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        mItems.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /** Whether the item at position may be dragged, or displaced by a drag. */
    public boolean allowDrag(int position) {
        return true;
    }

    /** Moves the item at from to position to; the items between shift by one. */
    public void reorderItems(int from, int to) {
        mItems.add(to, mItems.remove(from));
        notifyDataSetChanged();
    }
}
