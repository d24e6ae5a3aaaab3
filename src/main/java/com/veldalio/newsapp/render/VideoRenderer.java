/*
 * Video variant of the play-media renderer. It supplies the video play-button drawable and, on a
 * click, opens VideoPlayer with the paragraph's media URL.
 */
package com.veldalio.newsapp.render;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veldalio.newsapp.R;
import com.veldalio.newsapp.api.model.Paragraph;
import com.veldalio.newsapp.ui.VideoPlayer;

public class VideoRenderer extends PalyMediaRenderer {
    public VideoRenderer(Context context) {
        super(context);
    }

    @Override
    protected int getPalyButtonResId() {
        return R.drawable.news_detail_video;
    }

    @Override
    public void onClickPlayButton(Paragraph p) {
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putString("url", p.mediaUrl);
        data.putString("size", "0");
        intent.putExtras(data);
        intent.setClass(getContext(), VideoPlayer.class);
        // Required because RendererFactory builds this renderer with the application context, and
        // starting an activity from a non-activity context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
