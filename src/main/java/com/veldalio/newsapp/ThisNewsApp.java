/*
 * Sets up process-wide helpers when the app starts: the Universal Image Loader, resource and
 * preference helpers, ImageBank with its Wi-Fi-only image flag, device info and push. Other code
 * reaches a single lazily built NewsService through getNewsService. It also uses static helpers
 * that forward image work to ImageBank or show and hide the soft keyboard. The nested SETTINGS
 * class reads and writes the push and Wi-Fi-only flags in the newsapp_settings preferences file,
 * the same file initUtilities reads at startup.
 */
package com.veldalio.newsapp;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.veldalio.newsapp.api.NewsService;
import com.veldalio.utils.DeviceInfo;
import com.veldalio.utils.PreferenceHelper;
import com.veldalio.utils.ResourceHelper;
import com.veldalio.utils.image.ImageBank;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ThisNewsApp extends Application {

    public static final String PREFERENCESNAME = "newsapp";

    public static final String INITIALIZE_VERSION = "initialize_version";

    public static final String KEY_MEDIALASTREQUESTTIME = "last_request";
    public static final String KEY_MEDIAREQUESTINTERVAL = "media_request_interval";

    public NewsService mNewsService = null;

    /**
     * Static, so the value is shared across the whole process rather than held by the Application
     * instance.
     */
    public static String mCurrentNewsListCategory = null;

    @Override
    public void onCreate() {

        initUtilities();

        super.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Reads versionName from the app's own PackageInfo. A NameNotFoundException surfaces as the
     * declared Exception, which getNewsService swallows.
     */
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        return packInfo.versionName;
    }

    private void initUtilities() {

        initImageLoader(this);
        ResourceHelper.setContext(this);
        PreferenceHelper.init(this);
        ImageBank.getInstance().init(this);
        // Runs after ImageBank.init, so the stored flag is applied to the bank that was just set
        // up; it defaults to false. It reads the same file and key that SETTINGS writes.
        setOnlyWifiGetImageFromNetwork(getSharedPreferences(SETTINGS.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getBoolean(SETTINGS.ONLY_WIFI_LOAD_IMAGE, false));
        DeviceInfo.init(this);
        initJPush();
    }

    private void initJPush() {

        // Debug mode is switched on before init, and both run once per process start from
        // onCreate.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    public static void setImage(final String url, final ImageView view, String defaultImgName, int defaultWidth, int defaultHeight, final int radius, int maxSize) {

        ImageBank.getInstance().setImage(url, view, defaultImgName, defaultWidth, defaultHeight, radius, maxSize);
    }

    public static void cacheImage(String url, String defaultImgName, int defaultWidth, int defaultHeight, int radius) {

        ImageBank.getInstance().cacheImage(url, defaultImgName, defaultWidth, defaultHeight, radius);
    }

    public static void setOnlyWifiGetImageFromNetwork(boolean canGetImageFromNetwork) {

        ImageBank.getInstance().setOnlyWifiGetImageFromNetwork(canGetImageFromNetwork);
    }

    /**
     * Does nothing for a null view or a missing input service. Showing requests focus first
     * because showSoftInput acts on the focused view. Hiding uses the view's window token with no
     * flags.
     */
    public static void dispSoftMethodInput(Context context, View v, boolean isdisp) {

        if (v != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (isdisp) {
                    v.requestFocus();
                    imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                }
            }
        }
    }

    /**
     * Synchronized lazy creation: the first call builds one NewsService and later calls return the
     * same instance. If the version name cannot be read, the service gets an empty string instead.
     */
    public synchronized NewsService getNewsService() {
        if (mNewsService == null) {
            String versionName = "";
            try {
                versionName = getVersionName();
            } catch (Exception e) {

            }
            mNewsService = new NewsService(this, versionName);
        }
        return mNewsService;
    }

    public static void setGifImage(String url, ImageView view, String defaultImgName, int defaultWidth, int defaultHeight, int radius, int maxSize) {
        ImageBank.getInstance().setGifImage(url, view, defaultImgName, defaultWidth, defaultHeight, radius, maxSize);
    }

    public static void initImageLoader(Context context) {
        // Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2), and only one size per image
        // is kept in memory. Disk files are named by the MD5 of the URI, and the disk cache is
        // capped at 50 × 1024 × 1024 = 52,428,800 bytes. LIFO serves the newest queued requests
        // first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    public static void clearImageCache() {
        Log.e("gg", "clearImageCache");
        ImageBank.getInstance().cleanCache();

    }

    /**
     * Its methods are instance methods, so callers need a SETTINGS object even though it holds no
     * fields. Reads default to false when a key is absent.
     */
    public static class SETTINGS {
        public static final String PREFERENCES_NAME = "newsapp_settings";
        public static final String ONLY_WIFI_LOAD_IMAGE = "com.selvara.newsap.settings.nowifi_load_imgs";
        public static final String MSG_PUSH = "com.selvara.newsap.settings.push_msg";

        public boolean isPushMessage(Context context) {

            SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            return sp.getBoolean(MSG_PUSH, false);
        }

        public void setIsPushMessage(Context context, boolean isPushMessage) {
            SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            // commit writes synchronously, and its boolean result is ignored here and in
            // setIsOnlyWiFiLoadImages.
            sp.edit().putBoolean(MSG_PUSH, isPushMessage).commit();
        }

        public boolean isOnlyWiFiLoadImages(Context context) {
            SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            return sp.getBoolean(ONLY_WIFI_LOAD_IMAGE, false);
        }

        public void setIsOnlyWiFiLoadImages(Context context, boolean noWifiForImage) {
            SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            sp.edit().putBoolean(ONLY_WIFI_LOAD_IMAGE, noWifiForImage).commit();
        }

    }

}
