package com.veldalio.utils;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.view.LayoutInflater;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Static access to resources and services. setContext must be called before any method that uses
 * mContext, or that method throws NullPointerException.
 */
public final class ResourceHelper {
    public static Context activityContext;
    private static Context mContext;

    public static void setContext(final Context value) {
        mContext = value;
    }

    /*
     * Gets string by resource id.
     */
    public static String getString(final int resourceId) {
        return mContext.getString(resourceId);
    }

    /*
     * Gets a color by resource id.
     */
    public static int getColor(final int resourceId) {
        return mContext.getResources().getColor(resourceId);
    }

    /*
     * Gets location manager service.
     */
    public static LocationManager getLocationManager() {
        return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /*
     * Gets LayoutInflater which is used for expanding layout xml into controls
     * in runtime.
     */
    public static LayoutInflater getLayoutInflater() {
        // The activity context, if set, is preferred for inflation. The stored context is the
        // fallback.
        return LayoutInflater.from(activityContext == null ? mContext : activityContext);
    }

    /*
     * Gets package manager which is used for accessing package informations.
     */
    public static PackageManager getPackageManager() {
        return mContext.getPackageManager();
    }

    /*
     * Gets ContentResolver which is used for accessing content providers.
     */
    public static ContentResolver getContentResolver() {
        return mContext.getContentResolver();
    }

    /*
     * Gets NotificationManager.
     */
    public static NotificationManager getNotificationManager() {
        return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /*
     * Starts activity specified by intent.
     */
    public static void startActivity(final Context context, final Intent intent) {
        context.startActivity(intent);
    }

    /*
     * Starts activity specified by uri.
     */
    public static void startActivity(final Context context, final String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        ResourceHelper.startActivity(context, intent);
    }

    /**
     * Opens a map application at the given location with a search query.
     *
     * @param latitude
     * @param longitude
     * @param query
     */
    @SuppressLint("DefaultLocale")
    public static void viewMap(final Context context, final double latitude, final double longitude, final String query) {
        // The coordinates are written with six decimals and a point, whatever the device locale.
        // The query is put into the URI as it is, without encoding.
        ResourceHelper.startActivity(context, String.format(Locale.US, "geo:%1$.6f,%2$.6f?q=%3$s", latitude, longitude, query));
    }

    /**
     * Helper method to make call.
     *
     * @param phoneNumber
     *            The phone number of the call to make
     */
    public static void makeCall(final Context context, final String phoneNumber) {
        ResourceHelper.startActivity(context, String.format("tel:%s", phoneNumber));
    }

    /*
     * Gets drawable by resource id.
     */
    public static Drawable getDrawable(final int resourceId) {
        Drawable ret = null;
        try {
            // A missing resource returns null instead of throwing.
            ret = mContext.getResources().getDrawable(resourceId);
        } catch (Resources.NotFoundException e) {
        }
        return ret;
    }

    /*
     * Gets string stored in asset file.
     */
    public static String getStringFromFile(final String fileName) {
        String ret = null;
        try {
            InputStream is = mContext.getAssets().open(fileName);
            // available() is used as the full file size, and a single read() fills the buffer. A
            // short read would leave the end zero-filled.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            ret = new String(buffer, "UTF-8");
        } catch (IOException e) {
        }
        return ret;
    }

    /*
     * Gets bitmap from asset.
     */
    public static Bitmap getBitmapFromAsset(final String strName) {
        Bitmap ret = null;
        try {
            InputStream is = mContext.getAssets().open(strName);
            ret = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
        }
        return ret;
    }

    /*
     * Gets bitmap from file.
     */
    public static Bitmap getBitmapFromFile(final String strName) {
        Bitmap ret = null;
        try {
            InputStream is = mContext.openFileInput(strName);
            ret = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
        }
        return ret;
    }

    /*
     * Gets bitmap from resource.
     */
    public static Bitmap getBitmapFromResource(final int aResourceId) {
        Drawable d = mContext.getResources().getDrawable(aResourceId);
        // This throws ClassCastException if the resource is not a bitmap drawable, for example a
        // vector or a shape.
        BitmapDrawable bmpDrawable = (BitmapDrawable) d;

        return bmpDrawable.getBitmap();
    }

    /**
     * Converts drawable to a byte array.
     *
     * @param drawable
     *            Drawable to change to byte[]
     * @return byte[] raw bytes of an image
     */
    public static byte[] bytesFromDrawable(final Drawable drawable) {
        byte[] imageBytes = null;
        try {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Recompressing as JPEG drops transparency, even at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            imageBytes = stream.toByteArray();
            stream.close();
        } catch (IOException e) {
        }

        return imageBytes;
    }
}
