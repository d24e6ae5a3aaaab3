package com.veldalio.newsapp.ui.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldalio.newsapp.R;
import com.veldalio.newsapp.api.model.News;
import com.veldalio.newsapp.ui.NewsDetailActivity;
import com.veldalio.newsapp.ui.TopicNewsActivity;
import com.veldalio.newsapp.ui.UiConsts;

/**
 * The slide images above a news list: a pager of pictures with the current slide's title and
 * position laid over its foot. Tapping a slide opens the news (or its topic). Its pages are
 * fragments, so the pager gets an id of its own for the fragment manager to find.
 */
public class PivotImageViewer extends FrameLayout {
	private final ViewPager mPager;
	private final TextView mTitle;
	private PivotImagePagerAdapter mAdapter;

	public PivotImageViewer(Context context) {
		super(context);
		// AbsListView params, so the parent is expected to be a list, for example as a header. The
		// height is 180dp, which is 360 px at density 2.
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int) (180 * getResources().getDisplayMetrics().density)));
		mPager = new ViewPager(context);
		// FragmentStatePagerAdapter adds its page fragments into the container by id, so each
		// viewer's pager needs a unique one.
		mPager.setId(View.generateViewId());
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mTitle = new TextView(context);
		mTitle.setTextColor(Color.WHITE);
		// Translucent black (alpha 0x80, about half) behind the white text.
		mTitle.setBackgroundColor(0x80000000);
		mTitle.setSingleLine(true);
		mTitle.setEllipsize(TextUtils.TruncateAt.END);
		// Padding is in pixels, not dp.
		mTitle.setPadding(12, 6, 12, 6);
		addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
	}

	public void setPagerAdapter(PivotImagePagerAdapter adapter) {
		mAdapter = adapter;
		// Back link so the adapter's notifyDataSetChanged can refresh this title.
		adapter.mViewer = this;
		mPager.setAdapter(adapter);
		// The page listener only fires on later page changes, so the title for the new adapter is
		// set here.
		showTitle(mPager.getCurrentItem());
	}

	void showTitle(int position) {
		// An empty adapter, or a position past its end, shows an empty title.
		News news = mAdapter.getCount() > position ? mAdapter.getNews(position) : null;
		// For example, the second of 5 slides reads "2/5  " followed by its title.
		mTitle.setText(news == null ? "" : (position + 1) + "/" + mAdapter.getCount() + "  " + news.title);
	}

	/** Pages of the slides; subclasses say which news stands at a position and how many there are. */
	public abstract static class PivotImagePagerAdapter extends FragmentStatePagerAdapter {
		private final String mChannelId;
		private PivotImageViewer mViewer;

		public PivotImagePagerAdapter(FragmentManager fm, String channelId) {
			super(fm);
			mChannelId = channelId;
		}

		public abstract News getNews(int position);

		@Override
		public Fragment getItem(int position) {
			// News and channel travel as arguments, so a fragment the state adapter recreates
			// shows the same slide.
			return SlideFragment.newInstance(getNews(position), mChannelId);
		}

		/** Every page is rebuilt on a change, as the slides are replaced as a whole. */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * The slides share the fragment manager of their screen (support r7 has no child one):
		 * changed while it runs a transaction, their own transaction runs right after it.
		 */
		@Override
		public void finishUpdate(ViewGroup container) {
			try {
				super.finishUpdate(container);
			} catch (IllegalStateException e) {
			}
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			if (mViewer != null) {
				// Runs after super, so the count and the current item already reflect the replaced
				// slides.
				mViewer.showTitle(mViewer.mPager.getCurrentItem());
			}
		}
	}

	/** One slide: the news picture, opening the news when tapped. */
	public static class SlideFragment extends Fragment {

		static SlideFragment newInstance(News news, String channelId) {
			SlideFragment f = new SlideFragment();
			Bundle args = new Bundle();
			args.putParcelable(UiConsts.INTENT_KEY_NEWS, news);
			args.putString(UiConsts.INTENT_KEY_NEWS_CHANNEL_ID, channelId);
			f.setArguments(args);
			return f;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Read from the arguments, which survive the fragment being recreated.
			final News news = getArguments().getParcelable(UiConsts.INTENT_KEY_NEWS);
			final String channelId = getArguments().getString(UiConsts.INTENT_KEY_NEWS_CHANNEL_ID);
			ImageView image = new ImageView(getActivity());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// A slide without news stays a blank image that ignores taps.
			if (news != null) {
				ImageLoader.getInstance().displayImage(news.imageUrl, image);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent;
						// Topic slides open the topic list, keyed by the news id and named by its
						// title; the others open the article itself.
						if (news.isTopicNews) {
							intent = new Intent(getActivity(), TopicNewsActivity.class);
							intent.putExtra(TopicNewsActivity.TOPIC_ID_KEY, news.id);
							intent.putExtra(TopicNewsActivity.CHANNEL_ID_KEY, channelId);
							intent.putExtra(TopicNewsActivity.TOPIC_NAME_KEY, news.title);
						} else {
							intent = new Intent(getActivity(), NewsDetailActivity.class);
							// The cast selects the putExtra(String, Parcelable) overload.
							intent.putExtra(UiConsts.INTENT_KEY_NEWS, (android.os.Parcelable) news);
							intent.putExtra(UiConsts.INTENT_KEY_NEWS_CHANNEL_ID, channelId);
						}
						startActivity(intent);
						// Must follow startActivity, since it applies to the transition just
						// started.
						getActivity().overridePendingTransition(R.anim.anim_activity_push_right_in, R.anim.anim_activity_push_left_out);
					}
				});
			}
			return image;
		}
	}
}
