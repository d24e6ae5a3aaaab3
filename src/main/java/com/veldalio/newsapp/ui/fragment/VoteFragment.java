/*
 * On view creation and on each tap of the error view, load shows the progress bar and asks the
 * news service for the vote notice, passing the device id. The response callback hides the
 * progress bar and either loads the returned url into the WebView or shows the error view. The
 * header's right button opens the sliding menu's secondary menu.
 */
package com.veldalio.newsapp.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Response;
import com.veldalio.newsapp.FrameworkActivity;
import com.veldalio.newsapp.R;
import com.veldalio.newsapp.ThisNewsApp;
import com.veldalio.utils.AndroidDeviceId;

import org.json.JSONObject;

/**
 * The left menu's vote section: asks the server for the current activity (getNoticeParticipate)
 * and shows its page, the "url" of the answer; without an answer the network error view offers a
 * retry.
 */
public class VoteFragment extends FrameworkActivity.FrameworkFragment {
	private WebView mWebView;
	private View mProgressBar;
	private View mNetworkErrorView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.app_fragement_vote, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mWebView = (WebView) view.findViewById(R.id.webView);
		mProgressBar = view.findViewById(R.id.progressBar);
		mNetworkErrorView = view.findViewById(R.id.no_network);
		// JavaScript is enabled for the vote page's scripts, and setting a plain WebViewClient
		// keeps link navigation inside this WebView instead of handing it to a browser.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		mNetworkErrorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		load();
	}

	private void load() {
		mProgressBar.setVisibility(View.VISIBLE);
		mNetworkErrorView.setVisibility(View.GONE);
		((ThisNewsApp) getActivity().getApplication()).getNewsService().getNoticeParticipate(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The answer can arrive after the fragment has left its activity, and then its
				// views are not touched.
				if (getActivity() == null) {
					return;
				}
				mProgressBar.setVisibility(View.GONE);
				// optString returns an empty string for a missing key, so a null response, a
				// missing url and an empty url all lead to the error view.
				String url = response == null ? null : response.optString("url");
				if (TextUtils.isEmpty(url)) {
					mWebView.setVisibility(View.GONE);
					mNetworkErrorView.setVisibility(View.VISIBLE);
				} else {
					mWebView.setVisibility(View.VISIBLE);
					mWebView.loadUrl(url);
				}
			}
		}, AndroidDeviceId.id(getActivity()));
	}

	@Override
	public FrameworkActivity.RightMenuConfiguration getRightMenuConfiguration() {
		// Each call builds a new configuration whose button opens the secondary menu of the
		// sliding menu.
		return new FrameworkActivity.RightMenuConfiguration(getResources().getDrawable(R.drawable.header_right_menu_selector),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getSlidingMenu().showSecondaryMenu();
					}
				});
	}
}
