/*
 * Base for paragraph renderers. It holds the context, the screen density and the width left for
 * images, plus an optional click listener that subclasses attach to the views they build. The
 * constructor rejects a null context and reads the display metrics once. Subclasses supply render
 * and their layout params.
 */
package com.veldalio.newsapp.render;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.veldalio.newsapp.api.model.Paragraph;

public abstract class AbsRenderer implements Renderer<Paragraph> {

    /**
     * These margins are in dp, and the renderers multiply them by the screen density to get
     * pixels.
     */
    public static final int PARAGRAPH_MARGIN_TOP = 1;
    public static final int PARAGRAPH_MARGIN_BOTTOM = 0;
    public static final int PARAGRAPH_MARGIN_LEFT = 12;
    public static final int PARAGRAPH_MARGIN_RIGHT = 12;
    protected Context context;
    protected float scale;// 屏幕的像素密度
    protected int imageWidth;
    protected View.OnClickListener onClickLisetner;

    //构造函数，无默认值，cannt be null
    protected AbsRenderer(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null.");
        }
        this.context = context;
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        this.scale = dm.density;
        // The image width is the screen width minus the left and right margins in pixels. For
        // example, at 1080 px wide and density 3: 1080 − (12 + 12) × 3 = 1008 px.
        imageWidth = (int) (dm.widthPixels - (PARAGRAPH_MARGIN_LEFT + PARAGRAPH_MARGIN_RIGHT) * scale);
    }

    public Context getContext() {
        return context;
    }

    public float getScale() {
        return scale;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * Set this before rendering, because the listener is read when each image view is built and is
     * not updated on views that already exist. A null value leaves images without a listener.
     */
    public void setOnClickLisetner(View.OnClickListener onClickLisetner) {
        this.onClickLisetner = onClickLisetner;
    }

    protected abstract ViewGroup.LayoutParams getLayoutParams();

    public View.OnClickListener getOnClickLisetner() {
        return onClickLisetner;
    }

    public static class RendererLayoutParams extends ViewGroup.LayoutParams {

        public RendererLayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
