/*
 * Shows a web page in a WebView, taking its address from the intentUrl extra and the header text
 * from the title extra. onCreate inflates the layout and calls layoutInit, which configures the
 * view and starts loading. The WebViewClient below then drives the loading bar: it shows the bar
 * at each page start and hides it on finish, error or certificate failure. Lifecycle callbacks
 * pass pause, resume and destroy on to the WebView, and the back key walks the page history before
 * leaving the screen.
 */
package com.mimetec.consumer.activity.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.common.view.ActivityTitle;
import com.mimetec.consumer.R;
import com.mimetec.consumer.view.BaseActivity;

/**
 * 限时抽奖详情
 */
public class ActionWebActivity extends BaseActivity {
	private ActivityTitle acTitle;
	private String intentUrl;
	private WebView wvRaffleView;
	private ProgressBar pb_loading;
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action_web_activity);
		// Read before layoutInit so the header text can be set as soon as the views are found.
		title = getIntent().getStringExtra("title");
		layoutInit();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void restrictFileUrlAccess(WebSettings settings) {
		// Pages loaded from file URLs may not read other files or other origins, while plain file
		// access stays on.
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void hardwareAcce() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void layoutInit() {
		acTitle = (ActivityTitle) findViewById(R.id.layoutTitle);
		if (!TextUtils.isEmpty(title)) {
			acTitle.initTitleNameTv().setText(title);
		}
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		wvRaffleView = (WebView) findViewById(R.id.wvWebView);

		wvRaffleView.getSettings().setJavaScriptEnabled(true);
		wvRaffleView.getSettings().setPluginState(WebSettings.PluginState.ON);
		wvRaffleView.getSettings().setBuiltInZoomControls(true);
		wvRaffleView.getSettings().setSupportZoom(true);
		wvRaffleView.getSettings().setAllowFileAccess(true);
		// These setters exist only from API 16, so the call is guarded and kept in a separate
		// TargetApi method.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			restrictFileUrlAccess(wvRaffleView.getSettings());
		}
		wvRaffleView.getSettings().setDefaultTextEncodingName("utf-8");
		// The window-level hardware acceleration flag needs API 11.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			hardwareAcce();
		}
		wvRaffleView.getSettings().setDomStorageEnabled(true);
		wvRaffleView.setWebChromeClient(new WebChromeClient());
		wvRaffleView.setWebViewClient(mWebViewClient);

		Intent intent = getIntent();
		intentUrl = intent.getStringExtra("intentUrl");
		if (intent == null || intentUrl == null) {
		} else {
			// Nothing loads when the intentUrl extra is absent, which leaves a blank page.
			wvRaffleView.loadUrl(intentUrl);
		}

		String title = intent.getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			acTitle.initTitleNameTv().setText(title);
		}
		acTitle.initiBtnTitleRight().setOnClickListener(this);
	}

	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Reset to zero and shown for each page, including links followed through
			// shouldOverrideUrlLoading.
			pb_loading.setProgress(0);
			pb_loading.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			pb_loading.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			pb_loading.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
			// The load is cancelled for any certificate error rather than allowed to proceed.
			handler.cancel();
			pb_loading.setVisibility(View.GONE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every other link is loaded inside this same WebView. A URL containing tel: anywhere
			// is simply dropped, because true is returned in both cases and the WebView never
			// handles it itself.
			if (url.indexOf("tel:") < 0) {
				view.loadUrl(url);
			}
			return true;
		}
	};

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (null != wvRaffleView) {
				wvRaffleView.setVisibility(View.GONE);
				// The view is hidden and then destroyed after super.onDestroy. Exceptions are only
				// logged, so teardown does not crash the app.
				wvRaffleView.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (wvRaffleView != null) {
			wvRaffleView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (wvRaffleView != null) {
			wvRaffleView.onPause();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = false;
		// Back steps through the page history until none is left, then falls through to the
		// superclass handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wvRaffleView.canGoBack()) { // 表示按返回键
			wvRaffleView.goBack(); // 后退
			isKeyDown = true;
		} else {
			isKeyDown = super.onKeyDown(keyCode, event);
		}
		return isKeyDown;
	}
}
