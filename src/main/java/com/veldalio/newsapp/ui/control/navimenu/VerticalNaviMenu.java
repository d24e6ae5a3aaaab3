/*
 * List view for the left navigation menu. setMenuAdapter wraps a small resource-id Adapter in a
 * BaseAdapter that builds or reuses VerticalNaviMenuItem rows. setSelectedMenuItem stores the
 * highlighted position and refreshes the rows so that only that one is shown selected.
 */
package com.veldalio.newsapp.ui.control.navimenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * 左侧菜单选项列表
 */
public class VerticalNaviMenu extends ListView {
    /**
     * Supplies, for each position, the title, English title, and normal and selected icon resource
     * ids.
     */
    public interface Adapter {
        int getIconResId(int position);

        // 选中状态下的图标
        int getIconPressedResId(int position);

        int getTitleResId(int position);

        int getCount();

        int getEnTitleResId(int position);
    }

    /**
     * Position drawn as selected; it starts at the first row.
     */
    private int mCurrentIndex = 0;

    private void init(Context context) {
        setDividerHeight(0);
    }

    public VerticalNaviMenu(Context context) {
        super(context);
        init(context);
    }

    public VerticalNaviMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setMenuAdapter(final Adapter adapter) {
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                // Returns a new item view on each call, separate from the rows the list shows.
                VerticalNaviMenuItem item = new VerticalNaviMenuItem(getContext());
                item.setItem(adapter.getTitleResId(position), adapter.getEnTitleResId(position), adapter.getIconResId(position), adapter.getIconPressedResId(position));
                return item;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                VerticalNaviMenuItem item;
                // Recycled rows are reused only if they are menu items; otherwise a new one is
                // inflated.
                if (convertView instanceof VerticalNaviMenuItem) {
                    item = (VerticalNaviMenuItem) convertView;
                } else {
                    item = new VerticalNaviMenuItem(getContext());
                }
                item.setItem(adapter.getTitleResId(position), adapter.getEnTitleResId(position), adapter.getIconResId(position), adapter.getIconPressedResId(position));

                // Selection is set after setItem, since setItem resets the icon to the normal one.
                if (mCurrentIndex == position) {
                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                }
                return item;
            }

            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
            }
        });
    }

    /**
     * Needs setMenuAdapter first, because it casts getAdapter() to BaseAdapter to refresh every
     * visible row.
     */
    public void setSelectedMenuItem(int selectedMenuItem) {
        mCurrentIndex = selectedMenuItem;
        // 刷新列表以更新选中项
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }
}
