/*
 * Hosts the game: it builds a full-screen, software-rendered surface and hands it to
 * NativeConnection, which runs the game, then forwards touches, Back and Menu keys, and
 * pause/resume to the native side. Native code calls back into the public methods for overlay
 * toggling, screenshots, score sharing, opening URLs or market pages, and time and open-count
 * queries. Several of these post codes 1 to 5 to messageHandler so that view work runs on the main
 * thread. onCreate must run first: it sets mGameContext, creates nativeConnection and records the
 * open count, and onStart then starts the native game or finishes the activity.
 */
package com.taldator.swatcrisis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.adwhirl.AdWhirlLayout;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.taldator.natives.NativeConnection;
import com.sdk.common.CheckerEventListener;
import com.sdk.common.FeaturedAppsActivity;
import com.sdk.common.RecommendApp;
import com.sdk.common.VersionChecker;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

public class GameActivity extends Activity implements
		AdWhirlLayout.AdWhirlInterface {

	/**
	 * Filled in onCreate from nativeConnection.getUniqueId(); it is static, so it can be read
	 * without an activity reference.
	 */
	public static String mUserID;
	public static String TAG = GameActivity.class.toString();
	private NativeConnection nativeConnection = null;
	public int bufferSize = 131072;

	private GameSurfaceView surfaceView;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Static pointer to the most recently created activity, assigned first in onCreate; a second
	 * instance replaces it.
	 */
	public static GameActivity mGameContext = null;
	private FrameLayout rootLayout;
	private VersionChecker versionChecker;
	protected RecommendApp recommendApp;
	final String lastOpenTimeKey = "LastOpenTime";
	final String openTimeKey = "OpenTime"; // open times
	/**
	 * Holds the count read before recordOpenTime increments it, so on the third launch it is 2;
	 * getOpenCountString returns it.
	 */
	int openCount; // open times

	/**
	 * 0 means the native game has not started; onStart replaces it with the result of
	 * nativeConnection.start(), and touches are forwarded only while it is nonzero.
	 */
	private int gameStatus;
	/**
	 * Changed only by setInGame; decides whether Back opens PauseActivity or ends the process.
	 */
	private boolean inGame;
	/**
	 * Pairs onKeyDown with onKeyUp. onResume clears it, so a key-up whose key-down went to another
	 * activity is ignored.
	 */
	private boolean keyPressed;
	private int touchX, touchY;

	PowerManager.WakeLock wakeLock;
	/**
	 * MediaStore URI of the last shared image; onResume deletes that entry when the user comes
	 * back from the share chooser.
	 */
	private String screenshotUri;
	/**
	 * Set by captureScreenshot; when it is still null, shareScore uses the live surface bitmap
	 * instead.
	 */
	private Bitmap screenshot;

	/**
	 * Recomputed in onCreate from the API level and checked by onStart and onStop before touching
	 * the tracker.
	 */
	static boolean analyticsEnabled = true;

	/**
	 * Each callback only posts a message, so the listener may run on any thread. The
	 * VersionChecker.Defs codes have no case in messageHandler and fall through to default.
	 */
	private CheckerEventListener checkerListener = new CheckerEventListener() {

		@Override
		public void onUpdateFound(JSONObject stream) {
			// fetched upgrade info
			Message msg = messageHandler
					.obtainMessage(VersionChecker.Defs.BRING_USER_TO_UPDATE);
			// msg.obj carries the JSON payload across to the main thread.
			msg.obj = stream;
			messageHandler.sendMessage(msg);

		}

		@Override
		public void onNoUpdate() {
			Message msg = messageHandler
					.obtainMessage(VersionChecker.Defs.NO_UPDATE);
			messageHandler.sendMessage(msg);

		}

		@Override
		public void onDataReceived(JSONObject stream) {
			Message msg = messageHandler
					.obtainMessage(VersionChecker.Defs.UPDATE_APP_DATA);
			msg.obj = stream;
			messageHandler.sendMessage(msg);
		}

		@Override
		public void onAppRecommended(RecommendApp recommendApp) {
			Log.d(TAG, "onFetchedRecommendApp");
			Message msg = messageHandler
					.obtainMessage(3);
			msg.obj = recommendApp;
			messageHandler.sendMessage(msg);

		}

		// Lists of recommendations are ignored.
		@Override
		public void onAppsRecommended(List<RecommendApp> apps) {

		}
	};
	private AdWhirlLayout adWhirlLayout = null;

	/**
	 * Returns a string of the same length with every UTF-16 char lowered by one, so "bcd" becomes
	 * "abc"; null stays null, and a char of value 0 wraps to 0xFFFF through the cast.
	 */
	public static String shiftCharsBack(String str) {
		if (str == null) {
			return null;
		}
		int len = str.length();
		StringBuilder desc = new StringBuilder("");
		for (int i = 0; i < len; i++) {
			desc.append((char) (str.charAt(i) - 1));
		}
		return desc.toString();

	}

	/**
	 * Keeps the screen on in two ways: the window flag, and a bright wake lock that keeps the
	 * screen lit briefly after release. Each onResume creates a new lock in the field, and onPause
	 * releases it; failures are only logged.
	 */
	void acquireWakeLock() {
		try {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE, TAG);
			wakeLock.acquire();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void releaseWakeLock() {
		try {
			// If acquireWakeLock failed before assigning wakeLock, the null field throws here and
			// the catch logs it.
			wakeLock.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Increments the stored launch counter and saves the current local time through formatTime.
	 * openCount keeps the old value, so the first launch leaves it at 0 and stores 1. commit is
	 * the last step, so an exception leaves the stored values unchanged.
	 */
	void recordOpenTime() {
		SharedPreferences prefs = getSharedPreferences(getPackageName(),
				MODE_PRIVATE);
		SharedPreferences.Editor editor = null;
		try {
			openCount = prefs.getInt(openTimeKey, 0);
			editor = prefs.edit();
			editor.putInt(openTimeKey, openCount + 1);
			Time nowtime = new Time();
			nowtime.setToNow();
			editor.putString(lastOpenTimeKey, formatTime(nowtime));
			editor.commit();
		} catch (Exception e) {
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		mGameContext = this;
		rootLayout = new FrameLayout(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// RGB_565 is used for both the surface format and the full-display backing bitmap so the
		// two match.
		int format = PixelFormat.RGB_565;

		Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight,
				Bitmap.Config.RGB_565);
		surfaceView = new GameSurfaceView(this, screenWidth, screenHeight,
				bitmap, format);
		// If native init fails the activity finishes, but finish only schedules the close, so the
		// rest of onCreate still runs.
		nativeConnection = new NativeConnection(this, surfaceView);
		if (!nativeConnection.initNative())
			finish();
		// Marks the game as not started until onStart calls start().
		gameStatus = 0;
		rootLayout.addView(surfaceView);
		mUserID = nativeConnection.getUniqueId();
		// Runs before anything can call getOpenCountString, so openCount is already loaded.
		recordOpenTime();

		// setupLayout runs after setContentView and adds the overlay with the ad banner over the
		// surface view.
		setContentView(rootLayout);
		setupLayout(rootLayout);

		MobclickAgent.onError(this);
		versionChecker = new VersionChecker(this, checkerListener, false);
		// Results arrive through checkerListener, which posts them to messageHandler.
		versionChecker.checkUpdate(true, true, 10);

		screenshotUri = null;
		// Analytics runs only on API level 7 or later; getSdkInt returns 0 when parsing fails,
		// which turns analytics off.
		if (getSdkInt() >= 7) {
			analyticsEnabled = true;
		} else {
			analyticsEnabled = false;
		}
		if (analyticsEnabled) {
			// initialize the analytics
			GoogleAnalytics.getInstance(this);
		}
	}

	/**
	 * Parses the string Build.VERSION.SDK; a non-numeric value is logged and gives 0.
	 */
	int getSdkInt() {
		int nsdkint = 0;
		try {
			nsdkint = Integer.parseInt(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return nsdkint;
	}

	/**
	 * The overlay is a LinearLayout holding the AdWhirl banner. It is added after the surface view
	 * so it draws on top, and codes 1 and 2 toggle its visibility.
	 */
	private void setupLayout(FrameLayout layout) {
		overlayLayout = new LinearLayout(this);
		adWhirlLayout = new AdWhirlLayout(this);
		overlayLayout.addView(adWhirlLayout);
		layout.addView(overlayLayout);
	}

	void updateGameStatus() {
		// A nonzero result from start() means the game is running.
		gameStatus = nativeConnection.start();
		return;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Calls start() only while the status is still 0, so a restart after onStop does not start
		// the game twice, and closes the activity if it is still 0.
		if (gameStatus == 0)
			updateGameStatus();
		if (gameStatus == 0)
			finish();
		if (analyticsEnabled) {
			// start the Google Analytics tracker
			EasyTracker.getInstance().activityStart(this);
		}
	}

	public void onResume() {
		super.onResume();
		// Paired with sendGameCenterCode6 in onPause.
		nativeConnection.sendGameCenterCode7();
		MobclickAgent.onResume(this);
		// Clears any key-down begun elsewhere, for example in PauseActivity, so its key-up does
		// nothing here.
		keyPressed = false;
		try {
			acquireWakeLock();
			// STREAM_MUSIC
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			// Deletes the image that shareScore inserted once the user returns; exceptions are
			// swallowed.
			if (screenshotUri != null) {
				getContentResolver()
						.delete(Uri.parse(screenshotUri), null, null);
				screenshotUri = null;
			}
		} catch (Exception e) {

		}

	}

	public void onPause() {
		super.onPause();
		nativeConnection.sendGameCenterCode6();
		MobclickAgent.onPause(this);
		try {
			releaseWakeLock();
			setVolumeControlStream(AudioManager.STREAM_RING);
		} catch (Exception e) {

		}

	}

	@Override
	public void onStop() {
		super.onStop();

		if (analyticsEnabled) {
			// stop the Google Analytics tracker
			EasyTracker.getInstance().activityStop(this);
		}
	}

	public void onRestart() {
		super.onRestart();
	}

	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Any exception from getPackageInfo counts as not installed.
	 */
	private boolean isAppInstalled(String strPackage) {
		boolean isInstalled;
		PackageManager packageManager = getPackageManager();
		try {
			packageManager.getPackageInfo(strPackage, 0);

			isInstalled = true;
		} catch (Exception e) {
			isInstalled = false;
		}

		return isInstalled;
	}

	/**
	 * True only when context, resources, configuration and locale are all non-null and the
	 * three-letter country code is USA; a null anywhere gives false.
	 */
	public static boolean isUSLocale(Context context) {
		boolean isUS = true;
		if ((context == null)
				|| (context.getResources() == null)
				|| (context.getResources().getConfiguration() == null)
				|| (context.getResources().getConfiguration().locale == null)
				|| (!context.getResources().getConfiguration().locale
						.getISO3Country().equals("USA")))
			isUS = false;
		return isUS;
	}

	/**
	 * Null until setupLayout runs, which is why the handler checks it.
	 */
	private LinearLayout overlayLayout;

	/**
	 * Runs on the main thread. Codes 1 to 5 are handled; 5 from requestShareScore shares the score.
	 */
	private final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Codes 1 and 2 come from hideOverlay and showOverlay, which may be called off the
			// main thread.
			case 1: // hide overlay
				if (overlayLayout != null) {
					overlayLayout.setVisibility(View.INVISIBLE);
					overlayLayout.invalidate();
				}
				break;
			case 2: // show overlay
				if (overlayLayout != null) {
					overlayLayout.setVisibility(View.VISIBLE);
					overlayLayout.invalidate();
				}
				break;
			case 3: { // fetched recommend app
				// A null obj keeps the previous recommendation.
				if (msg.obj != null) {
					recommendApp = (RecommendApp) msg.obj;
				}
			}
				break;
			// Sent by captureScreenshot. It opens RecommendAppActivity only if a recommendation
			// was received and its package is not installed.
			case 4: { // show the recommend app popup
				if (recommendApp != null) {
					if (!isAppInstalled(recommendApp.getPackageName())) {
						Intent intent = new Intent(GameActivity.this,
								RecommendAppActivity.class);
						intent.putExtra("packageName", recommendApp.getPackageName());
						intent.putExtra("picPath", recommendApp.getPicPath());
						startActivity(intent);
					}
				}
			}
				break;
			case 5: // share the score
				// obj is the score string given to requestShareScore.
				shareScore((String) msg.obj);
				break;
			default:
				break;
			}
			return;
		}
	};

	void openFeaturedApps() {
		Intent intent = new Intent();
		intent.setClass(GameActivity.this, FeaturedAppsActivity.class);
		startActivity(intent);
	}

	/**
	 * Once the game has started, forwards down (0), up (1) and move (2) events. Each coordinate is
	 * clamped to at most width-1 or height-1; for example, x 1280.4 on a 1280-wide screen
	 * truncates to 1280 and becomes 1279. Negative values are passed unchanged. Other actions, and
	 * every touch before start, go to the superclass.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (gameStatus != 0) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touchX = (int) event.getX();
				touchY = (int) event.getY();
				touchX = touchX < screenWidth ? touchX : (screenWidth - 1);
				touchY = touchY < screenHeight ? touchY : (screenHeight - 1);
				nativeConnection.sendTouchEvent(0, touchX, touchY);
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				touchX = (int) event.getX();
				touchY = (int) event.getY();
				touchX = touchX < screenWidth ? touchX : (screenWidth - 1);
				touchY = touchY < screenHeight ? touchY : (screenHeight - 1);
				nativeConnection.sendTouchEvent(1, touchX, touchY);
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				touchX = (int) event.getX();
				touchY = (int) event.getY();
				touchX = touchX < screenWidth ? touchX : (screenWidth - 1);
				touchY = touchY < screenHeight ? touchY : (screenHeight - 1);
				nativeConnection.sendTouchEvent(2, touchX, touchY);
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Every key-down arms keyPressed for onKeyUp. Back and Menu return false without calling
	 * super. Back notifies native code only while in game, and Menu sends sendKeyEvent(1, 1),
	 * matched by (1, 0) on key-up.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		keyPressed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inGame) {
				nativeConnection.sendGameCenterCode6();
			}
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			nativeConnection.sendKeyEvent(1, 1);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * During a game, Back opens PauseActivity. It adds the next recommended app's package, link
	 * and picture only when a picture exists and the app is not installed, and an exception while
	 * fetching still opens the plain pause screen. Back outside a game ends the process with
	 * System.exit.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyPressed) {
			keyPressed = false;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (inGame == true) {
					Intent intent = new Intent(this, PauseActivity.class);
					try {
						RecommendApp app = versionChecker
								.nextRecommendApp(this);
						if (app != null) {
							if (!isAppInstalled(app.getPackageName())
									&& app.getPicPath() != null) {
								intent.putExtra("packageName", app.getPackageName());
								intent.putExtra("targetUrl", app.getLinkUrl());
								intent.putExtra("picPath", app.getPicPath());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					this.startActivity(intent);
				} else {
					System.exit(0);
				}
			} else if (keyCode == KeyEvent.KEYCODE_MENU)
				nativeConnection.sendKeyEvent(1, 0);

		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Static twin of getSdkInt: a parse failure gives 0 without logging.
	 */
	public static int getSDKVersionNumber() {
		int sdkVersion = 0;
		try {
			sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return sdkVersion;
	}

	/**
	 * Returns an empty string when the package info cannot be read.
	 */
	public static String getCurrentVersionName(Context c) {
		PackageManager manager = c.getPackageManager();
		String pkgName = c.getPackageName();
		String versionName = "";
		try {
			PackageInfo info = manager.getPackageInfo(pkgName, 0);
			versionName = info.versionName;
		} catch (Exception e) {
		}
		return versionName;
	}

	/**
	 * Joins the fields with colons and no zero padding, turning the 0-based month into 1-based:
	 * month index 0 is written as 1, and a minute of 7 as 7 rather than 07. A null time gives
	 * null.
	 */
	String formatTime(Time time) {
		if (time == null)
			return null;
		StringBuffer sb = new StringBuffer();
		sb.append(time.year);
		sb.append(":");
		sb.append(time.month + 1);
		sb.append(":");
		sb.append(time.monthDay);
		sb.append(":");
		sb.append(time.hour);
		sb.append(":");
		sb.append(time.minute);
		sb.append(":");
		sb.append(time.second);
		return sb.toString();
	}

	public boolean isPackageInstalled(String packageName) {
		return isAppInstalled(packageName);
	}

	/**
	 * Reads the size from the view held by nativeConnection, which updateBitmap may have changed.
	 */
	public int getSurfaceHeight() {
		return nativeConnection.surfaceView.height;
	}

	public int getSurfaceWidth() {
		return nativeConnection.surfaceView.width;
	}

	public void openMarketPage(String pckid) {
		Uri uri = Uri.parse("market://details?id=" + pckid);
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	@Override
	public void adWhirlGeneric() {
	}

	public void openUrl(String url) {
		Uri uri = Uri.parse(url);
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	/**
	 * Can be called from any thread; shareScore then runs on the main thread through code 5.
	 */
	public void requestShareScore(String score) {
		Message msg = messageHandler.obtainMessage(5, score);
		messageHandler.sendMessage(msg);
	}

	/**
	 * The count before this launch, as read in recordOpenTime.
	 */
	public String getOpenCountString() {
		return "" + openCount;
	}

	public String getCurrentTimeMillisString() {
		return "" + System.currentTimeMillis();
	}

	public String getCurrentTimeFormatted() {
		Time nowtime = new Time();
		nowtime.setToNow();
		return formatTime(nowtime);
	}

	/**
	 * recordOpenTime has already stored this launch's time in onCreate, so this returns the
	 * current launch's time, or null if nothing was stored.
	 */
	public String getLastOpenTime() {
		SharedPreferences prefs = getSharedPreferences(getPackageName(),
				MODE_PRIVATE);
		String stime = prefs.getString(lastOpenTimeKey, null);
		return stime;
	}

	/**
	 * Returns null when the app's own package info is not found.
	 */
	public String getApkPath() {
		PackageManager manager = getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(getPackageName(),
					PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return info.applicationInfo.sourceDir;
	}

	public void playClickSound() {
		AudioManager aMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		aMgr.playSoundEffect(AudioManager.FX_KEY_CLICK);
	}

	public void showOverlay() {
		messageHandler.sendEmptyMessage(2);
	}

	public void hideOverlay() {
		messageHandler.sendEmptyMessage(1);
	}

	/**
	 * Asks the native side to exit before finishing the activity.
	 */
	public void exitGame() {
		nativeConnection.requestExit();
		finish();
	}

	public void showFeaturedApps() {
		openFeaturedApps();
	}

	/**
	 * Builds a bitmap from the current surface bitmap for shareScore, then posts code 4.
	 */
	public void captureScreenshot() {
		screenshot = Bitmap.createBitmap(nativeConnection.surfaceView.bitmap);
		messageHandler.sendEmptyMessage(4);
	}

	/**
	 * A score that fails to parse is shared as 0.0, and a parsed one prints as a double, so "120"
	 * becomes 120.0. The image is inserted into MediaStore and its URI kept for onResume to delete
	 * before the chooser opens; any exception in that part is only logged.
	 */
	public void shareScore(String score) {
		double scoreValue = 0;
		try {
			scoreValue = Double.valueOf(score);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT,
				"Share Free Game #" + getString(R.string.app_name) + "#");
		shareIntent.putExtra(
				Intent.EXTRA_TEXT,
				"I scored "
						+ scoreValue
						+ " in #"
						+ getString(R.string.app_name)
						+ "# "
						+ "And I think you may want to try. "
						+ "Here is the market link:\n\n"
						+ " http://market.android.com/details?id="
						+ getPackageName());
		// Needed because the chooser is started with this flag set on the share intent.
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// Without an earlier captureScreenshot, the live surface bitmap is inserted.
			if (screenshot == null) {
				screenshot = nativeConnection.surfaceView.bitmap;
			}
			String uri = MediaStore.Images.Media.insertImage(
					getContentResolver(), screenshot,
					getString(R.string.app_name), null);
			screenshotUri = uri;
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
			shareIntent.setType("image/jpeg");
			startActivity(Intent.createChooser(shareIntent, getTitle()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void rateApp() {
		openMarketPage(getPackageName());
	}

	public void onAdShown() {
	}

	public void onAdHidden() {
	}

	/**
	 * Controls what Back does in onKeyDown and onKeyUp.
	 */
	public void setInGame(boolean inGame) {
		this.inGame = inGame;
	}

}
