/*
 * Changes the article font size and redraws the article. Every change saves the new size through
 * FontManager, then re-renders the held DetailedNews with the given NewsDetailRender. Steps move
 * by an interval that starts at 3 and can be set to any positive value.
 */
package com.veldalio.newsapp.ui;

import android.content.Context;

import com.veldalio.newsapp.FontManager;
import com.veldalio.newsapp.api.model.DetailedNews;
import com.veldalio.newsapp.render.NewsDetailRender;

public class FontSizeChanger {
    private static final int DEFAULT_INTERVAL = 3;
    protected static final String TAG = FontSizeChanger.class.getSimpleName();

    private NewsDetailRender render;
    private FontManager fontManager;
    private DetailedNews detailedNews;
    private int interval;

    public FontSizeChanger(Context context, NewsDetailRender render,
            DetailedNews detailedNews) {
        if (context == null) {
            throw new IllegalArgumentException("context is null!");
        }

        if (render == null) {
            throw new IllegalArgumentException("render is null!");
        }

        this.render = render;
        fontManager = FontManager.getInstance(context);
        this.detailedNews = detailedNews;
        this.interval = FontSizeChanger.DEFAULT_INTERVAL;
    }

    public void setNewsFontSize(int fontsize) {
        fontManager.saveFontSize(fontsize);

        render.renderContent(detailedNews);
    }

    /**
     * Adds one interval to the saved size; with the default step, 18 becomes 21. No upper or lower
     * limit is checked here.
     */
    public void addNewsFontSize() {
        fontManager.saveFontSize(fontManager.getFontSize() + interval);

        render.renderContent(detailedNews);
    }

    public void subNewsFontSize() {
        fontManager.saveFontSize(fontManager.getFontSize() - interval);

        render.renderContent(detailedNews);
    }

    public void setSizeInterval(int spInterval) {
        // Zero or negative steps are rejected, so add and sub always move in their named
        // direction.
        if (spInterval <= 0) {
            throw new IllegalArgumentException(
                    "spInterval needs to be larger than 0");
        }

        this.interval = spInterval;
    }
}
