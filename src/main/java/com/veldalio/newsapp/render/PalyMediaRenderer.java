/*
 * Builds the view for a media paragraph. A RelativeLayout holds the image from the paragraph's
 * value, loaded by Universal Image Loader, with an optional play button centred over it. When the
 * paragraph has a title, a vertical LinearLayout adds a caption below. Subclasses choose the
 * button drawable through getPalyButtonResId, where 0 means no button, and handle its clicks
 * through onClickPlayButton. The display options are shared by all instances.
 */
package com.veldalio.newsapp.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldalio.newsapp.AnimateFirstDisplayListener;
import com.veldalio.newsapp.R;
import com.veldalio.newsapp.api.model.Paragraph;
import com.veldalio.utils.DisplayUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public abstract class PalyMediaRenderer extends AbsRenderer implements OnClickPlayButtonListener {
    /**
     * The button size is in dp, so at density 3 the button is 180 × 180 px.
     */
    private static final int PLAY_BUTTON_WIDTH = 60;
    private static final int PLAY_BUTTON_HIGHT = 60;
    /**
     * Each renderer instance has its own listener, which is passed with every displayImage call.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * The options are static, so they are shared by every media renderer in the process.
     */
    private static DisplayImageOptions options;

    public PalyMediaRenderer(Context context) {
        super(context);
        // Only the first construction builds the options, and later instances reuse them. The same
        // drawable shows while loading, for an empty URI and on failure. Images are cached on disk
        // and fade in over 300 ms.
        if(options==null){
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.droidtools_default_big_pic)    //设置图片在下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.droidtools_default_big_pic)  //设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.droidtools_default_big_pic)       //设置图片加载或解码过程中发生错误显示的图片
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .build();
        }
    }

    @Override
    public View render(Paragraph paragraph) {
        return null == paragraph ? null : getMediaView(paragraph);
    }

    protected View getMediaView(final Paragraph paragraph) {
        RelativeLayout layout = new RelativeLayout(getContext());
        //设置advanceImagePic图片参数和边距
        layout.setLayoutParams(getLayoutParams());
        // The image view is added first. A play button added afterwards is drawn on top of it.
        layout.addView(getMediaImageView(paragraph));

        // This ends up as either the bare RelativeLayout or a LinearLayout holding that layout and
        // a caption.
        View imageContainer;
        if (hasPlayButton()) {
            layout.addView(getPlayButton(getPalyButtonResId(), paragraph));
        }

        // A null title leaves the view without a caption. An empty, non-null title still gets a
        // TextView.
        if (paragraph.title != null) {
            LinearLayout picContainer = new LinearLayout(
                    context);
            picContainer.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            picContainer.setLayoutParams(layoutParams);
            picContainer.addView(layout);
            picContainer.addView(createPicTitle(paragraph.title));
            imageContainer = picContainer;
        } else {
            imageContainer = layout;
        }

        return imageContainer;
    }

    private boolean hasPlayButton() {
        return 0 != getPalyButtonResId();
    }

    private TextView createPicTitle(String picTitle) {
        TextView tv = new TextView(context);
        tv.setText(picTitle);
        LinearLayout.LayoutParams textviewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        textviewParams.gravity = Gravity.CENTER_HORIZONTAL;
        float scale = context.getResources().getDisplayMetrics().density;
        textviewParams.topMargin = (int) (PARAGRAPH_MARGIN_TOP * scale);
        textviewParams.leftMargin = (int) (PARAGRAPH_MARGIN_LEFT * scale);
        textviewParams.rightMargin = (int) (PARAGRAPH_MARGIN_RIGHT * scale);
        // The density converts the dp margins to pixels. At density 2, for example, the left and
        // right margins become 24 px, and the top and bottom margins become 2 px.
        textviewParams.bottomMargin = (int) (1 * scale);
        tv.setLayoutParams(textviewParams);
        return tv;
    }

    @Override
    protected ViewGroup.LayoutParams getLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The layout gets left, top and right margins in dp, converted through DisplayUtil.dip2px
        // with the screen density. The bottom margin is 0.
        layoutParams.setMargins(DisplayUtil.dip2px(PARAGRAPH_MARGIN_LEFT, getScale()), DisplayUtil.dip2px(PARAGRAPH_MARGIN_TOP, getScale()), DisplayUtil.dip2px(PARAGRAPH_MARGIN_RIGHT, getScale()), 0);
        return layoutParams;
    }

    protected View getMediaImageView(Paragraph paragraph) {
        RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // These margins apply inside the layout, so they are added to the layout's own side
        // margins from getLayoutParams.
        imageViewLayoutParams.leftMargin = (int) (PARAGRAPH_MARGIN_LEFT * scale);
        imageViewLayoutParams.rightMargin = (int) (PARAGRAPH_MARGIN_RIGHT * scale);

        ImageView vImageView = new ImageView(getContext());
        vImageView.setLayoutParams(imageViewLayoutParams);
        vImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Log.e("gg", "" + vImageView.getWidth());
        // The image is loaded asynchronously, so the view returns at once showing the placeholder
        // from the shared options.
        ImageLoader.getInstance().displayImage(paragraph.value, vImageView, options, animateFirstListener);
        // The listener comes from setOnClickLisetner and may be null. The paragraph tag lets the
        // click handler tell which paragraph was pressed.
        vImageView.setOnClickListener(getOnClickLisetner());
        vImageView.setTag(paragraph);
        return vImageView;
    }

    protected View getPlayButton(int resId, final Paragraph paragraph) {
        //播放按钮
        RelativeLayout.LayoutParams playButtonLayoutParams = new RelativeLayout.LayoutParams(
                (int) (PLAY_BUTTON_WIDTH * getScale()), (int) (PLAY_BUTTON_HIGHT * getScale()));
        // Both the image and the button are centred in the parent, so the button sits over the
        // middle of the image.
        playButtonLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        Button playButton = new Button(getContext());
        playButton.setLayoutParams(playButtonLayoutParams);
        playButton.setBackgroundResource(resId);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The paragraph is captured when the button is built, so each button reports its
                // own paragraph.
                onClickPlayButton(paragraph);
            }
        });
        return playButton;
    }

    /**
     * Return 0 for no play button. Any other value is used as the button's background drawable.
     */
    protected abstract int getPalyButtonResId();
}
