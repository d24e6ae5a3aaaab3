/*
 * Backs a list of media with a subscribe toggle on each row. loadingData records which list mode
 * applies and posts a message, and the handler then calls loadDataSource. That method joins the
 * registered ISubcription's cursor with the subscription table on mid, filling mAllContainers and
 * a position-keyed map of subscribed flags. getView draws each row from both, and a tap on a row's
 * button inserts or deletes the matching subscription row through the ContentResolver.
 * registerSubscription must be called before loading, or a load leaves the list as it was.
 */
package com.veldalio.newsapp.data.subcription;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorJoiner;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.veldalio.newsapp.R;
import com.veldalio.newsapp.api.model.Media;
import com.veldalio.newsapp.api.model.SubscribeMain;
import com.veldalio.newsapp.data.db.PanguNewsProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter use to show the data of user`s all subscription.
 * Each time data is loaded it joins the Cursor of the registered <code>ISubcription</code> with the
 * subscription table, so every media carries its subscription status.
 */
public class SubcriptionAdapter extends BaseAdapter implements View.OnClickListener {

    private static final String TAG = SubcriptionAdapter.class.getSimpleName();

    private static final boolean ISDEBUG = false;

    private static final int LIST_ITEM_TYPE_SUBSCRIPTION = 0;

    private static final int LIST_ITEM_TYPE_DEFAULT = 1;

    protected static final Uri CONTENT_URI = SubscribeMain.Columns.CONTENT_URI;

    /**
     * Compared against the channel id given to loadingData; a match selects subscription mode.
     */
    private static final int CHANNEL_ID_MYSUBSCRIPTION = 0; //channel id of the user`s own subscriptions

    /**
     * Selection "mid=?", used when deleting one subscription row.
     */
    private static final String WHERE_MID_ARGS = "mid".concat("=?");

    private LayoutInflater mInflater;
    /**
     * Subscribed flag per list position, filled in loadDataSource and flipped by taps; getView
     * reads it, and a missing key reads as false.
     */
    private SparseBooleanArray mSunscriptionStatus;

    private SubcriptionHandler mHandler;

    private PanguNewsProvider mProvider;

    private ContentResolver mResolver;

    /**
     * All media on the local,both media in user`s collection and media over collection.
     * For sync subscription status from data to UI
     */
    private List<SubscribeMain> mAllContainers;

    /**
     * Holds either LIST_ITEM_TYPE_SUBSCRIPTION or LIST_ITEM_TYPE_DEFAULT. It picks the button
     * image in getView and decides whether a tap removes the row or toggles it.
     */
    private int mItemType;

    private Context mContext;

    /**
     * Format string from resources, filled with a count for each row in getView.
     */
    private String mSubscriptionCountFormat;

    private ISubcription mSubcription;

    private class ViewHolder {
        TextView mediaName;
        TextView newsTitle;
        TextView subscriptionCount;
        ImageButton choosing;
    }

    public SubcriptionAdapter(final Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResolver = context.getContentResolver();
        mHandler = new SubcriptionHandler(this);
        // Takes the provider object itself rather than only a client, so that loadDataSource can
        // reach its SQLiteOpenHelper.
        mProvider = (PanguNewsProvider) mResolver.acquireContentProviderClient("com.selvara.newsapp").getLocalContentProvider();
        mAllContainers = new ArrayList<>();
        mSunscriptionStatus = new SparseBooleanArray();
        mSubscriptionCountFormat = mContext.getResources().getString(R.string.subcription_total_section_text);
        // Hook for subclasses, run after every field is set.
        init();
    }

    protected void init(){

    }

    public void registerSubscription(ISubcription subcription) {
        mSubcription = subcription;
    }

    /**
     * Only channel id 0 gives subscription mode. The load itself runs later, when the handler
     * processes the message on the looper of the thread that built the adapter.
     */
    public void loadingData(int channelid) {
        mItemType = (CHANNEL_ID_MYSUBSCRIPTION==channelid) ? LIST_ITEM_TYPE_SUBSCRIPTION : LIST_ITEM_TYPE_DEFAULT;
        Log.i(TAG, "mItemType = " + mItemType);

        mHandler.sendEmptyMessage(SubcriptionHandler.MSG_LOADINGDATA);
    }

    private void loadDataSource() {
        if (null != mSubcription) {
            synchronized (mAllContainers) {
                mAllContainers.clear();
                mSunscriptionStatus.clear();

                // A transaction on the provider's database wraps the reads; endTransaction and
                // close run in finally whatever happens.
                SQLiteDatabase db = mProvider.getCurrentSQLiteOpenHelper().getWritableDatabase();
                db.beginTransaction();
                Cursor mediaCursor = null;
                Cursor newscenterCursor = null;
                try {
                    // This cursor is the join's left side and must be sorted ascending by mid, as
                    // the factory's rows are.
                    mediaCursor = mSubcription.getCursor(mResolver);

                    String media_sortOrder = String.format("%s ASC ", "mid");
                    newscenterCursor = mResolver.query(CONTENT_URI, null, null, null, media_sortOrder);

                    CursorJoiner cursorJoiner = null;
                    // A null or empty media cursor skips the join, which leaves both collections
                    // empty after the clear above.
                    if (null != mediaCursor && mediaCursor.moveToFirst()) {
                        cursorJoiner = new CursorJoiner(
                                mediaCursor, new String[]{"mid"},
                                newscenterCursor, new String[]{"mid"});
                        // Example: media mids 1,2,4 and subscribed mids 2,3 yield LEFT 1, BOTH 2,
                        // RIGHT 3, LEFT 4. The list becomes 1,2,4 with flags false, true, false,
                        // because subscription-only mids are skipped.
                        for (CursorJoiner.Result joinerResult : cursorJoiner) {
                            SubscribeMain newscontainer = null;
                            boolean isBoth = false;
                            Media media;
                            switch (joinerResult) {
                                case BOTH:
                                    media = new Media.Builder(mediaCursor).build();
                                    // Starts from the subscription row and overwrites its four
                                    // descriptive fields with the media row's values.
                                    newscontainer = new SubscribeMain.Builder(newscenterCursor)
                                            .setMid(media.getMid())
                                            .setMname(media.getMname())
                                            .setMlogo(media.getMlogo())
                                            .setDescription(media.getDescription())
                                            .build();
                                    isBoth = true;
                                    break;
                                case LEFT:
                                    media = new Media.Builder(mediaCursor).build();
                                    // A media with no subscription row gets a fresh SubscribeMain
                                    // that holds only the media fields.
                                    newscontainer = new SubscribeMain.Builder()
                                            .setMid(media.getMid())
                                            .setMname(media.getMname())
                                            .setMlogo(media.getMlogo())
                                            .setDescription(media.getDescription())
                                            .build();
                                case RIGHT:
                                    break;
                            }

                            if (null != newscontainer) {
                                mAllContainers.add(newscontainer);
                                // The flag is keyed by the index that indexOf finds, and getView
                                // and taps later use that index as the row position.
                                mSunscriptionStatus.put(mAllContainers.indexOf(newscontainer), isBoth);
                            }
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                    db.close();
                    if (null != mediaCursor) {
                        mediaCursor.close();
                    }
                    if (null != newscenterCursor) {
                        newscenterCursor.close();
                    }
                }
            }
        }

        // Runs even when no ISubcription is registered, so the list redraws from whatever it
        // already holds.
        notifyDataSetChanged();
    }

    /**
     * Static, so it keeps only its explicit reference to the adapter; MSG_LOADINGDATA is the one
     * message it handles, and others go to the base class.
     */
    private static class SubcriptionHandler extends Handler {

        private static final int MSG_LOADINGDATA = 1;

        private SubcriptionAdapter mAdapter;

        private SubcriptionHandler(SubcriptionAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOADINGDATA:
                    mAdapter.loadDataSource();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    @Override
    public int getCount() {
        return mAllContainers.size();
    }

    @Override
    public Object getItem(int position) {
        synchronized (mAllContainers) {
            return mAllContainers.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they change when a row is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row's ViewHolder when one is passed in, so findViewById runs only
        // for newly inflated rows.
        ViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.news_center_subscription_content_list_item, null, false);
            viewHolder = new ViewHolder();
            viewHolder.mediaName = (TextView) convertView.findViewById(R.id.news_subscription_list_item_name);
            viewHolder.newsTitle = (TextView) convertView.findViewById(R.id.news_subscription_list_item_newstitle);
            viewHolder.subscriptionCount = (TextView) convertView.findViewById(R.id.news_subscription_list_item_subscriptioncount);
            viewHolder.choosing = (ImageButton) convertView.findViewById(R.id.news_subscription_list_choosing_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Subscription mode always shows the selected-off image, while default mode uses a
        // selector that reflects the selected state set below.
        if (LIST_ITEM_TYPE_SUBSCRIPTION == mItemType) {
            viewHolder.choosing.setImageResource(R.drawable.news_subcription_list_item_selected_off);
        } else if (LIST_ITEM_TYPE_DEFAULT == mItemType) {
            viewHolder.choosing.setImageResource(R.drawable.news_subscription_list_choosing_item_selector);
        }

        SubscribeMain container = (SubscribeMain) getItem(position);
        viewHolder.mediaName.setText(container.getMname());
        viewHolder.newsTitle.setText(container.getDescription());
        // The count is always shown as 0.
        viewHolder.subscriptionCount.setText(String.format(mSubscriptionCountFormat, 0));
        viewHolder.choosing.setSelected(mSunscriptionStatus.get(position));
        // Stores the position on the button so that onClick knows which item was tapped; rebinding
        // on every call keeps it current for recycled rows.
        viewHolder.choosing.setTag(position);
        viewHolder.choosing.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.news_subscription_list_choosing_item:
                // Flips the button's own selected state at once, before the data changes.
                v.setSelected(!v.isSelected());
                int position = (int) v.getTag();
                subcriptionMedia(position);
                break;
        }
    }

    private void subcriptionMedia(int position) {
        SubscribeMain container = (SubscribeMain) getItem(position);
        if (null == container) {
            throw new NullPointerException("container is null !");
        }
        // In subscription mode a tap always unsubscribes: the row is deleted from the table and
        // the item is removed from the list.
        if (LIST_ITEM_TYPE_SUBSCRIPTION == mItemType) {
            String where = String.format(WHERE_MID_ARGS, "mid");
            mResolver.delete(CONTENT_URI, where, new String[]{container.getMid()});
            mAllContainers.remove(position);
        } else if (LIST_ITEM_TYPE_DEFAULT == mItemType) {
            // In default mode the stored flag decides between delete and insert, and the flag is
            // flipped before the database call.
            if (mSunscriptionStatus.get(position)) {
                mSunscriptionStatus.put(position, false);
                String where = String.format(WHERE_MID_ARGS, "mid");
                mResolver.delete(CONTENT_URI, where, new String[]{container.getMid()});
            } else {
                mSunscriptionStatus.put(position, true);
                try {
                    mResolver.insert(CONTENT_URI, container.createContentValues());
                } catch (SQLException e) {
                    Toast.makeText(mContext, R.string.subcription_failure, Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Redraws the list so that it shows the new flags and, in subscription mode, drops the
        // removed row.
        notifyDataSetChanged();
    }
}
