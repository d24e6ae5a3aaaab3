/*
 * Callbacks that a renderer fires while turning Paragraph items into views, both for each item and
 * for the whole pass.
 */
package com.veldalio.newsapp.utils;

import android.view.View;

import com.veldalio.newsapp.api.model.Paragraph;

public interface RenderListener {
    public void onStart();
    public void onPreRenderItem(Paragraph p);
    public void onPostRenderItem(View v, Paragraph p);
    public void onCompleted();
    public void onRendered(View rootView);
}
