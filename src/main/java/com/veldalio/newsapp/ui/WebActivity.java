/*
 * Shows one web page in a WebView with back, forward, stop/refresh and home buttons and a loading
 * overlay. onCreate reads the start address from the launching intent, configures the WebView and
 * schedules that address to load 200 ms later. The buttons and the Back key then move through the
 * WebView's history. The activity and its WebViewClient share the mLoading flag: it is set when a
 * navigation or page start is seen and cleared when a non-data page finishes, and refreshButton
 * reads it to choose between the stop and refresh icons. A page that reports an error is loaded
 * once more with the cache preferred.
 */
package com.veldalio.newsapp.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veldalio.newsapp.R;
import com.veldalio.newsapp.fw.BaseActivity;

import java.io.File;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity {
	private final static String TAG = WebActivity.class.getSimpleName();

	private RelativeLayout mLoadingLayout = null;
	private Button mButtonBackward;
	private Button mButtonForward;
	private Button mButtonRefresh;
	private Button mButtonHome;
	private WebView mWebView;

	/**
	 * Address loaded at start and again by the home button.
	 */
	private String mHomeUrl;

	protected void onPause()
	  {
	    super.onPause();
	  }

	  protected void onResume()
	  {
	    super.onResume();
	  }
	/**
	 * True from the start of a navigation until onPageFinished for a non-data URL; it decides
	 * whether the refresh button stops or reloads, and whether loadurl accepts a new navigation.
	 */
	private boolean mLoading;

	private LinearLayout mNavigationLayout;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		Intent i = getIntent();
		// With an intent but no "url" extra, mHomeUrl is null; the fallback address is used only
		// when there is no intent at all.
		if (i != null) {
			mHomeUrl = i.getStringExtra("url");
		} else
			mHomeUrl = "http://m.portal.example";

		// initWebView runs before the buttons below are looked up, but its load is posted through
		// a Handler on this thread, so it runs only after onCreate has returned and the button
		// fields are assigned.
		initWebView();

		mNavigationLayout = (LinearLayout) findViewById(R.id.navigationLayout);
		// Setting a click listener makes the bar clickable, so touches on its empty areas are
		// taken by the bar and not by the views beneath it.
		mNavigationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mNavigationLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		mLoadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);

		mButtonBackward = (Button) findViewById(R.id.buttonBackward);
		mButtonBackward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		mButtonForward = (Button) findViewById(R.id.buttonForward);
		mButtonForward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goForward();
			}
		});

		mButtonRefresh = (Button) findViewById(R.id.buttonRefresh);
		mButtonRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same button stops while loading and reloads otherwise; mLoading is only read
				// here, and the WebViewClient callbacks change it.
				if (mLoading) {
					mWebView.stopLoading();
				} else {
					mWebView.reload();
				}
				refreshButton();
			}
		});

		mButtonHome = (Button) findViewById(R.id.buttonHome);
		mButtonHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goHome();
			}
		});
		// Hides the overlay and, through refreshButton, sets the first button states; with an
		// empty history, back and forward start disabled.
		showLoadingView(false);
	}

	/**
	 * The home page loads 200 ms later, so refreshButton here shows the state before that load
	 * begins.
	 */
	protected void goHome() {
		mWebView.stopLoading();
		postDelayedLoadUrl(mHomeUrl, 200);
		refreshButton();
	}

	protected void goForward() {
		if (mWebView.canGoForward()) {
			mWebView.goForward();
		}
		refreshButton();
	}

	protected void goBack() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		}
		refreshButton();
	}

	/**
	 * Derives each button's icon and enabled state from the WebView history and mLoading; the
	 * refresh button is always enabled because it either stops or reloads.
	 */
	protected void refreshButton() {
		if (mWebView.canGoForward()) {
			mButtonForward.setBackgroundResource(R.drawable.tab_forward_selector);
			mButtonForward.setEnabled(true);
		} else {
			mButtonForward.setBackgroundResource(R.drawable.tab_forward_unselectable);
			mButtonForward.setEnabled(false);
		}
		if (mWebView.canGoBack()) {
			mButtonBackward.setBackgroundResource(R.drawable.tab_back_selector);
			mButtonBackward.setEnabled(true);
		} else {
			mButtonBackward.setBackgroundResource(R.drawable.tab_back_unselectable);
			mButtonBackward.setEnabled(false);
		}

		if (mLoading)
			mButtonRefresh.setBackgroundResource(R.drawable.tab_stop_selector);
		else
			mButtonRefresh.setBackgroundResource(R.drawable.tab_refresh_selector);
		mButtonRefresh.setEnabled(true);
	}

	/**
	 * Storage, clients, JavaScript and display settings are all applied before the home page load
	 * is scheduled at the end.
	 */
	private void initWebView() {
		mWebView = (WebView) findViewById(R.id.authWebView);
		initWebViewCache();
		setCacheMode(WebSettings.LOAD_DEFAULT);

		Log.i("TestSinaSlow","web link url ="+mHomeUrl);
		initWebViewChromeClinent();

		initJsHandler();

		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(false);

		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setBlockNetworkImage(false);
		mWebView.getSettings().setLoadsImagesAutomatically(true);

		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		setGeo();
		mWebView.setEnabled(true);
		mWebView.requestFocus();
		mWebView.setVisibility(View.VISIBLE);
		postDelayedLoadUrl(mHomeUrl, 200);
	}

	private void setGeo() {
		mWebView.getSettings().setGeolocationEnabled(true);
	}

	private void initJsHandler() {
		mWebView.getSettings().setJavaScriptEnabled(true);
	}

	/**
	 * Both the database path and the app cache path point to the "/webcache" folder under the
	 * app's files directory, the same folder clearWebViewCache removes.
	 */
	private void initWebViewCache() {
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
		Log.i(TAG, "cacheDirPath=" + cacheDirPath);
		mWebView.getSettings().setDatabasePath(cacheDirPath);

		mWebView.getSettings().setAppCachePath(cacheDirPath);
		mWebView.getSettings().setAppCacheEnabled(true);
	}

	public void setCacheMode(int cache) {
		mWebView.getSettings().setCacheMode(cache);
	}

	/**
	 * Each call makes a new Handler on the calling thread's looper, so it must be called from a
	 * thread that has one, such as the main thread; pending runs are never cancelled, so two calls
	 * within the delay load twice.
	 */
	public void postDelayedLoadUrl(final String url, long delayMillis) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl(url);
				mWebView.requestFocus();
			}
		};

		Handler handler = new Handler();
		handler.postDelayed(r, delayMillis);
	}

	/**
	 * Back goes one step back in the WebView history or, with none left, finishes the activity,
	 * and is always consumed; other keys return false without calling the superclass method.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (mWebView.canGoBack())
				mWebView.goBack();
			else
				goExit();
			consumed = true;
		}
		return consumed;
	}

	private void goExit() {
		finish();
	}

	private static final String APP_CACAHE_DIRNAME = "/webcache";

	/**
	 * Every overlay change also refreshes the buttons, so the stop/refresh icon follows mLoading.
	 */
	private void showLoadingView(boolean loading) {
		if (loading) {
			mLoadingLayout.setVisibility(View.VISIBLE);
		} else {
			mLoadingLayout.setVisibility(View.GONE);
		}
		refreshButton();
	}

	/**
	 * Removes two named WebView databases, then deletes the "/webviewCache" folder under the cache
	 * directory and the folder set up by initWebViewCache; an exception from deleteDatabase is
	 * printed and the folder deletion still runs.
	 */
	public void clearWebViewCache() {
		try {
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}

		File appCacheDir = new File(getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME);
		Log.e(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());
		File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
		Log.e(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());
		if (webviewCacheDir.exists()) {
			deleteFile(webviewCacheDir);
		}

		if (appCacheDir.exists()) {
			deleteFile(appCacheDir);
		}
	}

	/**
	 * Depth first: a folder's children are removed before the folder itself, so the folder is
	 * empty when it is deleted after the branch.
	 */
	public void deleteFile(File file) {
		Log.i(TAG, "delete file path=" + file.getAbsolutePath());
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					this.deleteFile(files[i]);
				}
			}
			file.delete();
		} else {
			Log.e(TAG, "delete file no exists " + file.getAbsolutePath());
		}
	}

	private void initWebViewChromeClinent() {
		mWebView.setWebChromeClient(newChromeClient());
		mWebView.setWebViewClient(newWebViewClient());
	}

	private WebViewClient newWebViewClient() {
		return new WebViewClient() {
			// Set by onReceivedError and read and cleared by the next onPageFinished for a
			// non-data URL.
			private boolean mReceivedError;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("TestSinaSlow","shouldOverrideUrlLoading");
				// A navigation is routed through loadurl and reported as handled, so the loading
				// flag and overlay are set before the page starts. One that arrives while a page
				// is still loading is left to the WebView, which then loads it itself.
				boolean handled = !mLoading;
				loadurl(view, url);
				return handled;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.i("TestSinaSlow","onReceivedError "+errorCode+description);
					mReceivedError = true;
			}

			public void loadurl(final WebView view, final String url) {
				Log.i("TestSinaSlow","loadurl enter "+	mLoading);
				// Ignored while a load is in progress; shouldOverrideUrlLoading then leaves that
				// navigation to the WebView.
				if (!mLoading) {
					mLoading = true;
					showLoadingView(true);
					Log.i("TestSinaSlow","loadurl enter3");
					if (view != null && url != null) {
						try {
							Log.i("TestSinaSlow","loadurl enter4");
							view.loadUrl(url);
						} catch (Exception e) {
							refreshButton();
						}
					}
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancels the load on any certificate error, so such a page is never shown.
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.i("TestSinaSlow","onPageStarted "+mLoading);
				// Catches loads that did not pass through loadurl, such as the delayed first load,
				// reload, back and forward.
				if (!mLoading) {
					mLoading = true;
					showLoadingView(true);
				}
			}

			@Override
			public void onPageFinished(final WebView view, final String url) {
				Log.i("TestSinaSlow","onPageFinished "+url);
				// Null and data URLs finish without changing mLoading or the overlay.
				if (url == null || url.startsWith("data")) {
					super.onPageFinished(view, url);
				} else {
					// after a load error, retry once from the local cache
					if (mReceivedError) {
						// Example: a load fails with the default mode, so the mode becomes
						// cache-else-network and mLoading is cleared so loadurl accepts the same
						// URL again. Below, the flag and overlay are cleared; onPageStarted for
						// the retry sets them again. If the retry also fails, the mode is no
						// longer default, so no third attempt is made.
						if (mWebView.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
							setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
							mLoading = false;
							loadurl(view, url);
						}
						mReceivedError = false;
					} else {
						// A clean finish restores the default mode, so a single fallback does not
						// carry over to later pages.
						setCacheMode(WebSettings.LOAD_DEFAULT);
					}
					mLoading = false;
					showLoadingView(false);
				}

			}
		};
	}

	private WebChromeClient newChromeClient() {
		return new WebChromeClient();
	}
}
