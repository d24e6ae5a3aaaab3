/*
 * Caches the app's startup data and its home-page channel list. A NewsService response is written
 * through a content resolver into the local provider's database when its version is newer than the
 * one tracked in SharedPreferences; otherwise the stored tables are read back into an Initialize
 * object. One instance exists per application context, and it owns a cached thread pool. On that
 * pool, CacheServiceAsyncTask subclasses do database reads and then report to a listener from
 * onPostExecute. Tasks are grouped in mTaskTable by a caller-supplied tag, so cancelAll can stop
 * every pending task for that tag.
 */
package com.veldalio.newsapp;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.veldalio.newsapp.api.NewsService;
import com.veldalio.newsapp.api.common.BaseResponse;
import com.veldalio.newsapp.api.model.Category;
import com.veldalio.newsapp.api.model.CategoryChannel;
import com.veldalio.newsapp.api.model.Channel;
import com.veldalio.newsapp.api.model.ChannelMedia;
import com.veldalio.newsapp.api.model.HomePageChannel;
import com.veldalio.newsapp.api.model.Initialize;
import com.veldalio.newsapp.api.model.Media;
import com.veldalio.newsapp.data.db.HomePageChannelRecord;
import com.veldalio.newsapp.data.db.HomePageChannelsDBEngine;
import com.veldalio.newsapp.data.db.PanguNewsProvider;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CacheService {

	private static final String TAG = CacheService.class.getSimpleName();

	private final Context mContext;
	private final ExecutorService mExecutorService;

	private final NewsService mNewsService;

	private final SharedPreferences mPreferences;

	private final SQLiteDatabase mDB;
	private final ContentResolver mResolver;

	private static final String MEDIA_LOGO_SUFFIX = ".png";

	/**
	 * Keyed by application context, so a process normally holds one CacheService; the synchronized
	 * getInstance limits creation to one instance per key.
	 */
	private static Hashtable<Context, CacheService> sInstanceTable = new Hashtable<Context, CacheService>();

	/**
	 * Maps a caller tag to its pending tasks. A task adds itself in its constructor and removes
	 * itself in onPostExecute. The list for a tag stays in the table even after it becomes empty,
	 * until cancelAll drops it.
	 */
	private Hashtable<Object, List<CacheServiceAsyncTask>> mTaskTable = new Hashtable<Object, List<CacheServiceAsyncTask>>();

	private final HomePageChannelsDBEngine mHomePageChannelsDBEngine;

	public synchronized static CacheService getInstance(Context context) {
		// Normalizing to the application context means every component of the app shares one
		// instance, and no Activity is held by the static table.
		context = context.getApplicationContext();
		CacheService svc;
		if (sInstanceTable.containsKey(context)) {
			svc = sInstanceTable.get(context);
		} else {
			svc = new CacheService(context);
			sInstanceTable.put(context, svc);
		}
		return svc;
	}

	private CacheService(Context context) {
		// The application object must be a ThisNewsApp, or this cast throws ClassCastException.
		mNewsService = ((ThisNewsApp) context.getApplicationContext()).getNewsService();
		mContext = context;
		// A cached pool creates threads as tasks need them and reuses idle ones, so several tasks
		// can run in parallel rather than on AsyncTask's serial executor.
		mExecutorService = Executors.newCachedThreadPool();
		mPreferences = context.getSharedPreferences("newsapp",
				Context.MODE_PRIVATE);

		mResolver = mContext.getContentResolver();
		ContentProviderClient client = mResolver
				.acquireContentProviderClient("com.selvara.newsapp");
		// getLocalContentProvider gives the provider object only when it lives in this process;
		// otherwise it returns null and this line throws. The database opened from it is the one
		// the transactions below begin and end on, while reads and writes go through mResolver.
		PanguNewsProvider provider = (PanguNewsProvider) client
				.getLocalContentProvider();
		mDB = provider.getCurrentSQLiteOpenHelper().getWritableDatabase();
		mHomePageChannelsDBEngine = new HomePageChannelsDBEngine(mContext);
	}

	void startAsyncTask(Object tag, AsyncTask<?,?,?> asyncTask) {
		asyncTask.executeOnExecutor(mExecutorService);
	}

	/**
	 * Cancels with mayInterruptIfRunning false, so a running doInBackground runs to its end, but
	 * AsyncTask then calls onCancelled instead of onPostExecute and no listener is notified. An
	 * unknown tag does nothing.
	 */
	public void cancelAll(Object tag) {
		if (mTaskTable.containsKey(tag)) {
			List<CacheServiceAsyncTask> taskList = mTaskTable.get(tag);
			for(CacheServiceAsyncTask task:taskList){
				task.cancel(false);
			}
			mTaskTable.remove(tag);
		}
	}

	/**
	 * Base for every background job here. It registers itself under its tag on construction, and
	 * subclasses that override onPostExecute call super so the task leaves mTaskTable before its
	 * listener runs.
	 */
	public abstract class CacheServiceAsyncTask extends
			AsyncTask<Void, Integer, Void> {
		Object mTag;

		public CacheServiceAsyncTask(Object tag) {
			mTag = tag;
			if (mTaskTable.containsKey(tag)) {
				List<CacheServiceAsyncTask> taskList = mTaskTable.get(tag);
				taskList.add(this);
			} else {
				List<CacheServiceAsyncTask> tasks = new ArrayList<CacheService.CacheServiceAsyncTask>();
				mTaskTable.put(tag, tasks);
				tasks.add(this);

			}
		}

		@Override
		protected void onPostExecute(Void result) {
			List<CacheServiceAsyncTask> tasks = mTaskTable.get(mTag);
			tasks.remove(this);
		}

		/**
		 * Starts the task on mExecutorService with no parameters; every query method uses this
		 * instead of execute.
		 */
		public void executeOnExecutor() {
			super.executeOnExecutor(mExecutorService, new Void[0]);
		}

	}

	public interface HomePageChannelListerner {
		void onLoadingFinished(Exception exception,
				List<HomePageChannelRecord> channels);
	}

	public interface InitializeDataListener {
		void onLoadingFinished(Exception exception, Initialize initializeData);
	}

	/**
	 * Delivers the full list cached by HomePageChannelSelector, not filtered by isSelected. That
	 * list is loaded from the database on the first call in the process and reused afterwards. On
	 * failure the listener still gets the empty list along with the exception.
	 */
	public void queryHomePageSelectedChannel(Object tag,
			final HomePageChannelListerner listener) {
		new CacheServiceAsyncTask(tag) {

			Exception mException = null;
			List<HomePageChannelRecord> mResult = new ArrayList<HomePageChannelRecord>();

			@Override
			protected Void doInBackground(Void... params) {
				try {
					mResult.addAll(HomePageChannelSelector
							.getInstance(CacheService.this.mContext)
							.getHomePageChannels());
				} catch (Exception e) {
					mException = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				listener.onLoadingFinished(mException, mResult);
			}
		}.executeOnExecutor();
	}

	/**
	 * Reads the records fresh from mHomePageChannelsDBEngine on every call, unlike the selector's
	 * cached list.
	 */
	public void queryHomePageAllChannels(Object tag,
			final HomePageChannelListerner listener) {
		new CacheServiceAsyncTask(tag) {

			Exception mException = null;
			List<HomePageChannelRecord> mResult = new ArrayList<HomePageChannelRecord>();

			@Override
			protected Void doInBackground(Void... params) {
				try {
					mResult.addAll(mHomePageChannelsDBEngine.getRecordList());
				} catch (Exception e) {
					mException = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				listener.onLoadingFinished(mException, mResult);
			}
		}.executeOnExecutor();

	}

	/**
	 * Server data is stored only when its version is higher than the saved one; in that case the
	 * listener is called straight from the response callback, with the error if storing failed. On
	 * an error, a null body or a version that is not newer, the cached database copy is loaded in
	 * the background instead.
	 */
	public void queryIntializeData(final Object tag,
			final InitializeDataListener listener) {

		mNewsService
				.getInitalize(new NewsService.InitializaResponesListener() {

					@Override
					public void onResponse(Exception exception,
							BaseResponse baseResponse) {

						if (exception != null) {
							getInitDataTask(tag, listener);
						} else {
							// The response payload must be an Initialize; any other type throws
							// ClassCastException inside this callback.
							Initialize initData = (Initialize) baseResponse.obj;
							if (initData != null) {
								int newDBVersion = initData.getVertion();
								// Example: with version 3 stored, a response carrying 4 is written
								// and delivered directly, while a response carrying 3 or 2 falls
								// through to the cached copy.
								if (needUpdateDB(newDBVersion)) {
									// The version is saved only after the insert, so an insert
									// that throws is tried again with the next response; the
									// listener then gets the error with the fetched data.
									try {
										insertInitializeDataToDatabase(initData);
										updateDatabaseVersion(newDBVersion);
									} catch (Exception e) {
										listener.onLoadingFinished(e, initData);
										return;
									}
									listener.onLoadingFinished(null, initData);
								} else {
									getInitDataTask(tag, listener);
								}
							} else {
								getInitDataTask(tag, listener);

							}

						}

					}
				});
	}

	/**
	 * Loads the stored tables on the pool. When every table is empty, the listener receives null
	 * data and a null exception.
	 */
	private void getInitDataTask(Object tag,
			final InitializeDataListener listener) {
		new CacheServiceAsyncTask(tag) {

			Initialize mResult = null;
			Exception mException = null;

			@Override
			protected Void doInBackground(Void... params) {
				try {
					mResult = loadInitializeDataFromDatabase();
				} catch (Exception e) {
					Log.e(TAG,
							"Error occurred while query initialize data from database",
							e);
					mException = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				listener.onLoadingFinished(mException, mResult);
			}
		}.executeOnExecutor();
	}

	private Initialize loadInitializeDataFromDatabase() {
		Cursor cursorCategory = null;
		Cursor cursorChannel = null;
		Cursor cursorMedia = null;
		Cursor cursorCategoryChannel = null;
		Cursor cursorChannelMedia = null;
		try {
			// The five resolver queries run between beginTransaction and endTransaction on the
			// provider's database; the cursors are read only after the transaction has ended.
			mDB.beginTransaction();
			cursorCategory = mResolver.query(Category.Columns.CONTENT_URI,
					null, null, null, null);
			cursorChannel = mResolver.query(Channel.Columns.CONTENT_URI, null,
					null, null, null);
			cursorMedia = mResolver.query(Media.Columns.CONTENT_URI, null,
					null, null, null);
			cursorCategoryChannel = mResolver.query(
					CategoryChannel.Columns.CONTENT_URI, null, null, null, null);
			cursorChannelMedia = mResolver.query(
					ChannelMedia.Columns.CONTENT_URI, null, null, null, null);
			mDB.setTransactionSuccessful();
		} finally {
			mDB.endTransaction();
		}

		// Each table that has rows fills one part of result; a table with no rows leaves that part
		// unset.
		Initialize result = new Initialize();
		// set once any of the tables contains data
		boolean hasData = false;
		try {

			if (cursorCategory != null && cursorCategory.moveToFirst()) {
				List<Category> categoryList = new ArrayList<Category>();
				do {
					Category category = new Category.Builder(cursorCategory)
							.build();
					categoryList.add(category);
				} while (cursorCategory.moveToNext());
				if (!categoryList.isEmpty()) {
					result.setNewsCategoryList(categoryList);
				}
				hasData = true;
			}

			if (cursorChannel != null && cursorChannel.moveToFirst()) {
				Map<String, Channel> channelMap = new HashMap<String, Channel>();
				do {
					Channel channel = new Channel.Builder(cursorChannel)
							.build();
					// Channels are keyed by cid, so two rows with the same cid keep only the later
					// one; media below are keyed by mid the same way.
					channelMap.put(channel.getCid(), channel);
				} while (cursorChannel.moveToNext());
				if (!channelMap.isEmpty()) {
					result.setChannles(channelMap);
				}
				hasData = true;
			}

			if (cursorMedia != null && cursorMedia.moveToFirst()) {
				Map<String, Media> mediaMap = new HashMap<String, Media>();
				do {
					Media media = new Media.Builder(cursorMedia).build();
					mediaMap.put(media.getMid(), media);
				} while (cursorMedia.moveToNext());
				if (!mediaMap.isEmpty()) {
					result.setMedisas(mediaMap);
				}
				hasData = true;
			}

			// Rows are grouped by cyid. Distinct ids are collected first, then the whole row list
			// is scanned once per id. For rows (A,c1), (B,c2), (A,c3), the map becomes A to
			// [c1,c3] and B to [c2], keeping cursor order within each group.
			if (cursorCategoryChannel != null
					&& cursorCategoryChannel.moveToFirst()) {
				List<CategoryChannel> categorychannelList = new LinkedList<CategoryChannel>();
				Set<String> keySet = new HashSet<String>();
				do {

					CategoryChannel categorychannel = new CategoryChannel.Builder(
							cursorCategoryChannel).build();
					keySet.add(categorychannel.getCyid());
					categorychannelList.add(categorychannel);

				} while (cursorCategoryChannel.moveToNext());
				Map<String, List<CategoryChannel>> categorychannelMap = new HashMap<String, List<CategoryChannel>>();
				Iterator<String> keysetIterator = keySet.iterator();
				while (keysetIterator.hasNext()) {
					String cyid = keysetIterator.next();
					List<CategoryChannel> childCategoryChannelList = new LinkedList<CategoryChannel>();
					Iterator<CategoryChannel> categorychannelItarator = categorychannelList
							.iterator();
					while (categorychannelItarator.hasNext()) {
						CategoryChannel cc = categorychannelItarator.next();
						if (TextUtils.equals(cyid, cc.getCyid())) {
							childCategoryChannelList.add(cc);
						}
					}
					categorychannelMap.put(cyid, childCategoryChannelList);
				}
				if (!categorychannelMap.isEmpty()) {
					result.setCategoryChannel(categorychannelMap);
				}
				hasData = true;
			}

			// Same grouping as the category channels, keyed by channel cid instead of cyid.
			if (cursorChannelMedia != null && cursorChannelMedia.moveToFirst()) {
				List<ChannelMedia> channelmediaList = new LinkedList<ChannelMedia>();
				Set<String> keySet = new HashSet<String>();
				do {
					ChannelMedia channelmedia = new ChannelMedia.Builder(
							cursorChannelMedia).build();
					keySet.add(channelmedia.getCid());
					channelmediaList.add(channelmedia);

				} while (cursorChannelMedia.moveToNext());
				Map<String, List<ChannelMedia>> channelmediaMap = new HashMap<String, List<ChannelMedia>>();
				Iterator<String> keysetIterator = keySet.iterator();
				while (keysetIterator.hasNext()) {
					String key = keysetIterator.next();
					List<ChannelMedia> childChannelMeidaList = new LinkedList<ChannelMedia>();
					Iterator<ChannelMedia> channelmediaIterator = channelmediaList
							.iterator();
					while (channelmediaIterator.hasNext()) {
						ChannelMedia cm = channelmediaIterator.next();
						if (TextUtils.equals(key, cm.getCid())) {
							childChannelMeidaList.add(cm);
						}
					}
					channelmediaMap.put(key, childChannelMeidaList);
				}
				if (!channelmediaMap.isEmpty()) {
					result.setChannelMedia(channelmediaMap);
				}
				hasData = true;
			}

		} finally {
			// Both branches close every opened cursor. They differ only in that result becomes
			// null when no table had any row, and getInitDataTask passes that on as null data.
			if (hasData) {
				if (cursorCategory != null) {
					cursorCategory.close();
				}
				if (cursorChannel != null) {
					cursorChannel.close();
				}
				if (cursorMedia != null) {
					cursorMedia.close();
				}
				if (cursorCategoryChannel != null) {
					cursorCategoryChannel.close();
				}
				if (cursorChannelMedia != null) {
					cursorChannelMedia.close();
				}
			} else {
				if (cursorCategory != null) {
					cursorCategory.close();
				}
				if (cursorChannel != null) {
					cursorChannel.close();
				}
				if (cursorMedia != null) {
					cursorMedia.close();
				}
				if (cursorCategoryChannel != null) {
					cursorCategoryChannel.close();
				}
				if (cursorChannelMedia != null) {
					cursorChannelMedia.close();
				}
				result = null;
			}
		}
		return result;
	}

	private void updateDatabaseVersion(int newDBVersion) {
		// The check is repeated so the stored version never goes down. commit writes
		// synchronously, so the new version is saved before the listener is called.
		if (needUpdateDB(newDBVersion)) {
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putInt("initialize_version", newDBVersion);
			editor.commit();
		}

	}

	private boolean needUpdateDB(int newDBVersion) {
		// A missing key reads as -1, so on first run any version of 0 or more counts as newer.
		int dbversion = mPreferences.getInt("initialize_version", -1);
		if (newDBVersion > dbversion) {
			return true;
		} else {
			return false;
		}
	}

	private void insertInitializeDataToDatabase(Initialize initData) {
		/**
		 * 首页数据保存到数据库中
		 */
		if (initData != null) {
			// The new list is built before clearRecord, so each getChannelSelected call runs while
			// the old records are still stored; the server's selected flag is passed as the second
			// argument.
			List<HomePageChannelRecord> newList = new ArrayList<HomePageChannelRecord>();
			for (HomePageChannel channel : initData.getHomePageChannels()) {
				newList.add(new HomePageChannelRecord(channel.id, channel.name,
						mHomePageChannelsDBEngine.getChannelSelected(
								channel.id, channel.selected)));
				Log.d(TAG, "HomePageChannel: " + channel.toString());
			}
			mHomePageChannelsDBEngine.clearRecord();
			initData.getHomePageChannels();
			for (HomePageChannelRecord record : newList) {
				mHomePageChannelsDBEngine.addRecord(record);
			}
			// If the table is still empty after the adds, every server channel is added again,
			// this time passing true as the second argument to getChannelSelected.
			if (mHomePageChannelsDBEngine.getRecordCount() == 0) {
				for (HomePageChannel channel : initData.getHomePageChannels()) {
					Log.d(TAG, "HomePageChannel: " + channel.toString());
					mHomePageChannelsDBEngine
							.addRecord(new HomePageChannelRecord(channel.id,
									channel.name,
									mHomePageChannelsDBEngine
											.getChannelSelected(channel.id,
													true)));
				}
			}

			/**
			 * 非首页数据保存到数据库中
			 */
			try {
				// All table writes below happen between beginTransaction and endTransaction;
				// setTransactionSuccessful is reached only when no delete or insert throws.
				mDB.beginTransaction();
				List<Category> categoryList = initData.getNewsCategoryList();
				// An empty or null category list leaves the stored categories and their
				// CategoryChannel rows in place; channels and media below follow the same rule.
				if (categoryList != null && !categoryList.isEmpty()) {

					// 先删除外键表，再删除主表
					mResolver.delete(CategoryChannel.Columns.CONTENT_URI, null,
							null);
					mResolver.delete(Category.Columns.CONTENT_URI, null, null);
					for (Category category : categoryList) {
						if (category != null) {
							mResolver.insert(Category.Columns.CONTENT_URI,
									category.createContentValues());
							Log.d(TAG, category.toString());
						}
					}
				}

				Map<String, Channel> channelMap = initData.getChannels();
				if (channelMap != null && !channelMap.isEmpty()) {
					// 如果找到“我的订阅” “符合格式”的边创“我的订阅”，再将“我的订阅”添加到数据库

					// 先删除外键表，再删除主表
					mResolver.delete(ChannelMedia.Columns.CONTENT_URI, null,
							null);
					mResolver.delete(Channel.Columns.CONTENT_URI, null, null);

					// The resource array supplies the cid in element 0 and the name in element 1.
					// This extra channel is inserted after the delete and before the server's
					// channels.
					String[] mySubscriptions = mContext.getResources()
							.getStringArray(R.array.channel_mysubscription);
					if (mySubscriptions != null) {
						Channel mySubscriptionChannel = new Channel.Builder()
								.setCid(mySubscriptions[0])
								.setCname(mySubscriptions[1]).build();
						mResolver.insert(Channel.Columns.CONTENT_URI,
								mySubscriptionChannel.createContentValues());
					}

					Iterator<String> channelKeyIterator = channelMap.keySet()
							.iterator();
					while (channelKeyIterator.hasNext()) {
						Channel channel = channelMap.get(channelKeyIterator
								.next());
						if (channel != null) {
							mResolver.insert(Channel.Columns.CONTENT_URI,
									channel.createContentValues());
							Log.d(TAG, channel.toString());
						}
					}
				}

				Map<String, Media> mediaMap = initData.getMedias();
				if (mediaMap != null && !mediaMap.isEmpty()) {
					mResolver.delete(Media.Columns.CONTENT_URI, null, null);
					Iterator<String> mediaKeyIterator = mediaMap.keySet()
							.iterator();
					while (mediaKeyIterator.hasNext()) {
						Media media = mediaMap.get(mediaKeyIterator.next());
						if (media != null) {
							// The logo URL gets a density tag before it is stored, so readers of
							// the media table see the rewritten URL.
							String mediaLogo = parseMediaLogo(media.getMlogo());
							media = new Media.Builder(media).setMlogo(mediaLogo)
									.build();

							mResolver.insert(Media.Columns.CONTENT_URI,
									media.createContentValues());
						}
					}
				}

				// CategoryChannel and ChannelMedia rows are inserted with no delete of their own;
				// those tables are cleared only when the category or channel branch above ran.
				Map<String, List<CategoryChannel>> categoryChannelMap = initData
						.getCategoryChannel();
				Iterator<String> cIterator = initData.getCategoryChannel()
						.keySet().iterator();
				while (cIterator.hasNext()) {
					String categoryid = cIterator.next();
					for (CategoryChannel categorychannel : categoryChannelMap
							.get(categoryid)) {

						mResolver.insert(
								CategoryChannel.Columns.CONTENT_URI,
								categorychannel.createContentValues());
					}
				}

				Map<String, List<ChannelMedia>> channelMediaList = initData
						.getChannelMedia();
				Iterator<String> mIterator = channelMediaList.keySet()
						.iterator();
				while (mIterator.hasNext()) {
					String channelid = mIterator.next();
					for (ChannelMedia channelmedia : channelMediaList
							.get(channelid)) {
						mResolver.insert(ChannelMedia.Columns.CONTENT_URI,
								channelmedia.createContentValues());
					}
				}
				mDB.setTransactionSuccessful();

			} finally {
				mDB.endTransaction();
			}

		}

	}

	/**
	 * Inserts the density tag at the first ".png" in the URL, but only when the URL ends with
	 * ".png". For example, ".../logo.png" on a 240 dpi screen becomes ".../logo_medium.png".
	 * Empty, null or other URLs come back unchanged.
	 */
	private String parseMediaLogo(String logoUrl) {
		if (!TextUtils.isEmpty(logoUrl) && logoUrl.endsWith(MEDIA_LOGO_SUFFIX)) {
			StringBuilder sb = new StringBuilder(logoUrl);
			Log.i(TAG, "logoUrl.indexOf(\".png\") = "
					+ logoUrl.indexOf(MEDIA_LOGO_SUFFIX));
			sb.insert(logoUrl.indexOf(MEDIA_LOGO_SUFFIX), getMediaLogoSize());
			logoUrl = sb.toString();
		}
		return logoUrl;
	}

	private String getMediaLogoSize() {
		String mediaLogoSize = "";

		DisplayMetrics dm = new DisplayMetrics();

		dm = mContext.getResources().getDisplayMetrics();
		int densityDpi = dm.densityDpi;

		// With the platform constants 120, 160 and 240: 1 to 120 dpi gives "_low", 121 to 240
		// gives "_medium", and anything above 240, or 0 and below, gives "_high".
		if (densityDpi > 0 && densityDpi <= DisplayMetrics.DENSITY_LOW) {

			mediaLogoSize = "_low";

		} else if (densityDpi > DisplayMetrics.DENSITY_LOW
				&& densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {

			mediaLogoSize = "_medium";

		} else if (densityDpi > DisplayMetrics.DENSITY_MEDIUM
				&& densityDpi <= DisplayMetrics.DENSITY_HIGH) {

			mediaLogoSize = "_medium";

		} else {

			mediaLogoSize = "_high";

		}

		return mediaLogoSize;
	}

}
