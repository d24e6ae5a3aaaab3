package com.veldalio.newsapp;

import android.content.Context;

import com.veldalio.newsapp.api.response.NewsListResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the last news list of each channel as a Java-serialized NewsListResponse under the app
 * cache directory, for showing when the network fails.
 */
public class NewsListCache {
    private Context context;

    public NewsListCache(Context context) {
        this.context = context;
    }

    /**
     * Overwrites the earlier list of the same channel.
     */
    public void saveNewsListResponse(String channelId, NewsListResponse response) {
        ObjectOutputStream out = null;
        try {
            // With append false the file is truncated, so the new list replaces the old one.
            out = new ObjectOutputStream(new FileOutputStream(genCacheFile(channelId), false));
            // NewsListResponse and everything it holds must stay Serializable. A failed write is
            // only printed, and the caller gets no sign of it.
            out.writeObject(response);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * Returns null when nothing is kept for the channel or the file cannot be read.
     */
    public NewsListResponse getNewsListResponse(String channelId) {
        File file = genCacheFile(channelId);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // A file written by a class whose serialized form has since changed fails here with an
            // IOException and reads as null.
            return (NewsListResponse) in.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            close(in);
        }
        return null;
    }

    /**
     * String.valueOf turns a null id into "null", so it shares a file with the id "null". Ids with
     * equal hash codes share one file.
     */
    private File genCacheFile(String channelId) {
        // Hashing keeps any channel id a valid file name.
        return new File(context.getCacheDir(), "cache_list_" + Integer.toHexString(String.valueOf(channelId).hashCode()));
    }

    /**
     * Close errors are printed and swallowed, so a finally block never throws from here.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
