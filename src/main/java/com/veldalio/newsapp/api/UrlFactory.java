/*
 * Builds the request URLs for the news API. Each public getter starts from getCommonUriBuilder,
 * which sets the scheme, the host and the /1 path prefix and adds the version when one was given.
 * The getter then appends its own query parameters and returns the built string. The only state is
 * the version passed to the constructor, so one instance can serve any number of calls in any
 * order.
 */
package com.veldalio.newsapp.api;

import android.net.Uri;
import android.text.TextUtils;

class UrlFactory {

    // 初始化数据url
    private static final String INITIALIZE_URL = "/category/initialize";

    // 新闻详情页面内容url
    private static final String NEWS_DETAIL_URL = "/category/newsDetailHtml";

    // 新闻推荐url
    private static final String NEWS_RECMD = "/category/recmdNews";

    // 头条页面数据url
    private final static String HEADLINE_URL = "/category/main";

    // 专题页面url
    private final static String TOPIC_URL = "/category/topic";

    // 订阅页面详情url
    private static final String SUBSCRIBE_LIST_URL = "/subscribe/newsList";

    // 短网址生成的
    private static final String SHORTEN_URL = "/util/shortenUrlService";

    // 搜索请求
    private static final String SEARCH_FOR_MEDIA_AND_NEWS_URL = "/search/mediaAndNews";

    // 广告请求
    public final static String AD_URL = "/util/advertising?place=0";

    // 天气
    public final static String WEATHER_AND_LOCATION_URL = "/util/wthrAndLocNew";

    // 评论列表
    private static final String NEWS_COMMENTS_LIST = "/comment/querycomment";

    // 发送评论
    private static final String NEWS_COMMENTS_SEND = "/comment/insertcomment";


    // build url
    public static final String SERVER_BASE2_URL = "http://api.news.example/1";

    /**
     * Never null: the constructor turns a null or empty version into the empty string, and an
     * empty value means no version parameter is sent.
     */
    private final String mVersion;

    public UrlFactory(final String version) {
        mVersion = TextUtils.isEmpty(version) ? "" : version;
    }

    /**
     * Returns a fresh builder for each call, so parameters appended by one getter never carry into
     * another. The /1 prefix and host match SERVER_BASE2_URL, so a base change must be made in
     * both places. When the version is present it is always the first query parameter.
     */
    private Uri.Builder getCommonUriBuilder(final String path) {

        final Uri.Builder builder = new Uri.Builder().scheme("http").authority(
                "api.news.example").path("/1" + path);

        if (!TextUtils.isEmpty(mVersion)) {
            builder.appendQueryParameter("version", mVersion);
        }

        return builder;
    }

    /**
     * 获取启动页面url
     * 
     * @return
     */
    public final String getInitializeUrl() {

        final Uri.Builder builder = getCommonUriBuilder(INITIALIZE_URL);
        return builder.build().toString();
    }

    /**
     * Query order is version, cid, page, then a fixed location value; with version 3,
     * getHeadlineUrl("5", 2) gives the path /1/category/main with query version=3&cid=5&page=2
     * followed by the location parameter.
     */
    public final String getHeadlineUrl(String cid, int page) {

        final Uri.Builder builder = getCommonUriBuilder(HEADLINE_URL).appendQueryParameter("cid",
                cid).appendQueryParameter("page", Integer.toString(page)).appendQueryParameter(
                "location", "xxxxxx");

        return builder.build().toString();
    }

    public final String getTopicUrl(String topicId, int pageIndex) {

        final Uri.Builder builder = getCommonUriBuilder(TOPIC_URL).appendQueryParameter("tid",
                topicId).appendQueryParameter("page", Integer.toString(pageIndex));

        return builder.build().toString();
    }
    
