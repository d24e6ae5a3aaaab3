/*
 * Shows the last saved app advertisement and refreshes it from the server in the background.
 * loadAppAd restores the ad fields from SharedPreferences and the JPEG kept in the app's files
 * directory, shows the image, then asks the news service for the current ad. If the picture or
 * link differs, or the file is missing, a worker thread downloads the picture into the same file
 * and sends a message whose handler then stores the new fields. A newly fetched ad only appears on
 * a later loadAppAd call. loadAppAd must run before the network callback, because it sets
 * adImageFile, preferencesAd and appAd, which the later steps read.
 */
package com.veldalio.newsapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.veldalio.newsapp.api.NewsService;
import com.veldalio.newsapp.api.common.BaseResponse;
import com.veldalio.newsapp.api.model.Ad;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppAdManager {
    private static final String PS_NAME_AD = "app_ps_ad";
    private static final String APP_AD_TITLE = "app_ad_title";
    private static final String APP_AD_PIC = "app_ad_pic";
    private static final String APP_AD_DESCRIPTION = "app_ad_descriptiong";
    private static final String APP_AD_URL = "app_ad_url";
    /**
     * Sent by the download thread once the image file is written; the handler ignores every other
     * message code.
     */
    protected static final int DOWNLOAD_IMAGE_OK = 0;
    private static final String APP_AD_IMAGE_FILE_NAME = "ad.jpg";
    private static final String TAG = AppAdManager.class.getSimpleName();

    /**
     * Opened by recoverAd and reused by saveAd, so saveAd needs recoverAd to have run first.
     */
    private SharedPreferences preferencesAd;
    /**
     * The ad restored at load time; needUpdateAd compares incoming ads against it, and saveAd does
     * not replace it.
     */
    private Ad appAd;
    private Activity context;
    private Bitmap appAdBitmap;
    /**
     * One fixed file is both read for display and overwritten by each new download.
     */
    private File adImageFile = null;

    private SavaHandler handler = null;

    public AppAdManager(Activity context) {
        this.context = context;
        // A Handler built with no looper argument binds to the constructing thread's looper, so
        // saveAd runs on that thread.
        handler = new SavaHandler(this);
    }

    /**
     * Returns the restored ad right away, before the network request has answered; the network
     * result only changes what is stored.
     */
    public Ad loadAppAd(ImageView imageViewAd) {
        // 获取应用专属文件地址
        adImageFile = new File(context.getFilesDir(), APP_AD_IMAGE_FILE_NAME);
        Log.w(TAG, adImageFile.getName());

        // 尝试显示上次存储的广告数据
        appAd = recoverAd();
        // The image is shown only when the restored fields pass isOk; a missing or undecodable
        // file leaves the view as it was.
        if (appAd.isOk()) {
            appAdBitmap = getAdBitmap();
            Log.w(TAG, "appAdBitmap:" + appAdBitmap);
            if (appAdBitmap != null) {
                imageViewAd.setImageBitmap(appAdBitmap);
            }
        }

        // 从网络加载并刷新
        loadAdFromNetwork();

        return appAd;
    }

    /**
     * 从本地文件读取广告图片,失败则返回null
     */
    private Bitmap getAdBitmap() {
        // Returns null when the file is absent, cannot be read or does not decode as an image.
        Bitmap bitmap = null;
        try {
            byte[] data = getImageFromFile(getAdImageFileName());
            if (data != null) {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    /**
     * Before any ad has been saved the file does not exist, giving FileNotFoundException and a
     * null result.
     */
    private byte[] getImageFromFile(String imgFileName) {
        byte[] data = null;
        try {
            data = readStream(new FileInputStream(new File(imgFileName)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;

    }

    private String getAdImageFileName() {
        return adImageFile.getPath();
    }

    /**
     * 从本地历史数据中恢复Ad数据结构
     */
    private Ad recoverAd() {
        preferencesAd = context.getSharedPreferences(PS_NAME_AD,
                Context.MODE_PRIVATE);
        Ad ad = new Ad();
        // Keys not yet saved fall back to the default value given here instead of failing.
        ad.setTitle(preferencesAd.getString(APP_AD_TITLE, ""));
        ad.setAdPic(preferencesAd.getString(APP_AD_PIC, ""));
        ad.setDescription(preferencesAd.getString(APP_AD_DESCRIPTION, ""));
        ad.setUrl(preferencesAd.getString(APP_AD_URL, ""));

        Log.w(TAG, ad.toString());
        return ad;
    }

    /**
     * 通过图片的url返回图片的byte[]数据
     */
    public byte[] getImage(String imgUrl) throws Exception {
        // Only a 5-second connect timeout is set; any status other than 200 returns null.
        URL url = new URL(imgUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        InputStream inStream = conn.getInputStream();
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            return readStream(inStream);
        }
        return null;
    }

    /**
     * 通过求情图片的url，得到图片的流
     */
    public InputStream getImageStream(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            return conn.getInputStream();
        }
        return null;
    }

    /**
     * 将流转换为byte[]数组
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 80; failures surface as exceptions, since the
     * result is always true.
     */
    public boolean saveFile(Bitmap bm, String fileName) throws IOException {
        File file = new File(fileName);
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(file));
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        return true;
    }

    private void loadAdFromNetwork() {
        NewsService.AdResponseListener listener = new NewsService.AdResponseListener() {
            @Override
            public void onResponse(Exception error, BaseResponse response) {
                Log.w(TAG, "loadAdFromNetwork response");
                if (error == null) {
                    Ad ad = (Ad) response.obj;
                    if (ad != null) {
                        Log.w(TAG, "loadAdFromNetwork saveAd" + ad.toString());
                        uploadAdImage(ad);
                    }
                }
            }
        };
        ((ThisNewsApp) context.getApplication()).getNewsService().getAd(
                listener);
    }

    /**
     * The download runs off the calling thread, and the message is sent only on success, so a
     * failed download leaves stored fields unchanged and the next launch tries again.
     */
    private void uploadAdImage(final Ad ad) {
        if (ad != null && needUpdateAd(ad)) {
            new Thread() {
                public void run() {
                    super.run();

                    if (downloadAdImage(ad.getAdPic())) {
                        Log.w(TAG, "downloadAdImage ok");
                        Message msg = handler.obtainMessage();
                        msg.what = DOWNLOAD_IMAGE_OK;
                        msg.obj = ad;
                        handler.sendMessage(msg);
                    }
                };
            }.start();
        }
    }

    /**
     * Fields are saved only after the image file is written, keeping the stored text and picture
     * matched; commit writes synchronously.
     */
    private void saveAd(Ad ad) {
        if (ad != null) {
            SharedPreferences.Editor editor = preferencesAd.edit();
            editor.putString(APP_AD_TITLE, ad.getTitle());
            editor.putString(APP_AD_PIC, ad.getAdPic());
            editor.putString(APP_AD_DESCRIPTION, ad.getDescription());
            editor.putString(APP_AD_URL, ad.getUrl());
            editor.commit();
            Log.w(TAG, "DOWNLOAD_IMAGE_OK saveAd OK");
        }
    }

    /**
     * 从网络加载图片保存在本地的文件
     */
    private boolean downloadAdImage(String adPic) {
        Bitmap bitmap = null;
        boolean result = false;
        byte[] data;
        try {
            data = getImage(adPic);
            if (data != null) {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                result = saveFile(bitmap, getAdImageFileName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Example: same picture but a new link url returns true, so the picture is downloaded again
     * even though it matches.
     */
    private boolean needUpdateAd(Ad ad) {
        if (adImageFile.exists()) {
            Log.w(TAG, "adImageFile.exists() = " + adImageFile.exists());
        }
        if (appAd.getAdPic().equals(ad.getAdPic())) {
            Log.w(TAG,
                    "this.appAd.getAdPic().equals(ad.getAdPic()) = "
                            + appAd.getAdPic().equals(ad.getAdPic()));
        }
        if (appAd.getUrl().equals(ad.getUrl())) {
            Log.w(TAG,
                    "this.appAd.getUrl().equals(ad.getUrl()) = "
                            + appAd.getUrl().equals(ad.getUrl()));
        }
        // The checks above only log; this combined test alone decides the result.
        if ((adImageFile.exists())
                && (appAd.getAdPic().equals(ad.getAdPic()))
                && (appAd.getUrl().equals(ad.getUrl()))) {
            Log.w(TAG, "needUpdateAd false");
            return false;
        } else {
            Log.w(TAG, "needUpdateAd true");
            return true;
        }
    }

    /**
     * After recycle the bitmap can no longer be drawn, so call this only once the view stops
     * showing it.
     */
    public void close() {
        if (appAdBitmap != null) {
            if (!appAdBitmap.isRecycled()) {
                Log.w(TAG, "close appAdBitmap.recycle()");
                appAdBitmap.recycle();
            }
        }
    }

    private static class SavaHandler extends Handler {

        /**
         * A weak reference keeps a pending message from holding the manager and its activity; if
         * the manager is collected, the message is dropped.
         */
        private WeakReference<AppAdManager> wr = null;

        public SavaHandler(AppAdManager appAdManager) {
            wr = new WeakReference<AppAdManager>(appAdManager);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DOWNLOAD_IMAGE_OK) {
                AppAdManager manager = wr.get();
                if (manager != null) {
                    manager.saveAd((Ad) msg.obj);
                }
            }
            super.handleMessage(msg);
        }

    }

}
