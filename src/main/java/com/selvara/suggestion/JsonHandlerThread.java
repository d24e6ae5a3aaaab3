package com.selvara.suggestion;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Fetches the search suggestions for one keyword on its own thread and reports to the observer on
 * the main thread: startGetJson, then showJson with the keyword followed by the suggestions, or
 * notifyGetJsonError. The server answers in JSONP: suggest({"q": keyword, "s": [...]});
 */
public class JsonHandlerThread extends Thread {
	public static final String SUGGESTION_URL = "http://api.news.example/1/search/suggest?wd=%s&cb=suggest";
	public static final int ERROR_NETWORK = -1;

	private final Handler mHandler;
	private final String mKeyWord;
	private IJsonHandleObserver mObserver;

	public JsonHandlerThread(Context context, String keyWord) {
		// The handler uses the main looper, so the observer callbacks run on the main thread
		// whichever thread builds this.
		mHandler = new Handler(context.getMainLooper());
		mKeyWord = keyWord;
	}

	public void setObserver(IJsonHandleObserver observer) {
		mObserver = observer;
	}

	@Override
	public void run() {
		// This is posted before the fetch, so startGetJson reaches the observer before showJson or
		// the error.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The observer is read when the message runs, so one that is set or cleared after
				// start still counts.
				if (mObserver != null) {
					mObserver.startGetJson();
				}
			}
		});
		try {
			// The keyword is URL-encoded as UTF-8 so that spaces and non-ASCII characters survive
			// in the query.
			String json = JsonEngine.getJson(String.format(SUGGESTION_URL, URLEncoder.encode(mKeyWord, "UTF-8")));
			final List<String> results = new SearchRemindJsonInfo(mKeyWord).parseJson(json);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mObserver != null) {
						mObserver.showJson(results);
					}
				}
			});
		} catch (IOException e) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mObserver != null) {
						mObserver.notifyGetJsonError(ERROR_NETWORK);
					}
				}
			});
		}
	}
}