    /**
     * 获取新闻详细内容
     * 
     * @param cid
     * @param topicId
     * @param newsId
     * @param devidId
     * @return
     */
    public final String getNewsDetailUrl(String cid, String topicId, String newsId, String devidId) {

        // The extra parameter is always norecmd; recommended items have their own URL, built by
        // getNewsRecmdUrl.
        final Uri.Builder builder = getCommonUriBuilder(NEWS_DETAIL_URL)
                .appendQueryParameter("cid", cid).appendQueryParameter("tid", topicId)
                .appendQueryParameter("devid", devidId).appendQueryParameter("nid", newsId)
                .appendQueryParameter("extra", "norecmd");
        return builder.build().toString();
    }

    public final String getNewsRecmdUrl(String cid, String newsId, String devidId) {

        final Uri.Builder builder = getCommonUriBuilder(NEWS_RECMD).appendQueryParameter("cid", cid)
                .appendQueryParameter("devid", devidId).appendQueryParameter("nid", newsId);

        return builder.build().toString();
    }

    public final String getSubscribeDetailUrl(String id) {

        final Uri.Builder builder = getCommonUriBuilder(SUBSCRIBE_LIST_URL).appendQueryParameter(
                "mid", id);

        return builder.build().toString();
    }
    
    public final String getUrlShortenerUrl(final String url) {
        // The url to shorten goes in as a query value, so the builder percent-encodes its own ?
        // and & rather than letting them split this request's query.
        final Uri.Builder builder = getCommonUriBuilder(SHORTEN_URL).appendQueryParameter("action",
                "shorten").appendQueryParameter("url", url);
        return builder.build().toString();
    }

    public final String getSearchUrl(final String keyword) {
        final Uri.Builder builder = getCommonUriBuilder(SEARCH_FOR_MEDIA_AND_NEWS_URL)
                .appendQueryParameter("keywords", keyword);
        return builder.build().toString();
    }

    public final String getWeatherInfoUrl(double latitude, double longitude) {
        getCommonUriBuilder(WEATHER_AND_LOCATION_URL).appendQueryParameter("location",
                Double.toString(latitude) + "," + Double.toString(longitude)).build().toString();
        // Latitude and longitude are joined into one location value with Double.toString and a
        // comma, so 31.2 and 121.5 become 31.2,121.5 before encoding.
        final Uri.Builder builder = getCommonUriBuilder(WEATHER_AND_LOCATION_URL)
                .appendQueryParameter("location",
                        Double.toString(latitude) + "," + Double.toString(longitude));
        return builder.build().toString();
    }

    /**
     * 获取评论列表url
     * 
     * @param nid
     * @param page
     * @param pageSize
     * @return
     */
    public final String getCommentsListUrl(String nid, int page, int pageSize) {

        // Page and page size are sent as decimal strings; nothing here checks that they are
        // positive.
        final Uri.Builder builder = getCommonUriBuilder(NEWS_COMMENTS_LIST)
                .appendQueryParameter("page", String.valueOf(page))
                .appendQueryParameter("pageSize", String.valueOf(pageSize))
                .appendQueryParameter("nid", nid);

        return builder.build().toString();
    }

    public final String getSendCommentsUrl(String uid, String nick, String content, String nid,
            String bid, String rid) {

        // support and reviewfirst are fixed at 1 and 0 on every send request.
        final Uri.Builder builder = getCommonUriBuilder(NEWS_COMMENTS_SEND)
                .appendQueryParameter("uid", uid).appendQueryParameter("nick", nick)
                .appendQueryParameter("content", content).appendQueryParameter("nid", nid)
                .appendQueryParameter("support", "1").appendQueryParameter("reviewfirst", "0");

        // loc stays 0 when both bid and rid are null and becomes 1 when either is non-null; for
        // bid 7 and rid null the query ends with bid=7&loc=1, since loc is always appended last.
        int loc = 0;
        if (bid != null) {
            loc = 1;
            builder.appendQueryParameter("bid", bid);
        }
        if (rid != null) {
            loc = 1;
            builder.appendQueryParameter("rid", rid);
        }
        builder.appendQueryParameter("loc", String.valueOf(loc));
        return builder.build().toString();
    }
}
