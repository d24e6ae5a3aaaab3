package com.veldalio.newsapp.api.common;

/**
 * Names of server operations the client can call.
 */
public enum ServerApi {

    /**
     * 获取头条新闻
     */
    GetTopNews, /**
     * 获取自媒体新闻
     */
    GetMediaNews, /**
     * 获取新闻分类
     */
    GetCategories, /**
     * 获取新闻详情
     */
    GetDetailedNews, /**
     * 获取新闻评论
     */
    GetComments, /**
     * 发布新闻评论
     */
    SendComment, /**
     * 获取新闻资讯所有渠道的新闻
     */
    GetAllFeeds, /**
     * 获取新闻资讯
     */
    GetNewsCenter
}
