package com.veldalio.newsapp.ui.control;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * The platform VideoView with what VideoPlayer needs on top: the video's size once prepared (and a
 * callback when it changes), scaling to a given size, a stop flag, and a stop that copes with a
 * player already in error.
 */
public class VideoView extends android.widget.VideoView {

	public interface MySizeChangeLinstener {
		void doMyThings();
	}

	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MySizeChangeLinstener mSizeChangeListener;
	private int mVideoWidth, mVideoHeight;
	private long mVideoSize;
	private volatile boolean mIsStop;

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Calls super directly because the override below only stores the caller's listener. The
		// size is therefore always recorded before the caller's listener runs.
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mVideoWidth = mp.getVideoWidth();
				mVideoHeight = mp.getVideoHeight();
				// Set on each prepared player, so every new player also reports its size changes.
				mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
					@Override
					public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
						mVideoWidth = width;
						mVideoHeight = height;
						// A 0 x 0 size (no video, or size not yet known) is recorded but not
						// applied to the surface; the callback still runs.
						if (width != 0 && height != 0) {
							getHolder().setFixedSize(width, height);
							requestLayout();
						}
						if (mSizeChangeListener != null) {
							mSizeChangeListener.doMyThings();
						}
					}
				});
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mp);
				}
			}
		});
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		// Not passed to super: the listener set in the constructor calls this one after storing
		// the size.
		mOnPreparedListener = listener;
	}

	public void setMySizeChangeLinstener(MySizeChangeLinstener listener) {
		mSizeChangeListener = listener;
	}

	/** The stream's size in bytes, as the caller was told it. */
	public void setVideoSize(long size) {
		mVideoSize = size;
	}

	public int getVideoWidth() {
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}

	/** Lays the view out at width x height; onMeasure keeps the video's aspect ratio inside it. */
	public void setVideoScale(int width, int height) {
		// Needs existing layout params, so call this only once the view has been given them or
		// added to a parent.
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}

	public boolean getIsStop() {
		return mIsStop;
	}

	public void setIsStop(boolean isStop) {
		mIsStop = isStop;
	}

	/** A player in error is only released (stop() is not valid there); otherwise it is stopped. */
	public void stopPlayback(boolean playError) {
		if (playError) {
			suspend();
		} else {
			stopPlayback();
		}
	}
}
