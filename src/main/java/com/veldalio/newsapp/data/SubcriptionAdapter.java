/*
 * Shows subscriptions, each with a name, a description, a count line and a toggle button. The
 * button's selected state mirrors whether the subscription is stored in the local subscription
 * database. Pressing the button flips its state and then adds or removes the subscription through
 * the database engine. When a stored subscription is removed, it is also dropped from the list.
 * The list then redraws, so each row re-reads its state from the database.
 */
package com.veldalio.newsapp.data;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veldalio.newsapp.R;
import com.veldalio.newsapp.init.MySubscription;
import com.veldalio.newsapp.init.Subscription;
import com.veldalio.newsapp.init.db.MySubscriptionDBEngine;

import java.util.List;

public class SubcriptionAdapter extends BaseAdapter { 
	protected static final String TAG = SubcriptionAdapter.class.getSimpleName();
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Subscription> mData;
	private MySubscriptionDBEngine mySubDBEngine;
	/**
	 * A format string from resources, filled with the subscription count for each row.
	 */
	private String mSubscriptionCountFormat;
	
	public SubcriptionAdapter(Context context, List<Subscription> data) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = data;
		mySubDBEngine = new MySubscriptionDBEngine(context);
		mSubscriptionCountFormat = mContext.getResources().getString(R.string.subcription_total_section_text);
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.news_center_subscription_content_list_item, null, false);
			holder = new ViewHolder();
			holder.subscriptionName = 
                (TextView) convertView
                    .findViewById(R.id.news_subscription_list_item_name);
			holder.newsTitle =
                (TextView) convertView
                    .findViewById(R.id.news_subscription_list_item_newstitle);
			holder.subscriptionCount = 
                (TextView) convertView
                    .findViewById(R.id.news_subscription_list_item_subscriptioncount);
			holder.choosing =
                (ImageButton) convertView
                    .findViewById(R.id.news_subscription_list_choosing_item);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Subscription data = mData.get(position);
		// getItem returns the same list entry, so data and item are the same object.
		Subscription item = (Subscription) getItem(position);
		
		holder.subscriptionName.setText(item.getName());
		holder.newsTitle.setText(item.getDescription());
		// The count is always formatted with 0.
		holder.subscriptionCount.setText(String.format(mSubscriptionCountFormat, 0));
		
		// Queries the database on every bind. This keeps the button in step with storage even
		// after another row changed it.
		if (mySubDBEngine.isExist(new MySubscription(data))) {
			holder.choosing.setSelected(true);
		} else {
			holder.choosing.setSelected(false);
		}
		
		// The button carries its subscription, so the click handler reads whichever item the
		// recycled row shows at click time.
		holder.choosing.setTag(data);
		holder.choosing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e(TAG, "" + v.isSelected());
				// Flips the visible state at once. The redraw triggered by subscribe then resets
				// it from the database result.
				v.setSelected(!v.isSelected());
				subscribe((Subscription) v.getTag());
			}
		});
		
		return convertView;
	}
	
	private class ViewHolder {
		TextView subscriptionName;
		TextView newsTitle;
		TextView subscriptionCount;
		ImageButton choosing;
	}
	
    /**
     * Toggles the subscription in storage and refreshes the list. A null container is rejected
     * before any database work.
     */
    private void subscribe(Subscription container) {
        if (container == null)
            throw new NullPointerException("container is null !");
        MySubscriptionDBEngine.Action action = mySubDBEngine.addOrRemoveMySubscription(new MySubscription(container));
        // Only a list made of stored MySubscription entries shrinks. A plain Subscription stays in
        // the list after removal, and just its button deselects on redraw.
        if (container instanceof MySubscription && action == MySubscriptionDBEngine.Action.REMOVE)
            mData.remove(container);
        notifyDataSetChanged();
    }

}
