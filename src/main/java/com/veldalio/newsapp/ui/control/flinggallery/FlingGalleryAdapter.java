/*
 * Splits a flat list of subscriptions into pages of at most six and serves each page as one
 * FlingGalleryItem view. Pages are rebuilt only inside notifyDataSetChanged, which runs
 * computePage before notifying observers, so getCount stays at zero until that is first called.
 * getView reuses a recycled item through its tag, then calls createView with the page size before
 * updateView with the page's subscriptions, since updateView requires the two to match. Clicks are
 * not handled here; the listener is only passed on to each item.
 */
package com.veldalio.newsapp.ui.control.flinggallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veldalio.newsapp.init.MySubscription;

import java.util.ArrayList;
import java.util.List;

public class FlingGalleryAdapter extends BaseAdapter {

    private static final String TAG          = FlingGalleryAdapter.class.getSimpleName();
    private static final boolean DEBUG        = false;

    /**
     * Six matches the three rows of two cells a FlingGalleryItem lays out, and createView throws
     * for any count above six.
     */
    private static final int MAX_COLUMN      = 6;

    private ArrayList<GalleryPage> mPageData       = null;                                       // 每页的数据
    private Context mContext;
    private List<MySubscription> mData;
    private FlingGalleryItemOnClickListener mListener;

    // ------------------------------------------------------------------------------------------------------
    class GalleryPage {
        private int mCurrentPageCount;
        private MySubscription[] mCenterContainers;
    }

    /**
     * The list is stored as given, so changes to it appear only after the next
     * notifyDataSetChanged.
     */
    public FlingGalleryAdapter(Context context, List<MySubscription> data, FlingGalleryItemOnClickListener itemOnClickListener) {
        mContext = context;
        mListener = itemOnClickListener;
        mPageData = new ArrayList<>();
        mData = data;
    }

    /**
     * 计算翻页数据，一页最多有MAX_COLUMN个子项
     */
    private void computePage() {
        // Worked example: 14 subscriptions give fullPageCount 2 and lastPageItemCount 2, so
        // pageCount is 3 and the last page holds items 12 and 13; 12 subscriptions give exactly 2
        // full pages. With a null list mPageData is not cleared, so the previous pages stay.
        if (mData != null && mData.size() >= 0) {
            int lastPageItemCount;                                                              // 最后一页内容个数
            int pageCount;                                                                        // 翻页数量

            int fullPageCount = getMeadiaCount() / MAX_COLUMN;                                  // 除去最后一页，总共有几页
            lastPageItemCount = getMeadiaCount() % MAX_COLUMN;
            pageCount = lastPageItemCount > 0 ? fullPageCount + 1 : fullPageCount;
            MySubscription[] containers;
            GalleryPage page;
            mPageData.clear();
            for (int i = 0; i < pageCount; i++) {
                page = new GalleryPage();
                if (i < fullPageCount) {
                    page.mCurrentPageCount = MAX_COLUMN;
                    containers = new MySubscription[MAX_COLUMN];
                } else {
                    page.mCurrentPageCount = lastPageItemCount;
                    containers = new MySubscription[lastPageItemCount];
                }

                for (int j = 0; j < containers.length; j++) {
                    // Page i starts at index i * 6, so page 1 reads items 6 through 11.
                    containers[j] = mData.get(i * MAX_COLUMN + j);                              // 从数据列表中获取数据
                }
                page.mCenterContainers = containers;
                mPageData.add(page);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Pages must be rebuilt before observers are told, so the getCount and getItem calls they
        // make next see the new pages.
        computePage();
        super.notifyDataSetChanged();
    }

    /**
     * Counts subscriptions in the flat list, unlike getCount, which counts pages.
     */
    public int getMeadiaCount() {
        return mData.size();
    }

    @Override
    public int getCount() {
        return mPageData.size();
    }

    @Override
    public Object getItem(int position) {
        return mPageData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View child = null;

        // With no pages, getView returns null.
        if (getCount() != 0) {
            // A recycled view without a tag is replaced by a new item, so the cast below only
            // meets tags set in this method.
            if (convertView == null || convertView.getTag() == null) {
                convertView = new FlingGalleryItem(mContext, mListener);
                viewHolder = new ViewHolder();
                viewHolder.galleryitem = (FlingGalleryItem) convertView;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            /** 设置内容 */
            GalleryPage page = mPageData.get(position);
            // createView must come first: it records the page size that updateView checks the
            // array length against.
            viewHolder.galleryitem.createView(page.mCurrentPageCount);
            viewHolder.galleryitem.updateView(page.mCenterContainers);
            child = convertView;
        }

        return child;
    }

    // ------------------------------------------------------------------------------------------------------
    private class ViewHolder {
        private FlingGalleryItem galleryitem;
    }
}
