/*
 * Shows a bundled HTML page from the app's assets in a WebView with a white background. The page
 * is picked by the fileName passed to the constructor and is loaded once, while the view is being
 * built.
 */
package com.mimetec.consumer.activity.tools.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.mimetec.consumer.R;

public class ForbiddenQueryView extends LinearLayout implements View.OnClickListener{

    private WebView webView;
	private String fileName;

	public ForbiddenQueryView(Context context, String fileName) {
		this(context, null, fileName);
	}

	public ForbiddenQueryView(Context context, AttributeSet attrs, String fileName) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.forbidden_query_view, this, true);
		// Must be set before findView, which builds the asset URL from it; a null name would
		// produce a path ending in null.html.
		this.fileName = fileName;
		findView();
		listener();
	}

	private void findView() {
		webView = (WebView) findViewById(R.id.forbidden_query_view_webview);
		webView.setBackgroundColor(getResources().getColor(R.color.white));
		webView.loadUrl("file:///android_asset/html/" + fileName + ".html");
	}

	private void listener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
