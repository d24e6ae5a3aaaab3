/*
 * Wraps a Volley request queue to fetch news-portal data over HTTP and turn the replies into model
 * objects. Each public request method builds a URL, mostly through UrlFactory, and passes it to
 * request, requestArray or requestString. Those methods tag the Volley request with mTag, set its
 * retry policy and queue it. Volley's separate success and error callbacks are merged into one
 * ResponseListener.onResponse(e, data) call. The nested abstract listeners implement that call,
 * parse the raw JSON with the static helpers here and pass a typed result to a second onResponse
 * overload. Requests that share a tag can be cancelled together through cancelAllRequest.
 */
package com.veldalio.newsapp.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.veldalio.newsapp.api.common.BaseResponse;
import com.veldalio.newsapp.api.common.ErrorCode;
import com.veldalio.newsapp.api.model.Ad;
import com.veldalio.newsapp.api.model.CommentsListResult;
import com.veldalio.newsapp.api.model.DetailedNews;
import com.veldalio.newsapp.api.model.Initialize;
import com.veldalio.newsapp.api.model.News;
import com.veldalio.newsapp.api.model.TopicNewsListResponse;
import com.veldalio.newsapp.api.model.UpOrDownResult;
import com.veldalio.newsapp.api.model.WeatherInfo;
import com.veldalio.newsapp.api.response.DetailedNewsResponse;
import com.veldalio.newsapp.api.response.NewsListResponse;
import com.veldalio.newsapp.api.response.NewsRecmdResponse;
import com.veldalio.newsapp.api.response.SubscribeNewsResponse;
import com.veldalio.newsapp.init.AppInitData;
import com.veldalio.newsapp.init.Subscription;
import com.veldalio.utils.JsonHelper;
import com.veldalio.utils.network.Networking;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsService {

	/**
	 * Log tag; sendNewsComments logs its final URL under it.
	 */
	public final static String TAG = NewsService.class.getSimpleName();

	/**
	 * Created once in the constructor and used for every queued request, so cancelAllRequest only
	 * reaches requests added to this queue.
	 */
	private final RequestQueue mRequestQueue;
	/**
	 * Built from the client version given to the constructor; it supplies every endpoint except
	 * the fixed strings in getAd, getNoticeParticipate and upOrDown.
	 */
	private final UrlFactory mUrlFactory;
	/**
	 * Tag put on requests from request, requestArray and requestString; it starts as this service,
	 * and setRequestTag only affects requests queued after the call, because the tag is read at
	 * queue time.
	 */
	private Object mTag;

	public void setRequestTag(Object tag) {
		mTag = tag;
	}

	/**
	 * The nested abstract listeners implement this raw form, parse the payload, and re-dispatch to
	 * their own typed onResponse overload.
	 */
	public interface ResponseListener<T> {
		/**
		 * 请求结束时回调
		 * 
		 * @param e
		 *            如果请求/响应过程中发生错误 则 e != null ； 否则 e == null
		 * @param response
		 *            返回数据
		 */
		public void onResponse(Exception e, T response);
	}

	/**
	 * Turns a JSON array into News items. A null array throws, but a bad element is printed and
	 * skipped, so an array of five items with one malformed entry yields a list of four.
	 */
	private static ArrayList<News> getNewsList(JSONArray content)
			throws JSONException {
		ArrayList<News> list = new ArrayList<News>();
		if (content == null)
			throw new JSONException("null");
		for (int i = 0; i < content.length(); i++) {
			try {
				News newsItem = new News(content.getJSONObject(i));

				list.add(newsItem);
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
		}
		return list;
	}

	/**
	 * Builds a subscription-source result. Articles are filled field by field rather than through
	 * the News JSON constructor, mapping time to timeString, abstractContent to description and
	 * picture to imageUrl.
	 */
	private static SubscribeNewsResponse getSubscribeNewsList(JSONObject content)
			throws JSONException {
		if (content == null) {
			throw new JSONException("null");
		}
		SubscribeNewsResponse subscribeNews = new SubscribeNewsResponse();

		subscribeNews.mid = JsonHelper.getString(content, "mid");
		subscribeNews.mname = JsonHelper.getString(content, "mname");
		subscribeNews.description = JsonHelper.getString(content,
				"description");
		subscribeNews.rtime = JsonHelper.getLong(content, "rtime");
		subscribeNews.mlogo = JsonHelper.getString(content, "mlogo");
		subscribeNews.ptime = JsonHelper.getString(content, "ptime");
		subscribeNews.source = JsonHelper.getString(content, "source");

		// Without articleList this method leaves articleList unassigned; each article copies
		// mediaName from the source's mname.
		if (content.has("articleList")) {
			JSONArray newsListJSONArray = JsonHelper.getJSONArray(content,
					"articleList");
			subscribeNews.articleList = new ArrayList<News>();
			for (int i = 0; i < newsListJSONArray.length(); i++) {
				try {
					JSONObject jsonItem = newsListJSONArray.getJSONObject(i);
					News newsItem = new News();
					newsItem.content = JsonHelper.getString(jsonItem, "content");
					newsItem.author = JsonHelper.getString(jsonItem, "author");
					newsItem.source = JsonHelper.getString(jsonItem, "source");
					newsItem.timeString = JsonHelper.getString(jsonItem, "time");
					newsItem.title = JsonHelper.getString(jsonItem, "title");
					newsItem.description = JsonHelper.getString(jsonItem,
							"abstractContent");
					newsItem.imageUrl = JsonHelper.getString(jsonItem, "picture");
					newsItem.mediaName = subscribeNews.mname;
					subscribeNews.articleList.add(newsItem);

				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
			}
		}
		return subscribeNews;
	}

	/**
	 * Same optional slide and list handling as parseNewsList, plus the topic name, id and rtime;
	 * an absent key leaves that list unassigned.
	 */
	private static TopicNewsListResponse parseTopicNewsList(JSONObject content)
			throws JSONException {
		if (content == null) {
			throw new JSONException("null");
		}
		TopicNewsListResponse response = new TopicNewsListResponse();
		if (content.has("slide"))
			response.slideList = getNewsList(JsonHelper.getJSONArray(content,
					"slide"));
		if (content.has("list"))
			response.dataList = getNewsList(JsonHelper.getJSONArray(content,
					"list"));
		response.tname = JsonHelper.getString(content, "tname");
		response.tid = JsonHelper.getString(content, "tid");
		response.rtime = JsonHelper.getLong(content, "rtime");
		return response;
	}

	/**
	 * Both arrays are optional, and malformed items inside them are skipped by getNewsList; only a
	 * null object throws, which the listener reports as an error.
	 */
	private static NewsListResponse parseNewsList(JSONObject content)
			throws JSONException {
		if (content == null)
			throw new JSONException("null");
		NewsListResponse response = new NewsListResponse();
		if (content.has("slide"))
			response.slideList = getNewsList(JsonHelper.getJSONArray(content,
					"slide"));
		if (content.has("list"))
			response.dataList = getNewsList(JsonHelper.getJSONArray(content,
					"list"));
		return response;
	}

	/**
	 * Reads only the list array; any slide array in the reply is ignored.
	 */
	private static NewsListResponse parseNewsListSnapshot(JSONObject content)
			throws JSONException {
		if (content == null)
			throw new JSONException("null");
		NewsListResponse response = new NewsListResponse();
		if (content.has("list"))
			response.dataList = getNewsList(JsonHelper.getJSONArray(content,
					"list"));
		return response;
	}

	/**
	 * The whole reply object is handed to DetailedNews; no sub-key is picked out here.
	 */
	private static DetailedNewsResponse parseNewsDetail(JSONObject content)
			throws JSONException {
		if (content == null)
			throw new JSONException("null");
		DetailedNewsResponse response = new DetailedNewsResponse();
		response.setDetailedNews(new DetailedNews(content));
		return response;
	}

	/**
	 * Keyed variant: returns null, not an empty list, when the key is absent. Unlike the array
	 * overload it has no per-item catch, so one malformed element throws and fails the whole
	 * recommendation parse.
	 */
	private static List<News> getNewsList(JSONObject content, String key)
			throws JSONException {
		List<News> list = null;
		JSONArray arrayJson = null;
		if (content.has(key))
			arrayJson = JsonHelper.getJSONArray(content, key);
		if (arrayJson != null) {
			list = new ArrayList<News>(arrayJson.length());
			for (int i = 0; i < arrayJson.length(); i++) {
				News news = new News(arrayJson.getJSONObject(i));
				list.add(news);
			}
		}
		return list;
	}

	public NewsService(Context context, String clientVersion) {
		mRequestQueue = Volley.newRequestQueue(context);
		mUrlFactory = new UrlFactory(clientVersion);
		mTag = this;
	}

	/**
	 * Queues a request the caller built, under the caller's tag instead of mTag and without
	 * changing its retry policy.
	 */
	public void addRequest(Request<?> request, Object tag) {
		request.setTag(tag);
		mRequestQueue.add(request);
	}

	public void cancelAllRequest(Object tag) {
		mRequestQueue.cancelAll(tag);
	}

	/**
	 * Goes through Networking directly, bypassing the queue, tags and retry policy, and blocks
	 * until it returns.
	 */
	public String requestSync(String url) {
		return Networking.getStringFromUrl(url);
	}

	/**
	 * Success forwards (null, json) and failure forwards (error, null). With a null body,
	 * JsonObjectRequest issues a GET.
	 */
	public void request(String url, final ResponseListener<JSONObject> listener) {
		Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				listener.onResponse(null, response);
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onResponse(error, null);
			}
		};

		JsonObjectRequest jq = new JsonObjectRequest(url, null, successListener,
				errorListener);

		// 20,000 ms timeout and zero retries, so one timed-out attempt reports the error; with no
		// retry the backoff multiplier never applies.
		jq.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));

		jq.setTag(mTag);

		mRequestQueue.add(jq);
	}

	/**
	 * Variant for endpoints whose reply is a top-level JSON array; getNewsComments uses it.
	 */
	public void requestArray(String url,
							 final ResponseListener<JSONArray> listener) {
		Response.Listener<JSONArray> successListener = new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				listener.onResponse(null, response);
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onResponse(error, null);
			}
		};

		JsonArrayRequest jq = new JsonArrayRequest(url, successListener,
				errorListener);

		// One retry. Volley grows the timeout by timeout × multiplier, so the second attempt waits
		// 20,000 + 20,000 × 1.0 = 40,000 ms.
		jq.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));

		jq.setTag(mTag);

		mRequestQueue.add(jq);
	}

	/**
	 * Variant for plain-text replies, with the same one-retry policy; getUrlShorten uses it.
	 */
	public void requestString(String url, final ResponseListener<String> listener) {
		Response.Listener<String> successListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				listener.onResponse(null, response);
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onResponse(error, null);
			}
		};

		StringRequest jq = new StringRequest(url, successListener,
				errorListener);

		jq.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));

		jq.setTag(mTag);

		mRequestQueue.add(jq);
	}

	/**
	 * 搜索新闻
	 * 
	 * @param listener
	 * @param keyword
	 *            搜索关键字，utf-8格式
	 */
	public void requestSearch(SearchResponseListener listener, String keyword) {
		// The listener's own onResponse turns the JSON into news and subscription lists.
		String requestUrl = mUrlFactory
				.getSearchUrl(keyword);
		request(requestUrl, listener);
	}

	/**
	 * 获取头条新闻(首页)
	 * 
	 * @param cid
	 *            分类id
	 * @param page
	 *            请求页数
	 * @param listener
	 */
	public void getTopNews(String cid, int page,
			NewsListResponseListener listener) {
		// NewsListResponseListener parses the reply with parseNewsList.
		String requestUrl = mUrlFactory.getHeadlineUrl(cid, page);
		request(requestUrl, listener);
	}

	/**
	 * Same URL as getTopNews, but returns the raw body on the calling thread and leaves parsing to
	 * the caller.
	 */
	public String getTopNewsSync(String cid, int page) {
		String requestUrl = mUrlFactory.getHeadlineUrl(cid, page);
		return requestSync(requestUrl);
	}

	/**
	 * 获取专题新闻列表
	 * 
	 * @param tid
	 *            专题id
	 * @param page
	 *            请求页数
	 * @param listener
	 */
	public void getTopicNews(String tid, int page,
			TopicNewsListResponseListener listener) {
		String requestUrl = mUrlFactory.getTopicUrl(tid, page);
		request(requestUrl, listener);
	}

	/**
	 * 获取新闻详情
	 * 
	 * @param nid
	 *            新闻id
	 * @param channelId
	 *            频道id （如果是从首页的某一频道进去，则传递频道Id,其他为null）
	 * @param topicId
	 *            专题id （如果是从专题进去，则传递专题id,其他为null）
	 * @param listener
	 */
	public void getNewsDetail(String nid, String channelId, String topicId,
			String devidId, NewsDetailResponseListener listener) {
		// Null channel and topic ids become "", so the factory always receives strings; for
		// example, an item opened from a topic passes channelId null, which becomes "".
		channelId = (channelId == null) ? "" : channelId;
		topicId = (topicId == null) ? "" : topicId;
		String requestUrl = mUrlFactory.getNewsDetailUrl(channelId, topicId,
				nid, devidId);
		request(requestUrl, listener);
	}

	public String getNewsDetailSync(String nid, String channelId,
			String topicId, String devidId) {
		// Same null-to-empty defaulting as getNewsDetail, so both forms build identical URLs for
		// the same arguments.
		channelId = (channelId == null) ? "" : channelId;
		topicId = (topicId == null) ? "" : topicId;
		String requestUrl = mUrlFactory.getNewsDetailUrl(channelId, topicId,
				nid, devidId);
		return requestSync(requestUrl);
	}

	/**
	 * 获取新闻推荐
	 * 
	 * @param nid
	 *            新闻id
	 * @param listener
	 */
	public void getNewsRecmd(String nid, String channelId, String devidId,
			NewsRecmdResponseListener listener) {
		// Only channelId is defaulted; nid and devidId reach the factory as given.
		channelId = (channelId == null) ? "" : channelId;
		String requestUrl = mUrlFactory.getNewsRecmdUrl(channelId, nid,
				devidId);
		request(requestUrl, listener);
	}

	/**
	 * 获取订阅源新闻列表
	 * 
	 * @param mid
	 *            订阅源id
	 * @param listener
	 */
	public void getSubscribeList(String mid,
			SubscribeDetailResponseListener listener) {
		// SubscribeDetailResponseListener parses the reply through getSubscribeNewsList.
		String requestUrl = mUrlFactory.getSubscribeDetailUrl(mid);
		request(requestUrl, listener);
	}

	/**
	 * 对文章url地址进行短缩
	 * @param originalUrl
	 * @param listener
	 */
	public void getUrlShorten(String originalUrl,
							  ShortenUrlResponseListener listener) {
		// Uses the string request because ShortenUrlResponseListener receives the reply as raw
		// text, unparsed.
		String requestUrl = mUrlFactory.getUrlShortenerUrl(originalUrl);
		requestString(requestUrl, listener);
	}
	
	/**
	 * 评论新闻
	 * 
	 * @param nid
	 *            新闻id
	 * @param comment
	 *            评论内容
	 * @param listener
	 */
	public void postComment(String nid, String comment,
			BaseResponseListener listener) {

	}

	/**
	 * 回复评论
	 * 
	 * @param cid
	 *            回复对应的评论id
	 * @param comment
	 *            回复内容
	 * @param listener
	 */
	public void replyComment(String cid, String comment,
			BaseResponseListener listener) {

	}

	public void getWeather(double lat, double lng,
			WeatherResponseListener listener) {
		String requestUrl = mUrlFactory
				.getWeatherInfoUrl(lat, lng);
		Log.i("zl", "request url is..." + requestUrl);
		// The logged URL is the same one queued, so the log shows the exact coordinates sent.
		request(requestUrl, listener);
	}

	public void getAd(final AdResponseListener listener) {
		// A fixed URL instead of UrlFactory. The anonymous wrapper only forwards;
		// AdResponseListener's inherited BaseResponseListener logic builds the Ad into obj.
		String requestUrl = "http://app.newsportal.example/1/util/advertising?place=0";
		request(requestUrl, new ResponseListener<JSONObject>() {
			@Override
			public void onResponse(Exception e, JSONObject response) {
				listener.onResponse(e, response);
			}
		});
	}

	public void getNoticeParticipate(
			final Response.Listener<JSONObject> listener, String deviceId) {
		// The device id is concatenated into the query as given.
		String requestUrl = "http://app.newsportal.example/1/util/activity?act=1&devid="
				+ deviceId + "&dev=0";
		request(requestUrl, new ResponseListener<JSONObject>() {
			@Override
			public void onResponse(Exception e, JSONObject response) {
				// Only the payload is forwarded and the error is dropped, so on failure this
				// Volley listener receives null.
				listener.onResponse(response);
			}
		});
	}

	public void upOrDown(String nid, String deviceId, int upOrDown,
			final UpOrDownResponseListener listener) {
		// The int is sent as the value parameter exactly as passed; no mapping is applied here.
		String requestUrl = "http://app.newsportal.example/1/news/upOrDown?nid="
				+ nid + "&devid=" + deviceId + "&value=" + upOrDown;
		request(requestUrl, new ResponseListener<JSONObject>() {

			@Override
			public void onResponse(Exception e, JSONObject response) {
				listener.onResponse(e, response);
			}
		});

	}


	public void getNewsComments(String nid, int page,
			int pageSize, final NewsCommentsResponseListener listener) {
		// The comments endpoint returns an array, hence requestArray and its one-retry policy.
		String requestUrl = mUrlFactory.getCommentsListUrl(nid, page, pageSize);
		requestArray(requestUrl, new ResponseListener<JSONArray>() {
			@Override
			public void onResponse(Exception e, JSONArray response) {
				listener.onResponse(e, response);
			}
		});
	}

	public void sendNewsComments(String uid, String nick, String content, String nid,
                                 String bid, String rid,
								 final SendCommentsResponseListener listener) {
		String requestUrl = mUrlFactory.getSendCommentsUrl(uid, nick, content, nid,
                bid, rid);
		// Appends the current time in milliseconds, so each send produces a distinct URL even when
		// the other parameters repeat.
		requestUrl = requestUrl+"&time="+System.currentTimeMillis();
		Log.e(TAG, requestUrl);
		request(requestUrl, new ResponseListener<JSONObject>() {
			@Override
			public void onResponse(Exception e, JSONObject response) {
				listener.onResponse(e, response);
			}
		});
	}

	/**
	 * 以下是响应监听类
	 */

	public static abstract class BaseResponseListener implements
			ResponseListener<JSONObject> {

		/**
		 * The finally block makes the abstract onResponse run once per call. Transport errors
		 * arrive with rsp null, but if a step after rsp is created throws, the callback gets that
		 * exception together with a partly filled rsp.
		 */
		@Override
		public void onResponse(Exception e, JSONObject response) {
			BaseResponse rsp = null;
			try {
				if (e != null)
					throw e;
				rsp = new BaseResponse();
				String error_code = JsonHelper.getString(response, "error_code");
				// Status depends only on presence: a missing or empty error_code gives OK, and any
				// non-empty value, such as "40001", gives CODE, with its text read from error.
				if (TextUtils.isEmpty(error_code)) {
					rsp.errorCode = ErrorCode.OK;
				} else {
					rsp.errorCode = ErrorCode.CODE;
				}
				rsp.message = JsonHelper.getString(response, "error");
				// Subclass hook; a thrown JSONException here leaves message set but obj and rtime
				// unset.
				rsp.obj = getResponse(response);
				rsp.rtime = JsonHelper.getLong(response, "rtime");
			} catch (Exception ex) {
				e = ex;
			} finally {
				onResponse(e, rsp);
			}
		}

		protected <T> T getResponse(T rsp) {
			return null;
		}

		/**
		 * Subclasses override this to build the model placed in obj; returning null means a plain
		 * BaseResponseListener delivers only status fields.
		 */
		protected Object getResponse(JSONObject response) throws JSONException {
			return null;
		}

		public abstract void onResponse(Exception e, BaseResponse response);
	}

	public static abstract class AdResponseListener extends
			BaseResponseListener {

		/**
		 * Covariant override, so obj holds an Ad built from the whole reply.
		 */
		@Override
		protected Ad getResponse(JSONObject response) throws JSONException {
			return new Ad(response);
		}
	}

	/**
	 * 搜索响应
	 * 
	 */
	public static abstract class SearchResponseListener implements
			ResponseListener<JSONObject> {
		/**
		 * On a transport error both lists are null; a missing newsList or mediaList key gives an
		 * empty list rather than null.
		 */
		public void onResponse(Exception e, JSONObject response) {
			if (e != null) {
				onResponse(e, null, null);
				return;
			}
			try {
				List<News> newsList = new ArrayList<News>();
				if (response.has("newsList")) {
					newsList.addAll(NewsService.getNewsList(response
							.getJSONArray("newsList")));
				}

				JSONArray mediaListJARR = null;
				if (response.has("mediaList")) {
					mediaListJARR = response.getJSONArray("mediaList");
				}
				List<Subscription> mediaList = new ArrayList<Subscription>();
				// Unlike news items, a failure while building any Subscription aborts the whole
				// result and reports the exception with both lists null.
				if (null != mediaListJARR && mediaListJARR.length() > 0) {
					for (int i = 0; i < mediaListJARR.length(); i++) {
						Subscription subInfo = new Subscription(
								mediaListJARR.getJSONObject(i));
						mediaList.add(subInfo);
					}
				}

				onResponse(null, newsList, mediaList);
			} catch (Exception ex) {
				onResponse(ex, null, null);
			}

		}

		public abstract void onResponse(Exception e, List<News> newsList,
				List<Subscription> mediaList);
	}

	/**
	 * 获取头条新闻（首页新闻）列表
	 * 
	 * 
	 */
	public static abstract class NewsListResponseListener implements
			ResponseListener<JSONObject> {
		/**
		 * A transport error is rethrown so the catch and finally report it with null data; a parse
		 * failure replaces e with the parse exception.
		 */
		public void onResponse(Exception e, JSONObject response) {
			NewsListResponse newsList = null;
			try {
				if (e != null)
					throw e;
				newsList = parseNewsList(response);
			} catch (Exception ex) {
				e = ex;
			} finally {
				onResponse(e, newsList);
			}
		}

		public abstract void onResponse(Exception e, NewsListResponse newsList);
	}

	public static abstract class NewsListSnapshotResponseListener implements
			ResponseListener<JSONObject> {
		/**
		 * Same pattern as NewsListResponseListener, but it uses parseNewsListSnapshot, so slide
		 * entries are dropped.
		 */
		public void onResponse(Exception e, JSONObject response) {
			NewsListResponse newsListSnapshot = null;
			try {
				if (e != null)
					throw e;
				newsListSnapshot = parseNewsListSnapshot(response);
			} catch (Exception ex) {
				e = ex;
			} finally {
				onResponse(e, newsListSnapshot);
			}
		}

		public abstract void onResponse(Exception e,
				NewsListResponse newsListSnapshot);
	}

	/**
	 * 获取订阅新闻列表
	 * 
	 * 
	 */
	public static abstract class SubscribeDetailResponseListener implements
			ResponseListener<JSONObject> {
		/**
		 * Parses through getSubscribeNewsList; a null reply becomes a JSONException in e.
		 */
		public void onResponse(Exception e, JSONObject response) {
			SubscribeNewsResponse newsList = null;
			try {
				if (e != null)
					throw e;
				newsList = getSubscribeNewsList(response);
			} catch (Exception ex) {
				e = ex;
			} finally {
				onResponse(e, newsList);
			}
		}

		public abstract void onResponse(Exception e,
				SubscribeNewsResponse newsList);
	}

	/**
	 * 获取专题新闻列表
	 * 
	 * 
	 */
	public static abstract class TopicNewsListResponseListener implements
			ResponseListener<JSONObject> {
		/**
		 * Parses through parseTopicNewsList, adding the topic name, id and rtime to the lists.
		 */
		public void onResponse(Exception e, JSONObject response) {
			TopicNewsListResponse newsList = null;
			try {
				if (e != null)
					throw e;
				newsList = parseTopicNewsList(response);
			} catch (Exception ex) {
				e = ex;
			} finally {
				onResponse(e, newsList);
			}
		}

		public abstract void onResponse(Exception e,
				TopicNewsListResponse newsList);
	}

	public static abstract class NewsCommentsResponseListener implements
			ResponseListener<JSONArray> {
		/**
		 * The raw array goes straight to CommentsListResult; any exception from that constructor
		 * surfaces as e with data null.
		 */
		public void onResponse(Exception e, JSONArray response) {
			CommentsListResult data = null;
			try {
				if (e != null)
					throw e;
				data = new CommentsListResult(response);
			} catch (Exception ex) {
				e = ex;
			} finally {
				onResponse(e, data);
			}
		}

		public abstract void onResponse(Exception e, CommentsListResult data);
	}

	public static abstract class NewsDetailResponseListener implements
			ResponseListener<JSONObject> {

		@Override
		public void onResponse(Exception e, JSONObject response) {
			DetailedNewsResponse detailNews = null;
			try {
				if (e != null)
					throw e;
				detailNews = parseNewsDetail(response);
			} catch (Exception ex) {
				e = ex;
			} finally {
				onResponse(e, detailNews);
			}
		}

		public abstract void onResponse(Exception e,
				DetailedNewsResponse response);
	}
	
	public static abstract class NewsRecmdResponseListener implements
			ResponseListener<JSONObject> {

		@Override
		public void onResponse(Exception e, JSONObject response) {
			NewsRecmdResponse newsRecmd = null;
			try {
				if (e != null)
					throw e;
				newsRecmd = parseNewsRecmd(response);
			} catch (Exception ex) {
				e = ex;
			} finally {
				onResponse(e, newsRecmd);
			}
		}

		/**
		 * A missing newsList or picNewsList leaves that field null, and a bad element in either
		 * fails the whole parse.
		 */
		private NewsRecmdResponse parseNewsRecmd(JSONObject content)
				throws JSONException {
			if (content == null)
				throw new JSONException("null");
			NewsRecmdResponse response = new NewsRecmdResponse();
			response.newsList = getNewsList(content, "newsList");
			response.picNewsList = getNewsList(content, "picNewsList");
			response.commentNum = JsonHelper.getInt(content, "commentNum");
			return response;
		}

		public abstract void onResponse(Exception e, NewsRecmdResponse response);
	}

	public static abstract class ShortenUrlResponseListener implements
			ResponseListener<String> {

		/**
		 * Redeclared abstract, so subclasses must handle the raw reply text themselves; nothing is
		 * parsed.
		 */
		@Override
		public abstract void onResponse(Exception e, String response);
	}

	public static abstract class WeatherResponseListener implements
			ResponseListener<JSONObject> {
		@Override
		public void onResponse(Exception e, JSONObject response) {
			WeatherInfo weather = null;
			try {
				if (e != null)
					throw e;
				weather = new WeatherInfo(response);
			} catch (Exception ex) {
				e = ex;
			} finally {
				onResponse(e, weather);
			}
		}

		public abstract void onResponse(Exception e, WeatherInfo weather);
	}

	public static abstract class UpOrDownResponseListener implements
			ResponseListener<JSONObject> {

		@Override
		public void onResponse(Exception e, JSONObject response) {
			UpOrDownResult result = null;
			try {
				if (e != null)
					throw e;
				result = new UpOrDownResult(response);
			} catch (Exception ex) {
				e = ex;
			} finally {
				onResponse(e, result);
			}
		}

		public abstract void onResponse(Exception e, UpOrDownResult result);
	}

	public static abstract class SendCommentsResponseListener implements
			ResponseListener<JSONObject> {

		@Override
		public void onResponse(Exception e, JSONObject response) {
			// A Boolean object, so null can mark an error; a reply without result gives false,
			// which differs from null.
			Boolean result = null;
			try {
				if (e != null)
					throw e;
				if (response.has("result")) {
					result = response.getBoolean("result");
				} else {
					result = false;
				}
			} catch (Exception ex) {
				e = ex;
			} finally {
				onResponse(e, result);
			}
		}

		public abstract void onResponse(Exception e, Boolean result);
	}
	
	public static abstract class AppInitDataResponesListener extends
			BaseResponseListener {
		/**
		 * obj holds AppInitData; getAppInitData and getInitalize hit the same init URL and differ
		 * only in the listener.
		 */
		@Override
		protected Object getResponse(JSONObject response) {
			return new AppInitData(response);
		}
	}

	public void getAppInitData(
			NewsService.AppInitDataResponesListener appInitDataResponesListener) {
		// Same URL as getInitalize; the listener type decides that AppInitData is built.
		String requestUrl = mUrlFactory.getInitializeUrl();
		request(requestUrl, appInitDataResponesListener);
	}

	/**
	 * Places the Initialize model (read from the same init request) in BaseResponse.obj.
	 */
	public static abstract class InitializaResponesListener extends
			BaseResponseListener {
		@Override
		protected Object getResponse(JSONObject response) {
			return new Initialize(response);
		}
	}

	public void getInitalize(NewsService.InitializaResponesListener listener) {
		// Same init URL as getAppInitData; InitializaResponesListener builds an Initialize
		// instead.
		request(mUrlFactory.getInitializeUrl(), listener);
	}
}
