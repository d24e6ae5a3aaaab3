/*
 * Fetches GIF bytes for a view, either from memory or over the network, and starts the view's
 * animation. load hands the work to a shared pool of three threads, where loadGif first checks an
 * eight-entry LRU cache keyed by url. On a miss it reads the whole stream into memory, caches the
 * bytes and passes them to startGifAnim. startGifAnim decodes only the header to size the view,
 * then posts the view calls to the view's own thread. The one static instance means every caller
 * shares the same cache and pool.
 */
package com.ant.gifview;

import android.support.v4.util.LruCache;
import android.util.Log;

import com.veldalio.utils.network.Networking;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GifDataDownloader {

    private static final String TAG = GifDataDownloader.class.getSimpleName();
    /**
     * At most three downloads run at once; further requests wait in the executor's queue.
     */
    private static final Executor THREAD_POOL_EXECUTOR = Executors.newFixedThreadPool(3);
    private static GifDataDownloader instance = new GifDataDownloader();
    /**
     * LruCache counts each entry as size one by default, so the ninth distinct url evicts the
     * least recently used GIF.
     */
    private LruCache<String, GifData> cache = new LruCache<String, GifData>(8);

    private GifDataDownloader() {
    }

    public static GifDataDownloader getInstance() {
        return instance;
    }

    /**
     * Returns at once; a failed download only prints a stack trace and leaves the view untouched.
     */
    public void load(final GifView gifView, final String url) {
        Runnable command = new Runnable() {
            public void run() {
                loadGif(gifView, url);
            }
        };
        THREAD_POOL_EXECUTOR.execute(command);
    }

    private void startGifAnim(final GifView gifView, final byte[] data) {
        final GifDecoder gifDecoder = new GifDecoder(gifView);
        gifDecoder.setGifImage(data);
        // Only the header is parsed here, which is enough to know the GIF's width and height
        // before the view decodes frames.
        gifDecoder.readHeader();
        // 按1024宽度等比例计算高度
        final int newH = (int) (gifDecoder.height * (1024.0F / gifDecoder.width));
        // View methods must run on the UI thread, so they are queued with post instead of being
        // called from the pool thread.
        gifView.post(new Runnable() {
            public void run() {
                gifView.setMinimumWidth(1024);
                gifView.setMinimumHeight(newH);
                gifView.setGifImage(data);
                gifView.showCover();
                gifView.showAnimation();
            }
        });
    }

    private void loadGif(final GifView gifView, String url) {
        Log.w(TAG, "gif get url="+url+"  value"+cache.get(url));
        // A hit needs both a cache entry and non-null bytes inside it; otherwise the GIF is
        // fetched again.
        if (cache.get(url)!=null&&cache.get(url).getData() != null) {
            Log.w(TAG, "gif cache="+url);
            startGifAnim(gifView, cache.get(url).getData());
        } else {
            Log.w(TAG, "gif network="+url);
            InputStream is = null;
            GifData gifData = null;
            try {
                try {
                    is = Networking.getStreamFromUrl(url);
                    gifData = new GifData(toByteArray(is));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Any exception above leaves gifData null, so nothing is cached and no animation
            // starts.
            if (gifData == null) {
                return;
            }
            // Only complete downloads are cached, so a later load of the same url skips the
            // network.
            cache.put(url, gifData);
            Log.w(TAG, "gif put url="+url+"  value"+gifData);
            startGifAnim(gifView, gifData.getData());
        }

    }

    /**
     * Copies in 4096-byte chunks until read returns -1; the caller still owns and closes the input
     * stream.
     */
    public static byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }

    private static class GifData {
        private byte[] data = null;

        public GifData(byte[] data) {
            this.data = data;
        }

        public byte[] getData() {
            Log.w(TAG, "data len="+data.length);
            return data;
        }
    }
}
