/*
 * Plays a video from the "url" intent extra in a full-screen landscape activity, with a loading
 * overlay and a back button shown until the player reports it is prepared. onCreate builds the
 * views and registers the player listeners. The prepared callback hides the overlay, attaches a
 * MediaController and starts playback, while error and completion both stop playback and finish.
 * onPause records the position and onResume seeks back to it, polling every half second through
 * CHECK_SHOWN while the keyguard restricts input. Messages from a Timer and delayed posts go
 * through MyHandler, which forwards them to handleMessage on the thread that created it.
 */
package com.veldalio.newsapp.ui;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veldalio.newsapp.R;
import com.veldalio.newsapp.ui.control.VideoView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity that owns one VideoView for its whole life; the stop flag kept on that view decides
 * whether pausing, touching and stopping still act on it.
 */
public class VideoPlayer extends Activity {
    private static final boolean mMonkey = false;
    private static final String TAG = "VideoPlayer";

    private MediaController mMediaController;
    private Handler mHandler = new Handler();
    private String mPath;

    /**
     * Size in bytes parsed from the "size" extra; it stays 0 when the extra is missing or is not a
     * valid long.
     */
    private long mVideoSize = 0l;
    private VideoView mVideoView = null;
    private boolean mVideoPlayError = false;
    private int mVideoWidth;
    private int mVideoHeight;
    private TextView mtextViewNetWorkFirst;
    private KeyguardManager km;
    private RelativeLayout mLoadingLayout;
    /**
     * Set just before finish() by the back button and back key so the onPause that follows skips
     * saving the position and pausing; onPause then clears it again.
     */
    private boolean isBack = false;
    /**
     * Playback position in milliseconds saved by onPause and used by onResume and CHECK_SHOWN for
     * seekTo; it is 0 before the first pause, so the first resume seeks to the start.
     */
    private int mPlayedTime;
    private Button mButtonBack;
    private Timer mTimer;

    private TextView textViewLoading;

    /**
     * Divisor used twice by makeFlowValueText, once for bytes to K and once more for K to M.
     */
    private final double ONE_KILO = 1024.0;				// KByte

    /**
     * Milliseconds the back button stays visible after a touch before the timer posts HIDDEN.
     */
    private final int TIME = 3500;							// back button hide delay time
    /**
     * Message codes handled by handleMessage; HIDDEN is kept apart from the small values 0 to 2 so
     * the switch can tell them apart.
     */
    private final int PROGRESS_CHANGED = 0;
    private final int HIDE_CONTROLER = 1;				// hide controller popup window
    private final int CHECK_SHOWN = 2;

    private final int DELAY_TIME = 3500; //controler delay time
    private final int HIDDEN = 0x2329;
    private final int HALF_SECOND = 500;
    private View controlView = null;

    /**
     * Static, so shared by every instance; getScreenSize fills them in and setVideoScale reads
     * them.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private static int controlHeight = 0;
    private SeekBar seekBar = null;
    private TextView durationTextView = null;
    private TextView playedTextView = null;
    private ImageButton bn2 = null;
    private ImageButton bn3 = null;
    private ImageButton bn4 = null;

    private boolean isOnline = false;
    private boolean isFullScreen = false;
    private boolean isChangedVideo = false;
    private boolean isPaused = false;

    private static int position;

    private PopupWindow controler = null;

    /**
     * Starts true; PROGRESS_CHANGED does nothing and stops re-posting itself while this is false.
     */
    private boolean isControllerShow = true;

    private GestureDetector mGestureDetector = null;

    /**
     * Created during construction on the main thread, so its messages run on the main thread too.
     */
    private MyHandler myHandler = new MyHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate in");
        super.onCreate(savedInstanceState);

