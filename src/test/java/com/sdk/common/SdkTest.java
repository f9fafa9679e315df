/*
 * Robolectric tests of the update check, the saved recommendations and the SDK's two web pages,
 * with the local AppServer started per test and stopped in stopServer. Recorder captures each
 * CheckerEventListener callback, so a test can assert which ones VersionChecker fired, and names()
 * reduces apps to package names for comparison. Asynchronous paths are awaited by polling up to
 * 500 times at 10 ms, about five seconds at most. The page tests reach the JavaScript bridge by
 * reflection through call(), which also checks that each invoked method is exposed to JavaScript.
 */
package com.sdk.common;

import static com.taldator.swatcrisis.GameActivityTest.field;
import static com.taldator.swatcrisis.GameActivityTest.install;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import appserver.AppServer;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Only tests that start the server set this; it stays null otherwise, and stopServer checks
	 * for that so teardown does not throw.
	 */
	private AppServer server;

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	/**
	 * Each field stays null or false until its callback runs, so a null after a check means that
	 * callback never fired.
	 */
	static class Recorder implements CheckerEventListener {
		JSONObject data, update;
		RecommendApp app;
		List<RecommendApp> apps;
		boolean noUpdate;

		public void onDataReceived(JSONObject data) {
			this.data = data;
		}

		public void onAppRecommended(RecommendApp recommendApp) {
			app = recommendApp;
		}

		public void onAppsRecommended(List<RecommendApp> recommendApps) {
			apps = recommendApps;
		}

		public void onUpdateFound(JSONObject data) {
			update = data;
		}

		public void onNoUpdate() {
			noUpdate = true;
		}
	}

	/**
	 * Keeps list order, so the comparisons below also check the order VersionChecker delivered.
	 */
	static List<String> names(List<RecommendApp> apps) {
		String[] names = new String[apps.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = apps.get(i).getPackageName();
		return Arrays.asList(names);
	}

	@Test
	public void updateCheckSavesRecommendationsThenPopsOne() throws Exception {
		server = AppServer.start();
		// With gamma installed, the first expected list leaves it out, while the test with nothing
		// installed keeps it.
		install(app, "com.example.gamma");
		Recorder first = new Recorder();
		new VersionChecker(app, first, false).checkUpdate(true, true, 10);
		// Waits for onAppsRecommended for at most 500 × 10 ms; if it never fires, the getString on
		// a null update below fails the test.
		for (int i = 0; i < 500 && first.apps == null; i++)
			Thread.sleep(10);
		assertEquals("New levels are out", first.update.getString("notice"));
		assertEquals("New levels are out", first.data.getString("notice"));
		assertNull(first.app);
		assertEquals(Arrays.asList("com.example.alpha", "com.example.delta"), names(first.apps));
		// Both the icon and the pro picture of each recommended app must be saved in the files dir
		// as package_name.png with content.
		for (String picture : new String[] { "alpha_icon", "alpha_pro", "delta_icon", "delta_pro" })
			assertTrue(picture, new File(app.getFilesDir(), "com.example." + picture + ".png").length() > 0);
		assertFalse(new File(app.getFilesDir(), "com.example.beta_icon.png").exists());

		Recorder second = new Recorder();
		VersionChecker checker = new VersionChecker(app, second, false);
		// A second checker runs on what the first one saved and pops one app through
		// onAppRecommended, with the pro picture path and the market link for that package.
		checker.checkAll(app, 10);
		assertEquals("com.example.alpha", second.app.getPackageName());
		assertEquals(app.getFilesDir() + "/com.example.alpha_pro.png", second.app.getPicPath());
		assertEquals("market://details?id=com.example.alpha", second.app.getLinkUrl());
		assertNull("popup_version 3 is not above the saved 3", second.apps);

		// Two pops give different packages and the third repeats the first, so the two saved apps
		// are handed out in turn: a, b, a.
		RecommendApp a = checker.nextRecommendApp(app), b = checker.nextRecommendApp(app);
		assertNotEquals(a.getPackageName(), b.getPackageName());
		assertEquals(a.getPackageName(), checker.nextRecommendApp(app).getPackageName());
	}

	@Test
	public void updateCheckWithNoListenerStillSavesRecommendations() throws Exception {
		server = AppServer.start();
		// With a null listener the check must still run and save its list; the saved list has all
		// three packages because nothing is installed here.
		VersionChecker checker = new VersionChecker(app, null, false);
		checker.checkAll(app, 10);
		assertEquals(Arrays.asList("com.example.alpha", "com.example.gamma", "com.example.delta"),
				names(checker.getSavedRecommendAppList(app)));
	}

	@Test
	public void updateCheckWithTheServerDownReportsNothing() {
		Recorder recorder = new Recorder();
		// No server is started, so the request fails; checkAll must return normally and leave
		// every Recorder field null.
		new VersionChecker(app, recorder, false).checkAll(app, 10);
		assertNull(recorder.update);
		assertNull(recorder.data);
		assertNull(recorder.apps);
		assertNull(recorder.app);
	}

	@Test
	public void checkUpdateTaskShowsProgressThenReports() throws Exception {
		server = AppServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		for (int version = 1; version <= 2; version++) {
			// The installed versionCode is set to 1 and then to 2; the served version must count
			// as an update for 1 and not for 2.
			shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = version;
			Recorder recorder = new Recorder();
			CheckUpdateTask task = new CheckUpdateTask(activity, "Update", "Checking", null,
					new VersionChecker(activity, recorder, false), recorder);
			task.execute();
			// The progress dialog must be up right after execute, before the background work ends.
			ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			// The task only reaches FINISHED once its result is delivered on the main looper,
			// which idle() runs on each round; the dialog must be gone after that.
			for (int i = 0; i < 500 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertFalse(dialog.isShowing());
			assertEquals(version == 2, recorder.noUpdate);
			assertEquals(version == 1, recorder.update != null);
		}
	}

	/**
	 * Takes the WebView as the first child of the content frame, so this depends on the page
	 * setting it as its content view directly.
	 */
	static WebView webView(Activity page) {
		return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Picks the first declared method with that name, so overloads are not told apart; primitive
	 * results come back boxed, as the boolean and int assertions below expect.
	 */
	static Object call(Object js, String name, Object... args) throws Exception {
		for (Method method : js.getClass().getDeclaredMethods())
			if (method.getName().equals(name)) {
				assertTrue(name, method.isAnnotationPresent(JavascriptInterface.class));
				method.setAccessible(true);
				return method.invoke(js, args);
			}
		throw new NoSuchMethodException(name);
	}

	@Test
	public void featuredAppsPageAndItsJavaScriptInterface() throws Exception {
		Activity page = Robolectric.buildActivity(FeaturedAppsActivity.class).setup().get();
		// The page URL carries the package name, the default locale and the id parameter under the
		// spelling the code uses; only the part up to that parameter is compared.
		String url = shadowOf(webView(page)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://app.acmelabs.example/featured_app_list_v4.php?package_name="
				+ app.getPackageName() + "&lang=" + Locale.getDefault() + "&anroidid="));
		Object js = shadowOf(webView(page)).getJavascriptInterface("android");
		// The referrer suffix that every market link must carry: URL-encoded utm parameters, with
		// this app's package as the campaign.
		String referrer = "&referrer=utm_source%3Dgoogle%26utm_medium%3Dfeature%26utm_term%3Ddemosoft"
				+ "%26utm_campaign%3D" + app.getPackageName();

		// Without the market app installed, gotoMarket falls back to an http store link; after
		// install, the same call uses the market scheme.
		call(js, "gotoMarket", "com.example.alpha");
		assertEquals("http://market.android.com/details?id=com.example.alpha" + referrer,
				shadowOf(page).getNextStartedActivity().getDataString());
		assertEquals(false, call(js, "isAppInstalled", "com.android.vending"));
		install(app, "com.android.vending");
		assertEquals(true, call(js, "isAppInstalled", "com.android.vending"));
		call(js, "gotoMarket", "com.example.alpha");
		assertEquals("market://details?id=com.example.alpha" + referrer,
				shadowOf(page).getNextStartedActivity().getDataString());
		// gotoMarketINFOLIFE takes no argument and opens a publisher search in the market.
		call(js, "gotoMarketINFOLIFE");
		assertEquals("market://search?q=pub:%22Acme%20Labs%22", shadowOf(page).getNextStartedActivity().getDataString());
		call(js, "getURL", "http://example.com/more");
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/more", view.getDataString());
		assertEquals(Build.VERSION.SDK_INT, call(js, "getSystemVersionCode"));

		// An outside URL goes to a started activity and the WebView keeps its last URL; a URL that
		// extends the featured page URL is loaded in the WebView itself.
		shadowOf(webView(page)).getWebViewClient().shouldOverrideUrlLoading(webView(page), "http://example.com/page");
		assertEquals(url, shadowOf(webView(page)).getLastLoadedUrl());
		assertEquals("http://example.com/page", shadowOf(page).getNextStartedActivity().getDataString());
		shadowOf(webView(page)).getWebViewClient().shouldOverrideUrlLoading(webView(page), url + "&page=2");
		assertEquals(url + "&page=2", shadowOf(webView(page)).getLastLoadedUrl());
	}

	@Test
	public void translatePageLoadsForThisAppAndLanguage() throws Exception {
		// The intent data carries the support address, which the page keeps in supportEmail.
		Intent intent = new Intent(app, TranslateActivity.class).setData(Uri.parse("help@example.com"));
		Activity page = Robolectric.buildActivity(TranslateActivity.class, intent).setup().get();
		assertEquals("http://app.demosoft.example/translate.php?pname=" + app.getPackageName() + "&lang="
				+ Locale.getDefault(), shadowOf(webView(page)).getLastLoadedUrl());
		// appName comes from the application's label when no extra gives it.
		assertEquals("Game", field(page, "appName"));
		assertEquals("help@example.com", field(page, "supportEmail"));
		// Clearing labelRes makes the label come from nonLocalizedLabel, and the page follows it;
		// an appname extra then takes precedence over both.
		app.getApplicationInfo().labelRes = 0;
		app.getApplicationInfo().nonLocalizedLabel = "Literal";
		page = Robolectric.buildActivity(TranslateActivity.class, intent).setup().get();
		assertEquals("Literal", field(page, "appName"));
		page = Robolectric.buildActivity(TranslateActivity.class, intent.putExtra("appname", "Other")).setup().get();
		assertEquals("Other", field(page, "appName"));
	}
}
