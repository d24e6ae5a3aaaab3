package com.veldalio.newsapp;

import android.content.Context;

import com.veldalio.newsapp.api.model.DetailedNews;
import com.veldalio.newsapp.api.response.DetailedNewsResponse;
import com.veldalio.utils.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Caches one news detail per nid as a Java-serialized DetailedNews file under the app cache
 * directory. Only the detailed news of a response is persisted, so other response fields do not
 * survive a save and reload.
 */
public class NewsDetailCache {
    private Context context;

    public NewsDetailCache(Context context) {
        super();
        this.context = context;
    }

    /**
     * Overwrites any earlier entry for the same nid. A null detailed news is replaced by an empty
     * DetailedNews before writing, which mutates the caller's response object.
     */
    public void saveDetailedNewsResponse(String nid, DetailedNewsResponse response) {
        write(genCacheFilePath(nid), response);
    }

    /**
     * 从缓存中获取详细资料。
     */
    public DetailedNewsResponse getDetailedNewsResponse(String nid) {
        // Returns null when no file exists for nid or when the file cannot be read or
        // deserialized. Errors are logged, never thrown.
        return read(genCacheFilePath(nid));
    }

    /**
     * 生成缓存地址
     */
    private String genCacheFilePath(String nid) {
        // The nid is hashed so any id string yields a fixed-length file name with no path
        // separators. Equal nids always map to the same file.
        StringBuilder sb = new StringBuilder();
        sb.append(context.getCacheDir().getPath()).append(File.separator).append("cache_detail_")
                .append(MD5.md5(nid));

        return sb.toString();
    }

    /**
     * 将对象写入到文件。
     */
    private static void write(String fileName, DetailedNewsResponse response) {
        ObjectOutputStream out = null;

        try {
            // Opening with append=false truncates the old file, so a failure after this point can
            // leave a partial file. A later read of that file fails and returns null.
            out = new ObjectOutputStream(new FileOutputStream(fileName, false));

            // Writing an empty object keeps a cached entry present, so a later read yields a
            // non-null response.
            if (response.getDetailedNews() == null) // an empty DetailedNews is cached
                                       // in place of a null one.
                response.setDetailedNews(new DetailedNews());
            out.writeObject(response.getDetailedNews());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 从文件读出对象。
     */
    private DetailedNewsResponse read(String fileName) {
        ObjectInputStream in = null;
        DetailedNews news;
        DetailedNewsResponse response = null;

        try {
            in = new ObjectInputStream(new FileInputStream(fileName));
            news = (DetailedNews)in.readObject();

            // The response is built only after readObject succeeds, so any failure leaves it null.
            response = new DetailedNewsResponse();
            response.setDetailedNews(news);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return response;
    }
}
