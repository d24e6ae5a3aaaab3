/*
 * Shows the launch screen: staggered fades on the logo, a side image, the slogan and an ad, plus
 * an ad picture fetched through the app's NewsService and loaded with Picasso. When the activity
 * is not opened with a true "from_main" extra, onStart refreshes init data and onResume arms a
 * five-second timer. Both paths call packup, and navigateToNext, guarded by alreadyStarted, opens
 * either the guide on first run or FrameworkActivity once. When opened with "from_main" true,
 * analytics, the data refresh and navigation are skipped, and back only closes the screen with a
 * slide transition.
 */
package com.veldalio.newsapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.InstrumentedActivity;

import com.veldalio.newsapp.api.NewsService;
import com.veldalio.newsapp.api.common.BaseResponse;
import com.veldalio.newsapp.api.model.Ad;
import com.veldalio.newsapp.init.AppInitData;
import com.veldalio.newsapp.init.InitManager;
import com.veldalio.newsapp.ui.GuideActivity;
import com.veldalio.newsapp.ui.WebActivity;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends InstrumentedActivity {
    public static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Delay in milliseconds (5 × 1000 = 5000) that packup waits before calling navigateToNext.
     */
    private final static int MAX_LOADING_TIME_SPAN = 1000 * 5;

    private AppAdManager appAdManager;
    private ImageView imageViewAd;

    /**
     * Set inside synchronized navigateToNext so that the several packup timers launch the next
     * screen only once. There is one timer per onResume and one per finished data update.
     */
    private boolean alreadyStarted = false;

    /**
     * Read from the "from_main" extra in onCreate. True means the launch flow is bypassed:
     * analytics, the data refresh, timed navigation and the process exit on back.
     */
    private boolean from_main_act = false;
    
    private RelativeLayout llSplash;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_splash);

        Intent intent = getIntent();
        if (intent != null) {
            from_main_act = intent.getBooleanExtra("from_main", false);
        }
        
        // Used only as the view whose postDelayed runs the packup timer.
        llSplash = (RelativeLayout) findViewById(R.id.splash);

        // Animations start before the ad request, so they run while the network call is pending.
        // The ad picture is put into splash_ad whenever the response arrives.
        startSplashAnim();
        loadSplash();
        if (!from_main_act) {
            MobclickAgent.updateOnlineConfig(this);
        }
    }

    private void loadSplash() {
        imageViewAd = (ImageView) findViewById(R.id.image_ad);

        NewsService.AdResponseListener responseListener = new NewsService.AdResponseListener() {

            @Override
            public void onResponse(Exception error, BaseResponse response) {
                Log.w(TAG, "loadAdFromNetwork response");

                // On an error or a null ad nothing is loaded and no retry is made.
                if (error == null) {
                    Ad ad = (Ad) response.obj;
                    if (ad != null) {
                        // Placeholder and error both use splash_default, so a slow or failed
                        // download shows the default splash image.
                        Picasso
                        .with(SplashActivity.this)
                        .load(ad.getAdPic())
                        .placeholder(R.drawable.splash_default)
                        .error(R.drawable.splash_default)
                        .into((ImageView) findViewById(R.id.splash_ad));
                    }
                }
            }
        };

        ThisNewsApp mainApp = (ThisNewsApp) getApplication();
        mainApp.getNewsService().getAd(responseListener);
    }

    @SuppressLint("NewApi")
    private void startSplashAnim() {

        final ImageView imageLogo = (ImageView) findViewById(R.id.splash_logo);

        // true makes both fades share the set's interpolator. anim1 runs from 0 to 500 ms and
        // anim2 from 1000 to 1500 ms. anim2 keeps its end state via fillAfter until onAnimationEnd
        // removes the logo with GONE.
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation anim1 = new AlphaAnimation(0.0f, 1.0f);
        anim1.setDuration(500);
        AlphaAnimation anim2 = new AlphaAnimation(1.0f, 0.0f);
        anim2.setDuration(500);
        anim2.setStartOffset(1000);
        
        anim2.setFillAfter(true);
        anim2.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
            	imageLogo.setVisibility(View.GONE);
            }
        });
        set.addAnimation(anim1);
        set.addAnimation(anim2);
        

        imageLogo.startAnimation(set);

        // The side image fades out from 1000 to 1500 ms, in step with the logo's fade-out, and is
        // then removed from layout with GONE.
        final ImageView rightText = (ImageView) findViewById(R.id.image_right);
        AlphaAnimation anim_right = new AlphaAnimation(1.0f, 0.0f);
        anim_right.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                rightText.setVisibility(View.GONE);
            }
        });
        anim_right.setDuration(500);
        anim_right.setStartOffset(1000);
        rightText.startAnimation(anim_right);

        // The slogan fades in from 2000 to 2500 ms and the ad from 2500 to 3000 ms, so both come
        // after the logo's fade-out. Each view is set VISIBLE from its onAnimationStart.
        final ImageView splashSlogan = (ImageView) findViewById(R.id.splash_slogan);
        AlphaAnimation anim_slogan = new AlphaAnimation(0.0f, 1.0f);
        anim_slogan.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                splashSlogan.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        anim_slogan.setDuration(500);
        anim_slogan.setStartOffset(2000);
        splashSlogan.startAnimation(anim_slogan);
        
        final ImageView splashAd = (ImageView) findViewById(R.id.splash_ad);
        AlphaAnimation anim_ad = new AlphaAnimation(0.0f, 1.0f);
        anim_ad.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                splashAd.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        anim_ad.setDuration(500);
        anim_ad.setStartOffset(2500);
        splashAd.startAnimation(anim_ad);
    }

    /**
     * Builds a clickable app ad in image_ad from AppAdManager. The view is hidden first; a
     * Runnable posted with zero delay then runs on a later pass of the main loop, loads the ad,
     * wires the click and shows the view again.
     */
    private void initAdView() {
        imageViewAd = (ImageView) findViewById(R.id.image_ad);
        appAdManager = new AppAdManager(this);
        long delay = 0;
        imageViewAd.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final Ad appAd = appAdManager.loadAppAd(imageViewAd);
                imageViewAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A non-empty URL opens the ad through an ACTION_VIEW intent. With no URL,
                        // the click closes the screen only when it was opened from the main
                        // activity, and otherwise does nothing.
                        if (appAd.getUrl() != null && !"".equals(appAd.getUrl())) {
                            gotoWebApp(appAd);
                        } else {
                            if (from_main_act) {
                                finish();
                            }

                        }

                    }

                    private void gotoWebActivity(Ad appAd) {
                        Intent intent = new Intent(SplashActivity.this, WebActivity.class);
                        if (!appAd.getUrl().startsWith("http://")) {
                            appAd.setUrl("http://" + appAd.getUrl());
                        }
                        intent.putExtra("url", appAd.getUrl());
                        startActivity(intent);
                    }

                    private void gotoWebApp(Ad appAd) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        // Same scheme prefixing as gotoWebActivity; the resulting URI goes to
                        // whatever app handles VIEW for it.
                        if (!appAd.getUrl().startsWith("http://")) {
                            appAd.setUrl("http://" + appAd.getUrl());
                        }
                        Uri contentUrl = Uri.parse(appAd.getUrl());
                        intent.setData(contentUrl);
                        startActivity(intent);
                    }
                });
                imageViewAd.setVisibility(View.VISIBLE);
            }
        }, delay);

    }

    @Override
    public void finish() {
        // Every finish applies the push transition after closing. In navigateToNext this call
        // comes after the loading transition has already been set.
        super.finish();
        overridePendingTransition(R.anim.anim_activity_push_right_in, R.anim.anim_activity_push_left_out);
    }

    synchronized void navigateToNext() {
        if (!alreadyStarted) {
            Log.i(TAG, "Start FragmentActivity");

            Intent intent;
            alreadyStarted = true;
            // isFirstRun picks the target: true shows GuideActivity, false goes straight to
            // FrameworkActivity.
            if (!InitManager.getInstance(this).isFirstRun()) {
                intent = new Intent(SplashActivity.this, FrameworkActivity.class);
                startActivity(intent);
            } else {
                intent = new Intent(SplashActivity.this, GuideActivity.class);
                startActivity(intent);
            }
            overridePendingTransition(R.anim.anim_loading_in, R.anim.anim_loading_out);
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("zl", "This is onStart()");
        if (!from_main_act) {
            // The refreshed data itself is not used here. Success only starts another five-second
            // packup timer; on error nothing is scheduled, and the timer from onResume still
            // navigates.
            InitManager.getInstance(this).updateDataFormNetwork(new InitManager.UpdateDatabaseListener() {
                @Override
                public void onUpdateFinished(AppInitData appInitData) {
                    packup();
                }

                @Override
                public void onError(Exception e) {
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!from_main_act) {
            MobclickAgent.onResume(this);
            // Each resume arms a new five-second timer without cancelling earlier ones, and
            // alreadyStarted drops the repeats.
            packup();
        }

    }

    private void packup() {
        // Posting on the splash layout runs navigateToNext on the main thread after the delay.
        llSplash.postDelayed(new Runnable() {

            @Override
            public void run() {
                navigateToNext();
            }
        }, MAX_LOADING_TIME_SPAN);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!from_main_act) {
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When opened from inside the app, back closes the screen with the slide transition. From
        // launch, the process is ended with System.exit(0) after the activity has finished.
        if (from_main_act) {
            overridePendingTransition(R.anim.anim_activity_push_right_in, R.anim.anim_activity_push_left_out);
        } else {
            System.exit(0);
        }
    }
}
