package com.veldalio.newsapp;

import android.content.Context;

import com.veldalio.newsapp.api.model.DetailedNews;
import com.veldalio.newsapp.api.response.DetailedNewsResponse;

/**
 * The article store that NewsDetailActivity reads and writes: NewsDetailCache keyed by nid, taking
 * and giving the DetailedNews itself instead of its response envelope.
 */
public class NewsDetailStore extends NewsDetailCache {

    public NewsDetailStore(Context context) {
        super(context);
    }

    /**
     * Returns null when no article is kept for nid.
     */
    public DetailedNews getDetailedNews(String nid) {
        DetailedNewsResponse response = getDetailedNewsResponse(nid);
        return response == null ? null : response.getDetailedNews();
    }

    /**
     * The article is wrapped in a new response so that NewsDetailCache keeps the same form that
     * getDetailedNews unwraps.
     */
    public void saveDetailedNews(String nid, DetailedNews news) {
        DetailedNewsResponse response = new DetailedNewsResponse();
        response.setDetailedNews(news);
        saveDetailedNewsResponse(nid, response);
    }
}
