package com.ant.gifview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.Log;
import android.widget.ImageView;

/**
 * An ImageView that shows GIF data: showCover shows the first frame, showAnimation plays the
 * frames in a loop (decoded by android.graphics.Movie), fitted to the view and centred.
 */
public class GifView extends ImageView implements GifAction {
    private static final String TAG = GifView.class.getSimpleName();

    /**
     * SYNC_DECODER: the frames are decoded when the data is set.
     */
    public enum GifImageType {
        SYNC_DECODER
    }

    private GifImageType imageType = GifImageType.SYNC_DECODER;
    private byte[] data;
    private Movie movie;
    private long movieStart;
    private boolean animating;

    public GifView(Context context) {
        super(context);
    }

    public void setGifImageType(GifImageType type) {
        imageType = type;
    }

    public void setGifImage(byte[] data) {
        this.data = data;
        animating = false;
        // New data stops any running animation until showAnimation is called again. Data that
        // Movie cannot decode leaves movie null.
        movie = data == null ? null : Movie.decodeByteArray(data, 0, data.length);
    }

    public void showCover() {
        // BitmapFactory returns null for data it cannot decode, and then the current image stays.
        Bitmap cover = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (cover != null) {
            setImageBitmap(cover);
        }
    }

    /**
     * A GIF of one frame, or data Movie cannot decode, keeps showing the cover.
     */
    public void showAnimation() {
        // A duration of 0 would make the modulo in onDraw divide by zero, and a zero size would
        // make the scale infinite.
        if (movie != null && movie.duration() > 0 && movie.width() > 0 && movie.height() > 0) {
            // Movie does not draw on a hardware-accelerated canvas, so the view is switched to a
            // software layer.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            // 0 means no start yet. onDraw takes the time of the first drawn frame as the start,
            // so every showAnimation plays from the beginning.
            movieStart = 0;
            animating = true;
            invalidate();
        }
    }

    @Override
    public void parseOk(boolean isSuccess, int frameIndex) {
        if (!isSuccess) {
            Log.w(TAG, "not GIF data");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before showAnimation, or before layout gives the view a size, the ImageView draws its
        // own image, usually the cover.
        if (!animating || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        // The elapsed time wraps over the duration to loop. With a 1200 ms movie, 2500 ms after
        // the start shows time 100.
        movie.setTime((int) ((now - movieStart) % movie.duration()));
        // Fits the movie inside the view and keeps its aspect ratio. A 200x100 movie in a 400x400
        // view scales by 2, so it is drawn 400x200 and moved down (400 - 200) / 2 = 100.
        float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Asks for the next frame, so the loop keeps running as long as animating stays true.
        postInvalidateOnAnimation();
    }
}
