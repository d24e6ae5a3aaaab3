/*
 * Renders audio paragraphs with PalyMediaRenderer's image layout and the audio drawable as a play
 * button. Pressing the button passes the paragraph's mediaUrl to DialogUtil.showToast.
 */
package com.veldalio.newsapp.render;

import android.content.Context;

import com.veldalio.newsapp.R;
import com.veldalio.newsapp.api.model.Paragraph;
import com.veldalio.utils.DialogUtil;

public class AudioRenderer extends PalyMediaRenderer {

    public AudioRenderer(Context context) {
        super(context);
    }

    @Override
    protected int getPalyButtonResId() {
        return R.drawable.news_detail_audio;
    }

    @Override
    public void onClickPlayButton(Paragraph paragraph) {
        DialogUtil.showToast(context, "audio:" + paragraph.mediaUrl, false);
    }
}
