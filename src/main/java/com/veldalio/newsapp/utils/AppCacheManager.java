package com.veldalio.newsapp.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldalio.newsapp.ThisNewsApp;
import com.veldalio.utils.image.ImageBank;

import java.io.File;

/**
 * Size and clearing of the app's caches: the cache directories (news lists, articles kept for
 * offline reading, the image loader's disk cache, the web view cache), the web pages' app cache
 * (WebActivity's "webcache") and ImageBank's image files. Favourites and history are kept.
 */
public class AppCacheManager {
    private static final String WEB_APP_CACHE_DIRNAME = "webcache";

    /**
     * getExternalCacheDir gives null when shared storage is unavailable. sizeOf and deleteContents
     * treat null as empty.
     */
    private static File[] cacheDirs(Context context) {
        return new File[] { context.getCacheDir(), context.getExternalCacheDir(),
                new File(context.getFilesDir(), WEB_APP_CACHE_DIRNAME) };
    }

    /**
     * @return the size in bytes
     */
    public static long getCacheSize(Context context) {
        long size = 0;
        for (File dir : cacheDirs(context)) {
            size += sizeOf(dir);
        }
        // ImageBank reports kilobytes
        return size + ImageBank.getInstance().getCacheSize() * 1024;
    }

    /**
     * Runs off the main thread (SettingsActivity).
     */
    public static void cleanCache(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        File imageDir = null;
        if (loader.isInited()) {
            loader.clearMemoryCache();
            // the loader empties its own disk cache, so its journal stays valid
            loader.clearDiskCache();
            // Passed as keep, so the file sweep leaves the loader's directory to the loader.
            imageDir = loader.getDiskCache().getDirectory();
        }
        ThisNewsApp.clearImageCache();
        // The web view's cache databases are removed by name through the context.
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        for (File dir : cacheDirs(context)) {
            deleteContents(dir, imageDir);
        }
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null on an I/O error or a directory that can't be read. That counts as 0
        // bytes.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += sizeOf(f);
            }
        }
        return size;
    }

    private static void deleteContents(File dir, File keep) {
        File[] files = (dir == null) ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // keep is checked at every depth, so the loader's directory is skipped wherever it
            // sits under a cache dir.
            if (f.equals(keep)) {
                continue;
            }
            if (f.isDirectory()) {
                // The subdirectory is emptied first because File.delete fails on a directory that
                // still has entries.
                deleteContents(f, keep);
            }
            f.delete();
        }
    }
}
