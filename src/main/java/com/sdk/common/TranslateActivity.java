/*
 * Opens a translation page for this app in a WebView, passing the package name and default locale
 * in the URL. Before loading, onCreate settles a support email and an app name. Intent data
 * containing "@" replaces the default email, and an "appname" extra sets the name. Without that
 * extra, the name falls back to the application label and then to the package name. Every link the
 * page follows loads in the same WebView.
 */
package com.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

public class TranslateActivity extends Activity {
	private WebView webView;
	private String supportEmail = "support@demosoft.example";
	private String appName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);

		Intent intent = getIntent();
		if (null != intent) {

			String text = intent.getDataString();
			// Only a data string containing "@" is taken as an address; a plain URI leaves the
			// default in place.
			if (text != null && text.contains("@")) {
				supportEmail = intent.getDataString();
			}

			String an = intent.getStringExtra("appname");
			if (an != null) {
				appName = an;
			}

		}
		if (appName == null) {
			appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
		}
		if (appName == null) {
			appName = getPackageName();
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			};
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				setTitle(title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Scales page progress from 0–100 to the window's 0–10000 range.
				getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
						newProgress * 100);
				super.onProgressChanged(view, newProgress);
			}
		});
		class JsCallback {
		}
		webView.addJavascriptInterface(new JsCallback(), "android");
		webView.loadUrl("http://app.demosoft.example/translate.php?"
				+ "pname=" + getPackageName()
				+ "&lang=" + Locale.getDefault());
	}
}
