/*
 * Parses one JSON configuration object into categories, channels, media and home-page channels,
 * and answers lookups among them. parse fills the collections in a fixed order: version,
 * channelList, the categorys array (categories, their channels and each channel's media ids), then
 * the medias object. Categories link to channels, and channels to media, only through id lists
 * (CategoryChannel, ChannelMedia), which the lookup methods resolve against the channel and media
 * maps. An instance is parsed once; parse refuses to run when category, channel, media or
 * category-channel data is already loaded. The collection getters return copies, except
 * getHomePageChannels, which returns the live list.
 */
package com.veldalio.newsapp.api.model;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化将相应的一级分类与二级分类对应起来，并且<br/>
 * 将频道与媒体的对应关系以HashMap的形式存储。
 */
public class Initialize {

	private static final String TAG = "Initialize";

	
	/**
	 * Holds the top-level "version" number; it stays 0 when the key is absent.
	 */
	private int mVertion;
	private final List<Category> mNewsCategoryList;
	/**
	 * Channels keyed by cid; a channel listed under more than one category keeps only the last
	 * parsed object.
	 */
	private final Map<String ,Channel> mNewsChannelMap;
	/**
	 * Media keyed by mid, filled from the keys of the "medias" object.
	 */
	private final Map<String ,Media> mNewsMediaMap;
	private final List<HomePageChannel> mHomePageChannels;
	/**
	 * For each category cyid, the ordered cids of its channels, resolved later through
	 * mNewsChannelMap.
	 */
	private final Map<String, List<CategoryChannel>> mCategoryChannelMap;
	/**
	 * For each channel cid, the ordered mids of its media, resolved through mNewsMediaMap; only
	 * channels with a non-null "medias" array get an entry.
	 */
	private final Map<String, List<ChannelMedia>> mChannelMediaMap;
	
	/**
	 * Returns the live list, so changes made by the caller show up in this object.
	 */
	public List<HomePageChannel> getHomePageChannels() {
		return mHomePageChannels;
	}


	public Initialize() {
		super();
		mNewsCategoryList  = new ArrayList<>();
		mNewsChannelMap   = new HashMap<>();
		mNewsMediaMap     = new HashMap<>();
		mHomePageChannels = new ArrayList<>();
		mCategoryChannelMap = new HashMap<>();
		mChannelMediaMap = new HashMap<>();
	}

	/**
	 * this() must run first so the collections exist before parse fills them.
	 */
	public Initialize(JSONObject content) {
		this();
		parse(content);
	}


	public final int getVertion() {
		return mVertion;
	}

	/**
	 * Returns a shallow copy: adding to it leaves this object unchanged, but the Category objects
	 * are shared.
	 */
	public final List<Category> getNewsCategoryList() {
		return new ArrayList<>(mNewsCategoryList);
	}

	/**
	 * Replaces the contents by copying the given list, so later changes to the argument are not
	 * seen; a null argument throws NullPointerException from addAll.
	 */
	public final void setNewsCategoryList(List<Category> categoryList) {
		mNewsCategoryList.clear();
		mNewsCategoryList.addAll(categoryList);
	}

	/**
	 * Like the other map getters, returns a new HashMap holding the same value objects.
	 */
	public final Map<String, Channel> getChannels() {
		return new HashMap<>(mNewsChannelMap);
	}

	public final void setChannles(Map<String, Channel> channels) {
		mNewsChannelMap.clear();
		mNewsChannelMap.putAll(channels);
	}

	public final Map<String, Media> getMedias() {
		return new HashMap<>(mNewsMediaMap);
	}

	public final void setMedisas(Map<String, Media> medias) {
		mNewsMediaMap.clear();
		mNewsMediaMap.putAll(medias);
	}

	public final Map<String, List<CategoryChannel>> getCategoryChannel() {
		return new HashMap<>(mCategoryChannelMap);
	}

	public final void setCategoryChannel(
			Map<String, List<CategoryChannel>> categeoryChannel) {
		mCategoryChannelMap.clear();
		mCategoryChannelMap.putAll(categeoryChannel);
	}

