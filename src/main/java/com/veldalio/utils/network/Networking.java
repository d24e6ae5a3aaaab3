package com.veldalio.utils.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Blocking HTTP GETs over HttpURLConnection; call them off the main thread.
 */
public class Networking {
	private static final String TAG = "Networking";
	/**
	 * 15 s to connect and up to 15 s for each read wait, so a slow body can take longer overall.
	 */
	private static final int TIME_OUT = 15000;

	/**
	 * The caller closes the returned stream. A status other than 200 throws IOException.
	 */
	public static InputStream getStreamFromUrl(String url) throws MalformedURLException, IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIME_OUT);
		conn.setReadTimeout(TIME_OUT);
		// getResponseCode sends the request and throws IOException when the network fails.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
		}
		return conn.getInputStream();
	}

	/**
	 * The body as UTF-8 text, or null on any failure.
	 */
	public static String getStringFromUrl(String url) {
		InputStream in = null;
		try {
			in = getStreamFromUrl(url);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// The body is decoded as UTF-8 whatever charset the server names.
			return out.toString("UTF-8");
		} catch (IOException e) {
			Log.w(TAG, "getStringFromUrl " + url + ": " + e);
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * The decoded image, or null on any failure.
	 */
	public static Bitmap getBitmapFromUrl(String url) {
		InputStream in = null;
		try {
			in = getStreamFromUrl(url);
			// decodeStream also gives null when the bytes are not an image.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			Log.w(TAG, "getBitmapFromUrl " + url + ": " + e);
			return null;
		} finally {
			close(in);
		}
	}

	private static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
