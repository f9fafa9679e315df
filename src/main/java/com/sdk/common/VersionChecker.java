/*
 * Polls a remote service for this app's newest version code, an optional data object and a list of
 * other apps to recommend, and reports them through a CheckerEventListener. checkUpdate throttles
 * requests with a timestamp in the default SharedPreferences and starts a thread that runs
 * checkAll. checkAll pops a previously saved recommendation, reports update and data results, then
 * downloads images for new recommendations and saves them. Those steps share one fetched response
 * through cachedData, which checkUpdate and CacheResetTask clear to force a refetch. Saved
 * recommendations are kept in preferences as JSON, with their images in the files directory, and
 * are read back by getSavedRecommendAppList and nextRecommendApp.
 */
package com.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionChecker{
	/**
	 * When set, enables logging and shortens checkInterval to 1 ms, so nearly every checkUpdate
	 * call refetches.
	 */
	private boolean debug = false;
	/**
	 * Preference key holding the wall-clock millis of the last remote check started by
	 * checkUpdate.
	 */
	private final String lastCheckTimeKey = "lastchecktime";
	/**
	 * Preference key holding the last saved popup_version; saveRecommendAppData ignores responses
	 * whose version is not newer.
	 */
	private final String lastRecommendVerKey = "lastrecommendver";
	private CheckerEventListener listener = null;
	/**
	 * Package-private so CacheResetTask can pass it to notifyResult.
	 */
	Context context = null;
	/**
	 * 6*60*60*1000 = 21,600,000 ms; checkUpdate refetches only when more than this has passed
	 * since lastchecktime.
	 */
	private long checkInterval = 6*60*60*1000; // 6 hours interval
	
	/**
	 * The listener may be null; each callback site checks for that before calling it.
	 */
	public VersionChecker(Context context, CheckerEventListener el, boolean debug){
		this.context = context;
		listener = el;
		if (debug){
			checkInterval = 1;
			this.debug = true;
		}
	}
	
	/**
	 * Order matters: popRecommendApp shows a batch saved by an earlier run before
	 * saveRecommendAppData replaces the stored list and sets the recommend flag again, so a new
	 * batch is popped only on a later check.
	 */
	public void checkAll(Context context, int maxCount) {
		popRecommendApp(context);
		notifyResult(context);
		saveRecommendAppData(context, maxCount);
	}
	
	
	/**
	 * Rotates through the saved list with a persisted recommendOrder counter that advances before
	 * indexing: with size 3 and a stored 0, the call stores 1 and returns element 1, then 2, then
	 * 0. Returns null when no uninstalled app is saved.
	 */
	public RecommendApp nextRecommendApp(Context context){
		List<RecommendApp> list = getSavedRecommendAppList(context);
		if(debug)Log.d("VersionChecker", "getSavedRecommendAppList:"+list.size());
		int size = list.size();
		RecommendApp app = null;
		if (size > 0) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			int i = prefs.getInt("recommendOrder", 0);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("recommendOrder", (i + 1) % size);
			editor.commit();
			i = (i + 1) % size;
			if (i < size)
				app = list.get(i);
		}
		return app;
	}
	
	/**
	 * Rebuilds entries from the JSON stored by saveRecommendAppData, skipping packages installed
	 * since then; image paths are derived from the package name, not stored. A malformed entry
	 * stops parsing and returns what was collected; no stored string gives an empty list.
	 */
	public List<RecommendApp> getSavedRecommendAppList(Context context){
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		List<RecommendApp> list = new ArrayList<RecommendApp>();
		String recommendStrings = prefs.getString("recommend_strings",
				null);
		try{
			if(recommendStrings != null){
				JSONArray array = new JSONArray(recommendStrings);
				int i = 0, size = array.length();
				while(i < size){
					JSONObject obj = array.getJSONObject(i);
					String packageName = obj
							.getString("package_name");
					String title = obj.getString("title");
					String description = obj
							.getString("description");
					String iconPath = context.getFilesDir().toString()
							+ "/" + packageName + "_icon.png";
					String bgImgPath = context.getFilesDir().toString()
							+ "/" + packageName + "_pro.png";
					String downloadUrl = obj
							.getString("download_url");
					if (!isPackageInstalled(
							packageName, context)) {
						RecommendApp app = new RecommendApp(packageName, title, iconPath,
								downloadUrl, null, description);
						app.setPicPath(bgImgPath);
						list.add(app);
					}
					i ++ ;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	/*
	 * Pop recommend app not installed to user
	 */
	private void popRecommendApp(Context context){
		// Acts only while the recommend flag set by saveRecommendAppData is true: it reports the
		// first stored package that is still not installed, then clears the flag so that batch
		// pops once.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		List<RecommendApp> list = new ArrayList<RecommendApp>();
		if (prefs.getBoolean("recommend", false)) {
			String recommendStrings = prefs.getString("recommend_strings",
					null);
			if (recommendStrings != null) {
				try {
					JSONArray array = new JSONArray(recommendStrings);
					int i = 0, size = array.length();
					while (i < size) {
						JSONObject obj = array.getJSONObject(i);
						String packageName = obj
								.getString("package_name");
						String title = obj.getString("title");
						String description = obj
								.getString("description");
						String iconPath = context.getFilesDir().toString()
								+ "/" + packageName + "_icon.png";
						String bgImgPath = context.getFilesDir().toString()
								+ "/" + packageName + "_pro.png";
						String downloadUrl = obj
								.getString("download_url");
						if (!isPackageInstalled(packageName, context)) {
							RecommendApp app = new RecommendApp(packageName, title,
									iconPath, downloadUrl, null, description);
							app.setPicPath(bgImgPath);
							list.add(app);
							// Only the first uninstalled entry is reported, so scanning stops
							// here.
							break;
						}
						i ++;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// If every stored package is installed, the flag stays set and the next call scans
				// again.
				if (list.size() > 0) {
					if (listener != null)
						listener.onAppRecommended(list.get(0));

					SharedPreferences.Editor editor = prefs
							.edit();
					editor.putBoolean("recommend", false);
					editor.commit();
				}
			}
		}
	}
	
	/**
	 * Filters the fetched apps array, downloads each candidate's icon and optional promotion image
	 * into the files directory, and saves up to maxCount accepted entries with the response's
	 * popup_version. Nothing is saved unless at least one app is accepted, so a failed download is
	 * retried on a later check.
	 */
	private void saveRecommendAppData(Context context, int maxCount){
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this.context);
		int lastver = prefs.getInt(lastRecommendVerKey,0);
		JSONObject object = getCachedData(context);
		List<RecommendApp> list = new ArrayList<RecommendApp>();
		JSONArray recommendedApps = new JSONArray();
		if (object == null) {
			if (debug)
				Log.d("VersionChecker", "null app data.");
		}
		else {
			try {
				String json = object.getString("apps");
				if (json == null)
					return;

				// popup_version arrives as a string: with 5 already saved, a response carrying 5
				// is ignored. A non-numeric value throws, and the outer catch ends the method.
				int popVersion = Integer.valueOf(object.getString("popup_version"));
				if (popVersion <= lastver)
					return;

				Log.d("VersionChecker", "json:" + json);
				JSONArray array = new JSONArray(json);
				int size = array.length();
				for (int i = 0; i < size; i++) {
					JSONObject obj = array.getJSONObject(i);
					String url = obj.getString("icon_url");
					String packageName = obj.getString("package_name");
					if (isPackageInstalled(packageName, context)) {
						if (debug)
							Log.d("VersionChecker",
									"Installed, no need to pop, next one:"
											+ packageName);
						continue;
					}
					// min_sdk_version is optional; entries that need a higher API level than the
					// device are skipped.
					if (obj.has("min_sdk_version")) {
						int minSdk = obj.getInt("min_sdk_version");
						if (getSdkVersion() < minSdk) {
							if (debug)
								Log.d("VersionChecker",
										"Low SDK version, no need to pop:" + packageName);
							continue;
						}
					}
					String filePath = this.context.getFilesDir()
							.getAbsolutePath()
							+ "/"
							+ packageName
							+ "_icon.png";
					File iconFile = new File(filePath);
					// The package name comes from the server and is joined into a path; entries
					// whose icon path resolves outside the files directory are skipped.
					if (!isInsideDir(this.context.getFilesDir(), iconFile)) {
						if (debug)
							Log.d("VersionChecker",
									"Invalid package name:" + packageName);
						continue;
					}
					if (iconFile.exists())
						iconFile.delete();
					
					String bgImgPath = "";
					boolean downPromotionImg = false;
					String promotionImageUrl = obj.getString("promotion_image_url");
					// A URL of five characters or fewer counts as absent, which leaves bgImgPath
					// empty for the saved app.
					if(promotionImageUrl != null && promotionImageUrl.length() > 5){
						downPromotionImg = true;
						bgImgPath = this.context.getFilesDir().getAbsolutePath()
								+ "/"
								+ packageName + "_pro.png";
						File bgImgFile = new File(bgImgPath);
						if (!isInsideDir(this.context.getFilesDir(), bgImgFile))
							continue;
						if(bgImgFile.exists())
							bgImgFile.delete();
					}
					
					// downloadFile returns 0 only when some bytes were read; if the promotion
					// image then fails, the entry is skipped even though its icon is already on
					// disk.
					if (downloadFile(url, filePath) == 0) {
						if (debug)
							Log.d("VersionChecker", "icon downloaded");
						if(downPromotionImg){
							if (debug)
								Log.d("VersionChecker", "download promotion image");
								
							if(downloadFile(promotionImageUrl,bgImgPath) == 0){
								if(debug)
									Log.d("VersionChecker", "promotion image downloaded");
							}else{
								continue;
							}
						}
						try {
							String title = obj.getString("title");
							String desc = obj.getString("description");
							String downloadUrl = obj
									.getString("download_url");
							RecommendApp app = new RecommendApp(packageName, title, filePath,
									downloadUrl, null, desc);
							app.setPicPath(bgImgPath);
							list.add(app);
							// The raw server object is stored rather than the RecommendApp, so
							// readers later derive the paths again from package_name.
							recommendedApps.put(obj);
							// maxCount caps accepted entries: with maxCount 0 or 1 the loop ends
							// after the first acceptance.
							if(recommendedApps.length() >= maxCount)
								break;
						} catch (Exception e) {
							if (debug)
								Log.d("VersionChecker",
										"onSavedRecommendAppData error.");
						}
					} else {
						if (debug)
							Log.d("VersionChecker",
									"icon download fail, will try again next time.");
					}
				}
				// Writing the flag, the list and the version together makes the next
				// popRecommendApp show this batch and stops this popup_version from being
				// processed again.
				if (list.size() > 0) {
					if (debug)
						Log.d("VersionChecker", "get recommend app:" + list.size());
					SharedPreferences.Editor editor = prefs
							.edit();
					editor.putBoolean("recommend", true);
					editor.putString("recommend_strings",
							recommendedApps.toString());
					editor.putInt(lastRecommendVerKey, popVersion);
					editor.commit();
					
					if (listener != null)
						listener.onAppsRecommended(list);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/*
	 * Helper function to trigger check update and recommend data
	 */
	public void checkUpdate(boolean forceCheck, final boolean needData, final int maxCount){
		// When the interval has passed, drops the cache and starts a thread that runs checkAll;
		// otherwise it can only pop an already saved recommendation, on the caller's thread.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this.context);
		long lastCheckTime = prefs.getLong(lastCheckTimeKey, 0);
		// A missing lastchecktime defaults to 0, so the first call on a device passes this test.
		if (System.currentTimeMillis() - lastCheckTime > checkInterval) {
			cachedData = null;
			new Thread(null, new Runnable(){
				@Override
				public void run() {
					if (needData){
						if (debug)
							Log.d("VersionChecker", "CheckUpdateAndData");
						checkAll(context, maxCount);
					}
				}
			}, "CheckUpdateAndData").start();
			// The timestamp is written as soon as the thread starts, not when it finishes, so a
			// failed fetch still waits a full interval before the next try.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong(lastCheckTimeKey, System.currentTimeMillis());
			editor.commit();
		} else {
			if (needData)
				popRecommendApp(context);
		}
	}
	
	/**
	 * Reads cachedData, so on a cold cache this does network I/O on the calling thread.
	 */
	public CheckerResult getCheckResult(){
		return buildCheckerResult(context);
	}
	
	/**
	 * success means the server's version_code exceeds the installed one. A missing response, or a
	 * missing or non-integer version_code, gives false with null data, because the catch fires
	 * before data is read.
	 */
	private CheckerResult buildCheckerResult(Context context){
		boolean updated = false;
		JSONObject data = null;
		JSONObject object = getCachedData(context);
		if(object != null){
			try{
				int version = object.getInt("version_code");
				if (debug)
					Log.d("VersionChecker", "version:"+version);

				// Example: server 12 against installed 11 marks an update; equal codes do not.
				if (version > getVersionCode(context)) {
					updated = true;
				}
				if(object.isNull("data") == false){
					data = object.getJSONObject("data");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return new CheckerResult(updated, data);
	}
	
	/*
	 * Notify update or fetched data
	 */
	final boolean notifyResult(Context context){
		// The two callbacks are independent, so a response can trigger either, both or neither;
		// onUpdateFound receives the data object, which may be null. Returns whether an update was
		// found.
		CheckerResult result = buildCheckerResult(context);
		if(result.success){
			if (debug)
				Log.d("VersionChecker", "need update");
			if (listener != null)
				listener.onUpdateFound(result.data);
		} 
		if(result.data != null){
			if (debug)
				Log.d("VersionChecker", "fetched data");
			if (listener != null)
				listener.onDataReceived(result.data);
		}
		return result.success;
	}
	
	/**
	 * Cleared by checkUpdate and CacheResetTask. A failed fetch also leaves it null, so the next
	 * access sends the request again.
	 */
	JSONObject cachedData = null;
	private JSONObject getCachedData(Context context){
		if (cachedData != null){
			if(debug)Log.d("VersionChecker", "use cache");
		}else{
			cachedData = fetchData(context);
		}
		if (debug)Log.d("VersionChecker", "fetch:"+cachedData);
		return cachedData;
	}
	
	/**
	 * Sends one GET carrying the package name, locale, ANDROID_ID and Wi-Fi MAC, and parses only
	 * the first line of a 200 response as a JSON object. Any other status or failure returns null.
	 */
	private JSONObject fetchData(Context context) {

		if (debug)
			Log.d("VersionChecker", "fetch data");
		String deviceId = "", macAddress = "";
		// String concatenation turns a null ANDROID_ID into the text null rather than throwing;
		// the MAC below is handled the same way.
		deviceId = deviceId
				+ Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
		try {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			macAddress = macAddress + wifiManager.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
		}

		AndroidHttpClient client = AndroidHttpClient.newInstance(getUserAgent());
		String url = "https://service.example/featured_app_v2.php?package_name="
				+ context.getPackageName()
				+ "&lang="
				+ Locale.getDefault()
				+ "&androidid=" + deviceId + "&mac=" + Uri.encode(macAddress);
		if (debug)
			Log.d("VersionChecker", url);
		HttpGet get = new HttpGet(url);
		JSONObject result = null;
		try {
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream ips = response.getEntity().getContent();
				BufferedReader in = new BufferedReader(new InputStreamReader(
						ips, "utf-8"));
				String line = in.readLine();
				if (line != null) {
					result = new JSONObject(line);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (client != null) {
				client.close();
			}
		}
		
		return result;
	}
	
	
	/**
	 * Falls back to 1 if this package's own info cannot be read.
	 */
	private static int getVersionCode(Context context) {
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		int versionCode = 1;
		try {
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			versionCode = info.versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}
	
	/**
	 * Returns 0 when at least one byte was copied and -1 otherwise; an exception during the
	 * transfer resets the count, so a partial file also gives -1. The connect timeout is 20 s, and
	 * no read timeout is set here.
	 */
	private int downloadFile(String url, String outputFilePath) {
		int result = -1;
		InputStream is = null;
		OutputStream os = null;
		long totalLengthRead = 0;

		try {

			os = new BufferedOutputStream(
					new FileOutputStream(outputFilePath));

			URLConnection conn = new URL(url).openConnection();
			conn.setRequestProperty("User-agent",
					"User-Agent=Mozilla/5.0 (Windows NT 6.1; WOW64; rv:2.0.1) Gecko/20100101 Firefox/4.0.1");
			conn.setConnectTimeout(20000);
			is = conn.getInputStream();

			byte[] bytes = new byte[1024];
			int read = -1;

			while ((read = is.read(bytes)) != -1) {
				os.write(bytes, 0, read);
				totalLengthRead += read;
			}
		} catch (Exception e) {
			e.printStackTrace();
			totalLengthRead = 0;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (totalLengthRead != 0)
			result = 0;

		return result;
	}
	
	/**
	 * Compares canonical paths, so .. segments and symlinks are resolved; appending the separator
	 * stops a sibling such as files2 from matching files. The directory itself does not count as
	 * inside, and an I/O error returns false.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Only NameNotFoundException means not installed; any other exception from PackageManager
	 * propagates.
	 */
	private static boolean isPackageInstalled(String packagename,
			Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packagename, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}

	}
	
	/**
	 * Build.VERSION.SDK holds the API level as a string; an unparsable value gives 0, which makes
	 * any positive min_sdk_version entry be skipped.
	 */
	private static int getSdkVersion() {
		int version = 0;
		try {
			version = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			return 0;
		}
		return version;
	}
	
	/**
	 * Builds a browser-style user agent from the OS release, locale, model and API level;
	 * fetchData uses it, while downloadFile sends its own fixed header.
	 */
	public static String getUserAgent() {
		return "Mozilla/5.0 (Linux; U; Android "
				+ android.os.Build.VERSION.RELEASE + "; "
				+ Locale.getDefault().toString() + "; "
				+ android.os.Build.MODEL + " Build/"
				+ android.os.Build.VERSION.SDK
				+ ") AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
	}
	
	
	public static interface Defs{
		public static final int BRING_USER_TO_UPDATE = 257;
		public static final int UPDATE_APP_DATA = 258;
		public static final int NO_UPDATE = 259;
		public static final int POP_RECOMMEND_APP = 260;
	}
}