	public final Map<String, List<ChannelMedia>> getChannelMedia() {
		return new HashMap<>(mChannelMediaMap);
	}

	public final void setChannelMedia(Map<String, List<ChannelMedia>> channelMedia) {
		mChannelMediaMap.clear();
		mChannelMediaMap.putAll(channelMedia);
	}

	/**
	 * Parse-once guard: throws IllegalArgumentException when category, channel, media or
	 * category-channel data is already present, so a second parse cannot mix two payloads.
	 */
	private void checkFirstParse() {
		if (!mNewsCategoryList.isEmpty() || !mNewsChannelMap.isEmpty() || !mNewsMediaMap.isEmpty()
				|| !mCategoryChannelMap.isEmpty() || !mCategoryChannelMap.isEmpty()) {
			throw new IllegalArgumentException("the Initialize can't reuse");
		}
	}


	/**
	 * Null content throws IllegalStateException. A JSONException is printed and swallowed, so
	 * collections filled before the failure stay filled and later steps are skipped; for example,
	 * a malformed categorys array leaves mNewsMediaMap empty because parseMedia never runs.
	 */
	public void parse(JSONObject content) {
		if (content == null) {
			throw new IllegalStateException("content is null");
		}

		checkFirstParse();
		try {

			if (content.has("version")) {
				mVertion = content.getInt("version");
			}
			if (content.has("channelList")) {
				JSONArray channelsJsonArray = content.getJSONArray("channelList");
				parseHomePageChannels(channelsJsonArray);
			}
			// Channel-media links store only mids, so parsing categories before media does not
			// affect later lookups.
			parseChannel(content);
			parseMedia(content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Appends one HomePageChannel per array element, in array order; a non-object element throws
	 * and ends the whole parse.
	 */
	private void parseHomePageChannels(JSONArray channelsJsonArray) throws JSONException {
		
		for (int i = 0; i < channelsJsonArray.length(); i++) {
			JSONObject channelsJsonObject = channelsJsonArray.getJSONObject(i);
			mHomePageChannels.add(parseHomePageChannel(channelsJsonObject));
		}
	}


	/**
	 * Reads cyid, cyname and selected when present; a value of the wrong type prints the error and
	 * returns the object with the fields after it unset, so the entry is still added.
	 */
	private HomePageChannel parseHomePageChannel(JSONObject channelsJsonObject) {
		HomePageChannel homePageChannel = new HomePageChannel();
		try {
			if (channelsJsonObject.has("cyid")) {
				homePageChannel.id = channelsJsonObject.getString("cyid");
			}
			if (channelsJsonObject.has("cyname")) {
				homePageChannel.name = channelsJsonObject.getString("cyname");
			}
			if (channelsJsonObject.has("selected")) {
				homePageChannel.selected = channelsJsonObject.getBoolean("selected");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return homePageChannel;
	}


	/**
	 * Each key of the "medias" object is a media id; setMid runs after the JSON fields are read,
	 * so the key wins over any "mid" inside the entry.
	 */
	private void parseMedia(JSONObject content) throws JSONException {
		if (content.has("medias")) {
			JSONObject mediaJsonMap = content.getJSONObject("medias");
			if (mediaJsonMap != null && !TextUtils.isEmpty(mediaJsonMap.toString())) {
				// Logs the whole media object at info level on every parse.
				Log.i(TAG, mediaJsonMap.toString());
				Iterator<String> mediaJsonKey = mediaJsonMap.keys();
				while (mediaJsonKey.hasNext()) {
					String mid = mediaJsonKey.next();
					Media media = new Media.Builder(mediaJsonMap.getJSONObject(mid))
							.setMid(mid)
							.build();
					mNewsMediaMap.put(media.getMid(), media);
				}
			}
		}
	}

	/**
	 * For each element of "categorys": adds the Category, stores each channel under its cid,
	 * records the category's cid list and, for channels with a "medias" array, the channel's mid
	 * list. Example: one category with channels A and B, where B lists media m1, m2 and m3, yields
	 * the list [A, B] under the category's cyid and three links under B's cid, while A gets no
	 * media entry.
	 */
	private void parseChannel(JSONObject content) throws JSONException {
		if (content.has("categorys") && !content.isNull("categorys")) {
			JSONArray categoryJsonArray = content.getJSONArray("categorys");
			for (int i = 0; i < categoryJsonArray.length(); i++) {
				JSONObject jsoncategory = categoryJsonArray.getJSONObject(i);
				Category category = new Category.Builder(jsoncategory)
						.build();
				mNewsCategoryList.add(category);
				if (jsoncategory.has("channels")) {
					JSONArray channelJsonArray = jsoncategory.getJSONArray("channels");
					if (channelJsonArray != null && !TextUtils.isEmpty(channelJsonArray.toString())) {
						// LinkedList keeps the channels in JSON order for
						// getChannelsByNewsCategoryId.
						List<CategoryChannel> categoryChannelList = new LinkedList<>();
						for (int j = 0; j < channelJsonArray.length(); j++) {
							JSONObject jsonchannel = channelJsonArray.getJSONObject(j);
							Channel channel = new Channel.Builder(jsonchannel)
									.build();
							// A repeated cid replaces the earlier Channel in the map, while every
							// category that lists it keeps its link.
							mNewsChannelMap.put(channel.getCid(), channel);
							categoryChannelList.add(new CategoryChannel.Builder()
							.setCyid(category.getCyid())
							.setCid(channel.getCid())
							.build());
							if (jsonchannel.has("medias") && !jsonchannel.isNull("medias")) {
								JSONArray channelmediaJsonArray = jsonchannel.getJSONArray("medias");
								List<ChannelMedia> channelmediaList = new LinkedList<>();
								for (int k = 0; k < channelmediaJsonArray.length(); k++) {
									String mediaID = channelmediaJsonArray.getString(k);
									channelmediaList.add(new ChannelMedia.Builder()
									.setCid(channel.getCid())
									.setMid(mediaID)
									.build());
								}
								// A repeated cid replaces the earlier channel's media list.
								mChannelMediaMap.put(channel.getCid(), channelmediaList);
							}
						}
						// A category whose "channels" key is absent has no entry here, and
						// getChannelsByNewsCategoryId then gives an empty list for it.
						mCategoryChannelMap.put(category.getCyid(), categoryChannelList);
					}
				}
			}
		}
	}

	/**
	 * 根据新闻分类名称得到对应分类ID
	 * @param categoryName
	 * @return
	 */
	public String getCategoryIDByCategoryName(String categoryName) {
		// Linear scan in list order, where the first category whose name matches wins; a null or
		// empty name, or no categories, gives null.
		String categoryId = null;
		if (!TextUtils.isEmpty(categoryName) && !mNewsCategoryList.isEmpty()) {
			for (Category category: mNewsCategoryList) {
				if (TextUtils.equals(category.getCyname(), categoryName)) {
					categoryId = category.getCyid();
					break;
				}
			}
		}
		return categoryId;
	}

	/**
	 * 得到全部分类名称
	 * @return
	 */
	public String[] getAllCategorysName() {
		// Names come out in category-list order; with no categories the result is null, not an
		// empty array.
		if (!mNewsCategoryList.isEmpty()) {
			String[] categorysName = new String[mNewsCategoryList.size()];
			int i = 0;
			for (Category category: mNewsCategoryList) {
				categorysName[i++] = category.getCyname();
			}
			if (categorysName.length == 0) {
				categorysName = null;
			}
			return categorysName;
		}
		return null;
	}


	/**
	 * 获取相应分类的频道
	 * @param categoryid
	 * @return
	 */
	public List<Channel> getChannelsByNewsCategoryId(String categoryid) {
		// A null id, or an empty channel or category-channel map, gives null; an id with no entry
		// gives an empty list. A link whose cid is missing from the channel map adds a null
		// element.
		if (categoryid != null && !mCategoryChannelMap.isEmpty() 
				&& !mNewsChannelMap.isEmpty()) {
			List<CategoryChannel> categoryChannelList = mCategoryChannelMap.get(categoryid);
			List<Channel> channelList = new LinkedList<>();
			if (categoryChannelList != null) {
				for (CategoryChannel categorychannel: categoryChannelList) {
					channelList.add(mNewsChannelMap.get(categorychannel.getCid()));
				}
			}

			return channelList;
		}

		return null;
	}

	/**
	 * 获取相应分类的频道
	 * @param categoryName
	 * @return
	 */
	public List<Channel> getChannelsByNewsCategoryName(String categoryName) {
		if (!TextUtils.isEmpty(categoryName) && !mNewsCategoryList.isEmpty()) {
			// An unknown name makes getCategoryIDByCategoryName return null, which the call below
			// then turns into a null result.
			return getChannelsByNewsCategoryId(getCategoryIDByCategoryName(categoryName));
		}
		return null;
	}

	/**
	 * 获取相应分类的频道名称
	 * @param cname
	 * @return
	 */
	public List<String> getChannelsNameByNewsCategoryName(String cname) {
		if (!TextUtils.isEmpty(cname) && !mNewsCategoryList.isEmpty()) {
			List<Channel> channelList = getChannelsByNewsCategoryName(cname);
			List<String> channelName = new LinkedList<>();
			if (channelList != null) {
				for (Channel channel: channelList) {
					channelName.add(channel.getCname());
				}
			}
			// An empty name list is returned as null, so callers need check only for null.
			if (channelName.isEmpty()) {
				channelName = null;
			}
			return channelName;
		}
		return null;
	}

	/**
	 * 由频道名称得到相应频道ID
	 * @param channelName
	 * @return
	 */
	public String getChannelIdByChannelName(String channelName) {
		String channelId = null;
		if (!TextUtils.isEmpty(channelName) && !mNewsChannelMap.isEmpty()) {
			// Scans channels in HashMap order, so when two channels share a name, which cid is
			// returned is not fixed.
			for (Iterator<String> channelKey = mNewsChannelMap.keySet().iterator();
					channelKey.hasNext();) {
				Channel channel = mNewsChannelMap.get(channelKey.next());
				if (TextUtils.equals(channel.getCname(), channelName)) {
					channelId = channel.getCid();
					break;
				} 
			}
		}
		return channelId;
	}

	/**
	 * 由频道ID得到相应Channel对象
	 * @param channelid
	 * @return
	 */
	public Channel getChannelByChannelID(String channelid) {
		// Direct map lookup; gives null for an empty id or an unknown channel.
		if (!TextUtils.isEmpty(channelid) && !mNewsChannelMap.isEmpty()) {
			return mNewsChannelMap.get(channelid);
		}
		return null;
	}

	/**
	 * 由频道ID获取相应媒体
	 * @param channelid
	 * @return
	 */
	public List<Media> getMeidaByChannelID(String channelid) {
		if (!TextUtils.isEmpty(channelid) && !mChannelMediaMap.isEmpty()
				 && !mNewsMediaMap.isEmpty()) {
			List<ChannelMedia> channelMediaList = mChannelMediaMap.get(channelid);
			List<Media> mediaList = new LinkedList<>();
			if (channelMediaList != null) {
				for (ChannelMedia channelmedia: channelMediaList) {
					mediaList.add(mNewsMediaMap.get(channelmedia.getMid()));
				}
			}
			// An unknown channel id gives null here, whereas getChannelsByNewsCategoryId gives an
			// empty list; a link whose mid is missing from the media map adds a null element.
			if (mediaList.isEmpty()) {
				mediaList = null;
			}
			return mediaList;
		}
		return null;
	}

	public Media getMediaByMediaId(String mediaId) {
		if (!TextUtils.isEmpty(mediaId) && !mNewsMediaMap.isEmpty()) {
			return mNewsMediaMap.get(mediaId);
		}
		return null;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Prints version, categories, channels and media, then each link resolved to its object
		// and prefixed with the owning id, all in iteration order.
		sb.append("Initialize [\nmVertion =" + mVertion + "\n");
		for (Category category: mNewsCategoryList) {
			sb.append(category.toString() + ", ");
		}
		sb.append("\nChannel\n----------------------\n");
		for (Iterator<String> channelIterator = mNewsChannelMap.keySet().iterator(); channelIterator.hasNext();) {
			String key = channelIterator.next();
			Channel channel = mNewsChannelMap.get(key);
			sb.append(channel.toString() + ", ");
		}
		sb.append("\nMedia\n----------------------\n");
		for (Iterator<String> mediaIterator = mNewsMediaMap.keySet().iterator(); mediaIterator.hasNext();) {
			String key = mediaIterator.next();
			Media media = mNewsMediaMap.get(key);
			sb.append(media.toString() + ", ");
		}
		sb.append("\nCategoryChannel\n----------------------\n");
		for (Iterator<String> cIterator = mCategoryChannelMap.keySet().iterator(); cIterator.hasNext();) {
			sb.append("\n------------------------------------\n");
			String categoryid = cIterator.next();
			List<CategoryChannel> categoryChannelList = mCategoryChannelMap.get(categoryid);
			for (CategoryChannel categorychannel: categoryChannelList) {
				sb.append(categoryid.concat(":" + mNewsChannelMap.get(categorychannel.getCid()).toString() + ", "));
			}
		}
		sb.append("\nChannelMedia\n----------------------\n");
		for (Iterator<String> mIterator = mChannelMediaMap.keySet().iterator(); mIterator.hasNext();) {
			sb.append("\n------------------------------------\n");
			String channelid = mIterator.next();
			List<ChannelMedia> channelmediaList = mChannelMediaMap.get(channelid);
			for (ChannelMedia channelmedia: channelmediaList) {
				sb.append(channelid.concat(":" + mNewsMediaMap.get(channelmedia.getMid()).toString() + ", "));
			}
		}
		sb.append("\n]");
		return sb.toString();
	}


	/**
	 * The Channel is changed in place; since map copies share Channel objects, the change also
	 * shows through any earlier getChannels copy. Putting it back adds the channel if its cid was
	 * not yet in the map.
	 */
	public void setChannelSelected(Channel channel, boolean selected) {
		if (channel != null) {
			channel.setSelected(selected);
			mNewsChannelMap.put(channel.getCid(), channel);
		}
	}


	public String getCategoryIdByName(String categoryName) {
		// Same search as getCategoryIDByCategoryName but with no emptiness checks: a null name
		// throws NullPointerException, and an empty name matches a category whose name is empty.
		String cyid = null;
		for (Category category: mNewsCategoryList) {
			if (categoryName.equals(category.getCyname())) {
				cyid = category.getCyid();
				break;
			}
		}
		return cyid;
	}


	public List<Channel> getSelectedChannelsByNewsCategoryName(String categoryName) {
		if (!TextUtils.isEmpty(categoryName) && !mNewsCategoryList.isEmpty()) {
			return getSelectedChannelsByNewsCategoryId(getCategoryIDByCategoryName(categoryName));
		}
		return null;
	}


	/**
	 * Like getChannelsByNewsCategoryId, but keeps only non-null channels whose isSelected is true,
	 * so an id with no selected channels gives an empty list.
	 */
	public List<Channel> getSelectedChannelsByNewsCategoryId(String categoryid) {
		if (categoryid != null && !mCategoryChannelMap.isEmpty() 
				&& !mNewsChannelMap.isEmpty()) {
			List<CategoryChannel> categoryChannelList = mCategoryChannelMap.get(categoryid);
			List<Channel> channelList = new LinkedList<>();
			if (categoryChannelList != null) {
				for (CategoryChannel categorychannel: categoryChannelList) {
					Channel channel = mNewsChannelMap.get(categorychannel.getCid());
					if (channel != null && channel.isSelected()) {
						channelList.add(channel);
					}
				}
			}

			return channelList;
		}

		return null;
	}

}
