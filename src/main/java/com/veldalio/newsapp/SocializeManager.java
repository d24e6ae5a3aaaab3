package com.veldalio.newsapp;

import android.app.Activity;

import com.veldalio.newsapp.api.model.News;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Shares an article through the social service (the descriptor SettingsActivity also uses).
 */
public class SocializeManager {
    private static final String DESCRIPTOR = "com.umeng.share";
    private static UMSocialService sService;

    /**
     * This must run before setShareContent or openShare, which use sService without a null check.
     */
    public static void init(Activity activity) {
        sService = UMServiceFactory.getUMSocialService(DESCRIPTOR);
    }

    public static UMSocialService getSService() {
        return sService;
    }

    public static void setShareContent(News news, String shortUrl) {
        // The title and the short URL are joined with one space. news must not be null.
        setShareContent(news.title + " " + shortUrl);
    }

    public static void setShareContent(String content) {
        sService.setShareContent(content);
    }

    /**
     * The share text: the title in brackets followed by the article's short URL, if it has one.
     */
    public static String getShareContentWithShortUrl(News news) {
        return "\u3010" + news.title + "\u3011" + (news.hasShortUrl() ? news.getShortUrl() : "");
    }

    public static void openShare(Activity activity, boolean forceShowPanel) {
        sService.openShare(activity, forceShowPanel);
    }
}
