/*
 * Lets the user pick and order news channels across two drag-capable grids, one for selected and
 * one for deselected channels, both filled from NewsChannelSelector in onCreate. Tapping a channel
 * moves it to the other grid; long-pressing the selected grid enters edit mode for drag
 * reordering, and a drop leaves it. The primary channel, named by an intent extra, can neither be
 * dragged nor tapped out of the selected grid. Both the back button and finish write both grids
 * back to NewsChannelSelector and broadcast the change.
 */
package com.veldalio.newsapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.veldalio.newsapp.R;
import com.veldalio.newsapp.init.NewsChannel;
import com.veldalio.newsapp.init.NewsChannelSelector;

import java.util.LinkedList;
import java.util.List;

import org.askerov.dynamicgid.BaseDynamicGridAdapter;
import org.askerov.dynamicgid.DynamicGridView;

public class ChannelPreferenceActivity extends Activity {
    /**
     * Both intent extra keys are prefixed with the class name. Callers put the highlighted current
     * channel id and the pinned primary channel id under them.
     */
    public static final String CURRENT_CHANNEL_ID_KEY = ChannelPreferenceActivity.class
            .getName() + ".mCurrentChannelId";

    public static final String PRIMARY_CHANNEL_ID_KEY = ChannelPreferenceActivity.class
            .getName() + ".mPrimaryChannelId";

    private static final String TAG = ChannelPreferenceActivity.class.getSimpleName();

    /**
     * Both ids stay null without extras. getId().equals(null) is then false, so no channel is
     * pinned or highlighted.
     */
    private String mCurrentChannelId = null;
    private String mPrimaryChannelId = null;
    DynamicGridView mSelectedChannels;
    DynamicGridView mDeselectedChannels;

    private final ChannelGridAdapter mDeselectedListAdapter = new ChannelGridAdapter(4);
    /**
     * Overrides drag permission for the selected grid only. With primary id "news", for example,
     * the "news" tile stays put while every other tile can move.
     */
    private final ChannelGridAdapter mSelectedListAdapter = new ChannelGridAdapter(4) {
        @Override
        public boolean allowDrag(int position) {
            return !getItem(position).getId().equals(mPrimaryChannelId);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent argument = getIntent();

        if (argument != null) {
            mCurrentChannelId = argument.getStringExtra(CURRENT_CHANNEL_ID_KEY);
            mPrimaryChannelId = argument.getStringExtra(PRIMARY_CHANNEL_ID_KEY);
        }

        setContentView(R.layout.activity_channel_preference);

        mSelectedChannels = (DynamicGridView) findViewById(R.id.selectedChannels);
        mDeselectedChannels = (DynamicGridView) findViewById(R.id.deselectedChannels);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setupChannelList();

        getData();
    }

    /**
     * Splits the full channel list by id. For all [A, B, C] and selected [C, A], deselected
     * becomes [B] and the selected grid keeps the order C, A. The scan is nested, costing one id
     * comparison per pair.
     */
    private void getData() {
        Log.d(TAG, "onStart()");
        final List<NewsChannel> selectedChannelList = NewsChannelSelector.getInstance(this).getSelectedNewsChannelList();
        final List<NewsChannel> channelList = NewsChannelSelector.getInstance(this).getAllNewsChannelList();
        final List<NewsChannel> deselectedList = new LinkedList<NewsChannel>();

        for (NewsChannel c : channelList) {
            Log.d(TAG, c.getName() + ": " + c.getId());
            boolean found = false;

            for (NewsChannel v : selectedChannelList) {
                if (c.getId().equals(v.getId())) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                deselectedList.add(c);
            }
        }

        // Clearing first keeps a repeated call from duplicating tiles.
        mDeselectedListAdapter.clear();
        mSelectedListAdapter.clear();
        mDeselectedListAdapter.add(deselectedList);
        mSelectedListAdapter.add(selectedChannelList);
    }


    private void setupChannelList() {
        mSelectedChannels.setAdapter(mSelectedListAdapter);
        mDeselectedChannels.setAdapter(mDeselectedListAdapter);

        mSelectedChannels
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        final NewsChannel channel = mSelectedListAdapter.getItem(position);

                        // Taps on the primary channel are ignored, so it can never reach the
                        // deselected grid.
                        if (!channel.getId().equals(mPrimaryChannelId)) {
                            // The flag is flipped together with the move, so each channel's
                            // selected flag matches the grid holding it.
                            channel.setSelected(false);
                            mSelectedListAdapter.remove(channel);
                            mDeselectedListAdapter.add(channel);
                        }
                    }
                });

        mDeselectedChannels
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        final NewsChannel channel = mDeselectedListAdapter.getItem(position);
                        channel.setSelected(true);
                        mDeselectedListAdapter.remove(channel);
                        mSelectedListAdapter.add(channel);
                    }
                });

        mSelectedChannels
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {
                        // Returning true consumes the long press, so it does not also count as a
                        // tap that would move the channel.
                        mSelectedChannels.startEditMode();
                        return true;
                    }
                });

        mSelectedChannels.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                mSelectedChannels.stopEditMode();
            }
        });
    }

    /**
     * Writes the selected channels first and the deselected ones after, in one list. The write is
     * synchronized on the class object, so two instances cannot run this update at once.
     */
    @Override
    public void finish() {
        try {
            synchronized (this.getClass()) {
                final List<NewsChannel> list = new LinkedList<NewsChannel>();
                list.addAll(this.mSelectedListAdapter.getItems());
                list.addAll(this.mDeselectedListAdapter.getItems());
                NewsChannelSelector.getInstance(this).updateNewsChannelDB(list);
            }
        } finally {
            //发广播更新新闻category
            Intent intent = new Intent("com.selvara.newsapp.intent.broadcast.categorybarchange");
            this.sendBroadcast(intent);
            super.finish();
            // The transition is set right after super.finish so it replaces the default close
            // animation.
            this.overridePendingTransition(R.anim.anim_activity_push_left_in,
                    R.anim.anim_activity_push_right_out);
        }
    }

    private class ChannelGridAdapter extends BaseDynamicGridAdapter<NewsChannel> {

        private ChannelGridAdapter(int cols) {
            super(cols);
        }


        /**
         * Reuses a recycled TextView when one is given, so every style is set on each call rather
         * than assumed.
         */
        @Override
        public TextView getView(int position, View convertView, ViewGroup parent) {
            final TextView tv;

            if (convertView != null) {
                tv = (TextView) convertView;
            } else {
                tv = (TextView) LayoutInflater.from(ChannelPreferenceActivity.this)
                        .inflate(R.layout.grid_item_selected_channel, null);
            }

            final NewsChannel item = getItem(position);
            tv.setText(item.getName());

            // Pinned primary tile: text is dimmed to alpha 0x66, tinted red when it is also the
            // current channel and white otherwise.
            if (getItem(position).getId().equals(mPrimaryChannelId)) {
                if (getItem(position).getId().equals(mCurrentChannelId)) {
                    tv.setTextColor(0x66FF5757);
                } else {
                    tv.setTextColor(0x66FFFFFF);
                }

                // Clears any background a recycled view carried over from an ordinary tile.
                tv.setBackgroundResource(0);
            } else {
                tv.setTextColor(0xFFFFFFFF);
                // Ordinary tiles get full-opacity text on a translucent dark background, with the
                // current channel drawn in red.
                tv.setBackgroundColor(0x60000000);

                if (getItem(position).getId().equals(mCurrentChannelId)) {
                    tv.setTextColor(0xFFFF5757);
                } else {
                    tv.setTextColor(0xFFFFFFFF);
                }
            }

            return tv;
        }
    }
}
