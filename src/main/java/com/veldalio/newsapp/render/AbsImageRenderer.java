/*
 * Base for image paragraphs. Returning 0 as the button resource makes PalyMediaRenderer add no
 * play button, and play clicks do nothing.
 */
package com.veldalio.newsapp.render;

import android.content.Context;

import com.veldalio.newsapp.api.model.Paragraph;

public abstract class AbsImageRenderer extends PalyMediaRenderer {

    public AbsImageRenderer(Context context) {
        super(context);
    }

    @Override
    public void onClickPlayButton(Paragraph paragraph) {

    }

    @Override
    protected int getPalyButtonResId() {
        return 0;
    }

}
