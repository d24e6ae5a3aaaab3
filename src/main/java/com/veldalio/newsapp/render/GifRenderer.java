/*
 * Renders a GIF paragraph as a vertical LinearLayout holding a GifView. The view shows a
 * placeholder drawable until GifDataDownloader loads the animation from the paragraph's value.
 * Because render is overridden here, PalyMediaRenderer's layout is not used, so this view gets no
 * caption, no play button and no click listener.
 */
package com.veldalio.newsapp.render;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ant.gifview.GifDataDownloader;
import com.ant.gifview.GifView;
import com.veldalio.newsapp.R;
import com.veldalio.newsapp.api.model.Paragraph;

public class GifRenderer extends AbsImageRenderer {

    public GifRenderer(Context context) {
        super(context);
    }

    private View getGifView(Paragraph model) {
        View gifItem;
        if (null == model) {
            gifItem = null;
        } else {
            LinearLayout picContainer = new LinearLayout(
                    context);
            picContainer.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The same params object serves both the container and the GifView: full width,
            // wrapped height, centred horizontally and with no margins.
            layoutParams.setMargins(0, 0, 0, 0);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            picContainer.setLayoutParams(layoutParams);

            GifView imageView = new GifView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The paragraph is kept as the view's tag so that code holding only the view can
            // recover it.
            imageView.setTag(model);
            imageView.setImageResource(R.drawable.droidtools_default_big_pic);
            imageView.setGifImageType(GifView.GifImageType.SYNC_DECODER);
            picContainer.addView(imageView, layoutParams);

            String picTitle = model.title;
            //loading gif
            GifDataDownloader.getInstance().load(imageView, model.value);
            gifItem = picContainer;
        }
        return gifItem;
    }

    @Override
    public View render(Paragraph paragraph) {
        return null == paragraph ? null : getGifView(paragraph);
    }
}
