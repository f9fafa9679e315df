/*
 * Shows a server-hosted page of featured apps in a full-screen WebView and lets the page's script
 * open store pages and links. onCreate builds the list URL from the package name, default locale,
 * Android ID and Wi-Fi MAC address. It then sets up clients for navigation, title and progress,
 * exposes a JsCallback object as "android", and loads the page. Script calls go through
 * openMarketDetails, searchMarket and openUri. These use the market app's URI scheme when its
 * package is installed and a web address otherwise.
 */
package com.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

public class FeaturedAppsActivity extends Activity {
	public final static String TAG = "FeaturedAppsActivity";
	private WebView webView;
	private String url;

	private int progress = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_PROGRESS);

		// Concatenating onto an empty string turns a null ID into the text "null" instead of
		// failing.
		String androidId = "";
		androidId += Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		String mac = "";
		// Any exception while reading Wi-Fi info leaves mac empty.
		try {
			WifiManager wifiMan = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMan.getConnectionInfo();
			mac += wifiInfo.getMacAddress();
		} catch (Exception e) {

		}
		// Locale.toString gives a form such as en_US; only mac is URL-encoded.
		url = "https://" + Config.AppServer + "/featured_app_list_v4.php?package_name="
				+ getPackageName() + "&lang=" + Locale.getDefault()
				+ "&anroidid=" + androidId + "&mac=" + Uri.encode(mac);

		Log.v(TAG, Locale.getDefault().toString());

		webView = new WebView(this);
		setContentView(webView);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only the app server's pages open here, where their script reaches the "android"
				// interface; any other page opens outside.
				if (url.startsWith("https://" + Config.AppServer + "/"))
					view.loadUrl(url);
				else
					openUri(url);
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
				// WebView reports progress from 0 to 100, while the window progress bar expects 0
				// to 10000, so 50 becomes 5000.
				getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
						newProgress * 100);
				super.onProgressChanged(view, newProgress);
			}
		});
		// Methods marked @JavascriptInterface can be called from page script as android.<name>.
		class JsCallback {
			@JavascriptInterface
			public void gotoMarket(String packageName) {
				openMarketDetails(packageName);
			}

			@JavascriptInterface
			public void gotoMarketINFOLIFE() {
				searchMarket("pub:%22" + Config.pubName + "%22");
			}

			@JavascriptInterface
			public void getURL(String url) {
				openUri(url);
			}

			@JavascriptInterface
			public boolean isAppInstalled(String packageName) {
				return isPackageInstalled(packageName);
			}

			@JavascriptInterface
			public void showAppFloodPanel() {
			}

			@JavascriptInterface
			public int getSystemVersionCode() {
				// Build.VERSION.SDK holds the API level as a string, so parseInt turns "19" into
				// 19.
				return Integer.parseInt(Build.VERSION.SDK);
			}
		}
		webView.addJavascriptInterface(new JsCallback(), "android");
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Any Throwable from starting the activity, such as no handler for the scheme, is printed and
	 * swallowed.
	 */
	private void openUri(String uri) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		} catch (Throwable e) {
			// When Market is not installed or the app can't be opened, there
			// will be exceptions.
			e.printStackTrace();
		}
	}

	/**
	 * The referrer's campaign parameter carries this app's package name; the market scheme is used
	 * only when the store app is present.
	 */
	private void openMarketDetails(String packageName) {
		if (isMarketInstalled()) {
			openUri("market://details?id="
					+ packageName
					+ "&referrer=utm_source%3Dgoogle%26utm_medium%3Dfeature%26utm_term%3Ddemosoft%26utm_campaign%3D"
					+ getPackageName());
		} else {
			openUri("http://market.android.com/"
					+ "details?id="
					+ packageName
					+ "&referrer=utm_source%3Dgoogle%26utm_medium%3Dfeature%26utm_term%3Ddemosoft%26utm_campaign%3D"
					+ getPackageName());
		}
	}

	private void searchMarket(String query) {
		if (isMarketInstalled()) {
			openUri("market://search?q=" + query);
		} else {
			openUri("http://market.android.com/search?q=" + query);
		}
	}

	/**
	 * Checks presence by whether getPackageInfo finds the package; NameNotFoundException means it
	 * is absent.
	 */
	private boolean isPackageInstalled(String packageName) {
		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private boolean isMarketInstalled() {
		return isPackageInstalled("com.android.vending");
	}
}