        // Looks up the sensor-landscape constant by name at run time; when the field cannot be
        // read, the flag stays false and plain landscape is requested below.
        Boolean bSetSensorLandscape = false;
        try {
            //get SCREEN_ORIENTATION_SENSOR_LANDSCAPE value with java reflection
            Integer orientation = (Integer) ActivityInfo.class.getField(
                    "SCREEN_ORIENTATION_SENSOR_LANDSCAPE").get(null);
            setRequestedOrientation(orientation);
            bSetSensorLandscape = true;
        } catch (SecurityException e1) {
            e1.printStackTrace();
        } catch (NoSuchFieldException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        if (!bSetSensorLandscape) {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Android requires requestWindowFeature to be called before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.videoloading);
        km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        mtextViewNetWorkFirst = (TextView) findViewById(R.id.textViewNetWorkFirst);
        mtextViewNetWorkFirst.getPaint().setFakeBoldText(true);
        mLoadingLayout = (RelativeLayout) findViewById(R.id.relativeLayoutVideoPlayLoading);
        Log.i(TAG, "onCreate new IncomingCallReceiver");
        textViewLoading = (TextView) findViewById(R.id.textViewLoadingFirst);
        textViewLoading.getPaint().setFakeBoldText(true);
        textViewLoading.setTextColor(0x91ffffff);
        Bundle bundle = this.getIntent().getExtras();
        mPath = bundle.getString("url");
        String sizeText = bundle.getString("size");
        Log.v(TAG, "mVideoSize" + sizeText);
        // A missing or non-numeric size is swallowed here and leaves mVideoSize at 0 for
        // setVideoSize.
        try {
            mVideoSize = Long.parseLong(sizeText);
            Log.v(TAG, "mVideoSize" + String.valueOf(mVideoSize));
        } catch (Exception e) {
        }

        mButtonBack = (Button) findViewById(R.id.buttonBackforPlayer);

        // isBack is set before finish() so the onPause that follows does not read the position
        // from, or pause, a view that is already stopping.
        mButtonBack.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onCreate setOnClickListener onClick in");
                stopPlayback();
                isBack = true;
                finish();
            }
        });
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // The label is only replaced on Wi-Fi; on other networks, or with no active network, it
        // keeps the layout's text.
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                mtextViewNetWorkFirst.setText("WIFI网络");
            }
        }
        mMediaController = new MediaController(this);
        Log.v(TAG, mPath);
        mVideoView = (VideoView) this.findViewById(R.id.vv);
        mVideoView.setVideoPath(mPath);
        mVideoView.setVideoSize(mVideoSize);
        // mVideoPlayError is set before stopPlayback so the background stop thread sees true when
        // it reads the flag.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.i(TAG, "playVideo setOnErrorListener onError in");
                try {
                    Toast.makeText(getBaseContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
                    mVideoPlayError = true;
                    stopPlayback();
                    finish();
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

                Log.i(TAG, "playVideo setOnErrorListener onError out");
                return false;
            }
        });
        getScreenSize();
        // Runs once the stream is ready; by then the video dimensions can be read and the
        // controller can be attached.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                Log.i(TAG, "onPrepared in");
                Log.v(TAG, ">>>surface onPrepared");
                mLoadingLayout.setVisibility(View.GONE);
                mButtonBack.setVisibility(View.GONE);
                mVideoWidth = mVideoView.getVideoWidth();
                mVideoHeight = mVideoView.getVideoHeight();
                try {
                    mMediaController.setMediaPlayer(mVideoView);
                    // Anchors the controller to the view two levels above the video view; any
                    // RuntimeException during this setup is only logged, and playback still starts
                    // below.
                    View anchorView = (View) mVideoView.getParent().getParent();
                    if (anchorView instanceof View) {
                        Log.i(TAG, "onPrepared instanceof View");
                    } else {
                        anchorView = mVideoView;
                        Log.i(TAG, "onPrepared View");
                    }
                    mMediaController.setAnchorView(anchorView);
                } catch (RuntimeException e) {
                    Log.i(TAG, "RuntimeException");
                }

                // Showing the controller is posted rather than called directly, so it runs after
                // this callback returns, and it is skipped if the activity has begun finishing in
                // the meantime.
                mHandler.post(new Runnable() {
                    public void run() { // display media controller when prepare over
                        if (!isFinishing()) {
                            try {
                                mMediaController.setEnabled(true);
                                mMediaController.show();
                            } catch (RuntimeException e) {
                                Log.i(TAG, "RuntimeException");
                            }
                        }
                    }
                });

                // Playback starts only when both dimensions are non-zero; if either is 0, the view
                // is left unstarted.
                if (mVideoHeight != 0 && mVideoWidth != 0) {
                    mVideoView.start();
                }
                Log.i(TAG, "onPrepared out");

            }
        });

        // Stops playback and closes the screen when the end of the video is reached.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                Log.i(TAG, "playVideo setOnCompletionListener onCompletion in");
                try {
                    stopPlayback();
                    finish();
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                Log.i(TAG, "playVideo setOnCompletionListener onCompletion out");
            }
        });

        // Each time the view reports a size change, the video is rescaled to the stored screen
        // size.
        mVideoView.setMySizeChangeLinstener(new VideoView.MySizeChangeLinstener() {
            @Override
            public void doMyThings() {
                Log.v(TAG, "doMyThings in");
                setVideoScale();
                Log.v(TAG, "doMyThings out");
            }
        });
        Log.v(TAG, ">>>create ok.");
        Log.i(TAG, "onCreate out");
    }




    /**
     * Entry point for every message delivered through MyHandler; it always runs on that handler's
     * thread, so it may touch views.
     */
    public void handleMessage(Message msg) {

        Log.i(TAG, "handleMessage in");
        switch (msg.what) {
            case PROGRESS_CHANGED: {
                Log.i(TAG, "PROGRESS_CHANGED");
                // Returning without re-posting ends the 100 ms refresh loop until PROGRESS_CHANGED
                // is sent again.
                if (!isControllerShow) {
                    Log.i(TAG, "PROGRESS_CHANGED !isControllerShow");
                    return;    //if controller is hiden, it will no do some useless tasks
                }

                int position = mVideoView.getCurrentPosition();		//update seekbar locate
                seekBar.setProgress(position);

                if (isOnline) {  //update cache status
                    int per = mVideoView.getBufferPercentage();
                    // Scales the buffered percentage to the seek bar range, for example max 1000
                    // and 40 percent gives 1000 * 40 / 100 = 400.
                    seekBar.setSecondaryProgress(seekBar.getMax() * per / 100);
                } else {
                    seekBar.setSecondaryProgress(0);
                }

                // Turns milliseconds into h:m:s, for example 3725000 ms gives 3725 s, then minute
                // 62, hour 1, second 5, and after the modulo minute 2, shown as 01:02:05.
                position /= 1000;
                int minute = position / 60;
                int hour = minute / 60;
                int second = position % 60;
                minute %= 60;
                playedTextView.setText(String.format("%02d:%02d:%02d", hour, minute, second));
                myHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);  //seekbar refresh delay
                break;
            }
            case HIDE_CONTROLER: {
                Log.i(TAG, "HIDE_CONTROLER");
                hideController();	//if user no operation, the controller hides delay.
                break;
            }
            case CHECK_SHOWN: {
                Log.i(TAG, "CHECK_SHOWN");
                // While the lock screen still restricts input, this re-checks every 500 ms; once
                // it clears, the saved position is restored and the overlay is hidden only if the
                // view already reports it is playing.
                if (km.inKeyguardRestrictedInputMode()) {
                    myHandler.sendEmptyMessageDelayed(CHECK_SHOWN, HALF_SECOND);
                } else {
                    mVideoView.seekTo(mPlayedTime);
                    mVideoView.start();
                    if (mVideoView.isPlaying()) {
                        mLoadingLayout.setVisibility(View.GONE);
                    }
                }
                break;
            }
            // Sent from the timer thread, so the back button is hidden here on the handler thread
            // instead.
            case HIDDEN: {
                Log.i(TAG, "handleMessage HIDDEN");
                mButtonBack.setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }
        Log.i(TAG, "handleMessage out");
    }

    /**
     * While the view is not stopped, a touch shows the media controller and brings back the back
     * button; the event is still passed to the superclass in every case.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i(TAG, "onTouchEvent in");
        // show controller
        if (mMediaController == null) {
            return super.onTouchEvent(event);
        }
        if (!isFinishing() && !mVideoView.getIsStop()) {
            try {
                if (!mMediaController.isShowing()) {
                    Log.i(TAG, "onTouchEvent 2");
                    mMediaController.show();
                }
            } catch (RuntimeException e) {
                Log.i(TAG, "onTouchEvent RuntimeException");
            }

            // A new hide timer is started only when the button is hidden, so touches while it is
            // already visible do not schedule more hides.
            if (!mButtonBack.isShown()) {
                Log.i(TAG, "onTouchEvent 3");
                mButtonBack.setVisibility(View.VISIBLE);
                startHideMoveTimer();
            }
            Log.i(TAG, "onTouchEvent out");
            return super.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    /**
     * The task runs on the Timer's own thread, so it does not touch views and only sends HIDDEN to
     * myHandler; each call creates a new Timer.
     */
    public void startHideMoveTimer() {
        Log.i(TAG, "startHideMoveTimer IN");
        mTimer = new Timer("Scheduler 1s for HideBackButton");
        TimerTask lHideTask = new TimerTask() {
            public void run() {
                Log.i(TAG, "startHideMoveTimer run");
                myHandler.sendEmptyMessage(HIDDEN);
            }
        };
        mTimer.schedule(lHideTask, TIME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause in");
        // Coming from the back button or back key, the view is already stopping, so only the flag
        // is reset.
        if (isBack) {
            isBack = false;
        } else {
            // The position is saved before pausing so onResume can seek back to it.
            if (!mVideoView.getIsStop()) {
                mPlayedTime = mVideoView.getCurrentPosition();
                mVideoView.pause();
            }
            Log.i(TAG, "onPause out");
        }
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume in");
        // The overlay is shown on every resume and stays up until the view reports it is playing
        // or the prepared callback hides it.
        mLoadingLayout.setVisibility(View.VISIBLE);
        // If the keyguard is restricting input, the resume is deferred to the CHECK_SHOWN polling
        // instead of starting playback at once.
        if (km.inKeyguardRestrictedInputMode()) {
            //screen is locked, check again later
            Log.i(TAG, "onResume Screen Lock");
            myHandler.sendEmptyMessageDelayed(CHECK_SHOWN, HALF_SECOND);
            super.onResume();
        } else {

            // Seeks to the saved position before starting; on the first resume after onCreate this
            // is 0.
            mVideoView.seekTo(mPlayedTime);
            //screen is unlocked, resume playing
            mVideoView.start();
            if (mVideoView.isPlaying()) {
                mLoadingLayout.setVisibility(View.GONE);
            }
            Log.i(TAG, "onResume out");
            super.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy in");
        super.onDestroy();
        // The controller is hidden and set to null so later touches fall through to the superclass
        // branch of onTouchEvent.
        mMediaController.hide();
        mMediaController = null;
        // Does nothing if the back button, back key, error or completion already stopped the view.
        stopPlayback();
        Log.i(TAG, "onDestroy out");
    }

    /**
     * Reads the current display size and reserves a quarter of the height for the controls, for
     * example 1920 x 1080 gives controlHeight 270.
     */
    private void getScreenSize() { // get screen size
        Log.i(TAG, "getScreenSize in");
        Display dl = getWindowManager().getDefaultDisplay();
        screenHeight = dl.getHeight();
        screenWidth = dl.getWidth();
        controlHeight = screenHeight / 4;
        Log.i(TAG, "screenWidth: " + screenWidth + " screenHeight: " + screenHeight + "controlHeight: " + controlHeight);
        Log.i(TAG, "getScreenSize out");
    }

    private void hideController() {     //hide controller
        Log.i(TAG, "hideController in");
        if (controler.isShowing()) {
            Log.i(TAG, "hideController 1");
            controler.update(0, 0, 0, 0);
            mButtonBack.setVisibility(View.GONE);
            isControllerShow = false;
        }
        Log.i(TAG, "hideController out");
    }

    private void hideControllerDelay() {
        myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, DELAY_TIME);
    }

    private void showController() {
        Log.i(TAG, "showController in");
        controler.update(0, 0, screenWidth, controlHeight);
        mButtonBack.setVisibility(View.VISIBLE);
        isControllerShow = true;
        myHandler.sendEmptyMessage(PROGRESS_CHANGED);
        Log.i(TAG, "showController out");
    }

    private void cancelDelayHide() {
        myHandler.removeMessages(HIDE_CONTROLER);
    }

    /**
     * Formats a byte count, for example 512000 gives 500.0 and "500.0K", and 3145728 gives 3072 K,
     * which is not below 1024, so it becomes "3.00M"; exactly 1048576 bytes gives "1.00M".
     */
    public String makeFlowValueText(long value) {

        Double dflowValue = (double) value / ONE_KILO;
        String strSizeUnit;
        DecimalFormat df;
        Log.i(TAG, "makeFlowValueText() IN");
        if (dflowValue < ONE_KILO) {
            strSizeUnit = "K";
            df = new DecimalFormat("0.0");
        } else {
            dflowValue /= ONE_KILO;
            strSizeUnit = "M";
            df = new DecimalFormat("0.00");
        }
        Log.i(TAG, "makeFlowValueText() OUT");
        return new String(df.format(dflowValue) + strSizeUnit);
    }

    @Override
    public void onConfigurationChanged(Configuration mConfiguration) {
        Log.i(TAG, "onConfigurationChanged in");
        super.onConfigurationChanged(mConfiguration);
    }

    /**
     * Stretches the video to the stored screen size and adds the full-screen flag to the window
     * again.
     */
    private void setVideoScale() {
        Log.i(TAG, "screenWidth: " + screenWidth + " screenHeight: " + screenHeight);
        mVideoView.setVideoScale(screenWidth, screenHeight);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The stop flag is set at once on the calling thread, so a second call, such as the back
     * button followed by onDestroy, starts no second stop thread.
     */
    public void stopPlayback() {
        Log.i(TAG, "stopPlayback() IN");
        if (!mVideoView.getIsStop()) {
            mVideoView.setIsStop(true);
            // The view's stopPlayback runs on its own thread, and the error flag is passed along;
            // if it throws an Exception or OutOfMemoryError, the flag is cleared so a later call
            // can try again.
            new Thread() {
                @Override
                public void run() {
                    Log.i(TAG, "stopPlayback() run() IN");
                    try {
                        mVideoView.stopPlayback(mVideoPlayError);
                    } catch (OutOfMemoryError e) {
                        mVideoView.setIsStop(false);
                    } catch (Exception e) {
                        mVideoView.setIsStop(false);
                    }
                    Log.i(TAG, "stopPlayback() run() OUT");

                }
            }.start();
        }
        Log.i(TAG, "stopPlayback() OUT");
    }

    /**
     * isBack is set before finish() so onPause does not save a position; the slide-out animation
     * replaces the default transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopPlayback();
        isBack = true;
        finish();
        overridePendingTransition(R.anim.anim_activity_push_left_in,
                R.anim.anim_activity_push_right_out);
    }



    /**
     * Holds the activity only weakly so delayed or timer messages still queued do not keep a
     * destroyed activity alive; once it has been collected, messages are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<VideoPlayer> mActivity;

        public MyHandler(VideoPlayer activity) {
            mActivity = new WeakReference<VideoPlayer>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            VideoPlayer activity = mActivity.get();
            if (activity != null) {
                if (mActivity.get() != null) {
                    mActivity.get().handleMessage(msg);
                }
            }
        }
    }
}
