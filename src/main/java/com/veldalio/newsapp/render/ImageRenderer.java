/*
 * Renders image paragraphs with PalyMediaRenderer's layout and no play button, inheriting
 * everything from AbsImageRenderer.
 */
package com.veldalio.newsapp.render;

import android.content.Context;

public class ImageRenderer extends AbsImageRenderer {

    public ImageRenderer(Context context) {
        super(context);
    }
}
