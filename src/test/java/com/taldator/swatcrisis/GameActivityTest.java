/*
 * Robolectric tests that drive GameActivity, its pause and recommendation screens, and the bridge
 * NativeConnection offers to the engine. The engine's calls are read back as lines of engine.log
 * in the files dir. calls() polls that log while moving Robolectric's clock forward, so the game
 * keeps running between checks. Messages from the engine go through
 * NativeConnection.NativeMsgHandler, and their effects are read from started intents, preferences,
 * views and the log. The helpers build the launcher start, a saved recommendation, a PNG picture,
 * installed packages and an exit guard. pauseGame removes the guard and pauses the activity after
 * each test.
 */
package com.taldator.swatcrisis;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sdk.common.FeaturedAppsActivity;
import com.taldator.natives.NativeConnection;

import appserver.AppServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	private static final String ALPHA = "com.example.alpha";
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Set by start() and by tests that build the activity themselves; a test sets it to null when
	 * the game has already ended and there is nothing left to pause.
	 */
	private ActivityController<GameActivity> controller;

	/** Starts the game as the launcher does: its MAIN/LAUNCHER intent, resolved through the manifest. */
	GameActivity start() throws Exception {
		// The assertion fails if the manifest's launcher entry names any other class.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		return controller.get();
	}

	@After
	public void pauseGame() {
		// The guard from guardExit must come off first, or it would stay in the JVM for later
		// tests.
		if (System.getSecurityManager() != null)
			System.setSecurityManager(null);
		if (controller != null)
			controller.pause();
	}

	/** The engine's calls that start with the prefix, once there are count of them; the clock runs meanwhile. */
	static List<String> calls(Context game, String prefix, int count) throws Exception {
		List<String> calls = new ArrayList<String>();
		// Each round moves the Robolectric clock 1 ms, waits 10 ms in real time and rereads the
		// whole log. The result is every matching line so far, not just new ones, and 500 rounds
		// cap the wait near five seconds.
		for (int i = 0; i < 500 && calls.size() < count; i++) {
			SystemClock.sleep(1);
			Thread.sleep(10);
			calls.clear();
			for (String line : Files.readAllLines(new File(game.getFilesDir(), "engine.log").toPath()))
				if (line.startsWith(prefix))
					calls.add(line);
		}
		// On timeout the message shows the prefix and the fewer lines that were found.
		assertTrue(prefix + ": " + calls, calls.size() >= count);
		return calls;
	}

	static String log(Context game) throws Exception {
		return new String(Files.readAllBytes(new File(game.getFilesDir(), "engine.log").toPath()));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A private field's value; a Class as the owner reads a static field. */
	public static Object field(Object owner, String name) throws Exception {
		// With a Class as owner, field.get receives the Class object, which Field.get ignores for
		// a static field.
		Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** Saves one recommended app as VersionChecker does, with the last check just now. */
	void saveRecommendation() {
		// The fresh lastchecktime and the one-app list let the Back and screenshot tests find
		// alpha with no server running.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("recommend", true)
				.putString("recommend_strings", "[{\"package_name\":\"" + ALPHA + "\",\"title\":\"Alpha\","
						+ "\"description\":\"A\",\"download_url\":\"http://example.com/alpha\"}]")
				.putLong("lastchecktime", System.currentTimeMillis()).commit();
	}

	/** Turns System.exit into a SecurityException; the latch counts the exits asked for. */
	static CountDownLatch guardExit() {
		final CountDownLatch exit = new CountDownLatch(1);
		// checkPermission is overridden empty, so every other check passes. Only checkExit throws,
		// so System.exit counts the latch down and then comes back to its caller as a
		// SecurityException.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exit.countDown();
				throw new SecurityException("exit " + status);
			}
		});
		return exit;
	}

	/**
	 * A down event followed by an up event, which is how a full key press reaches the activity.
	 */
	static void key(Activity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	File picture(Context context) throws Exception {
		File file = new File(context.getFilesDir(), ALPHA + "_pro.png");
		FileOutputStream out = new FileOutputStream(file);
		// A 30 × 20 bitmap saved as PNG, so the pause and popup tests can check a width of 30 and
		// a height of 20 after loading it.
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** The README's start: the game from its launcher intent, with the app server stand-in up. */
	@Test
	public void launch() throws Exception {
		// Waits up to about five seconds for the recommendations to be saved; the server is
		// stopped before the engine log is checked.
		AppServer server = AppServer.start();
		GameActivity game = start();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(game);
		for (int i = 0; i < 500 && prefs.getString("recommend_strings", null) == null; i++)
			Thread.sleep(10);
		server.stop();
		System.out.println("saved recommendations: " + prefs.getString("recommend_strings", null));
		calls(game, "GameMsgCenterControl 1", 1);
		String log = log(game);
		System.out.println("engine.log:\n" + log);
		assertFalse(game.isFinishing());
		// The first logged engine call must be StartGame with the files dir, null, and the surface
		// view's width and height; only that prefix is compared.
		assertTrue(log, log.startsWith("StartGame " + game.getFilesDir() + " null " + GameSurfaceView.instance.width
				+ " " + GameSurfaceView.instance.height + " "));
	}

	@Test
	public void touchReachesTheEngineClampedOnceStarted() throws Exception {
		// Before start and resume, dispatchTouchEvent returns false; after the full lifecycle,
		// each touch returns true.
		controller = Robolectric.buildActivity(GameActivity.class).create();
		assertFalse(controller.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0)));
		GameActivity game = controller.start().postCreate(null).resume().visible().get();
		for (int[] touch : new int[][] { { MotionEvent.ACTION_DOWN, 10, 20 }, { MotionEvent.ACTION_MOVE, 1000, 2000 },
				{ MotionEvent.ACTION_UP, 30, 40 } })
			assertTrue(game.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], touch[1], touch[2], 0)));
		List<String> touches = new ArrayList<String>();
		for (String line : calls(game, "ProcessTouchEvent", 3))
			touches.add(line.replaceFirst("ProcessTouchEvent [1-9]\\d* ", ""));
		// The positive number after the call name is dropped, leaving action, x and y, where 0, 2
		// and 1 are ACTION_DOWN, ACTION_MOVE and ACTION_UP. The move to (1000, 2000) arrives as
		// 319 469, clamped, while the in-range points pass unchanged.
		assertEquals(Arrays.asList("0 10 20", "2 319 469", "1 30 40"), touches);
	}

	@Test
	public void keysMenuBackInGameAndBackOutOfGame() throws Exception {
		saveRecommendation();
		GameActivity game = start();
		key(game, KeyEvent.KEYCODE_MENU);
		// The Menu press reaches the engine as two calls, down then up, logged with 1 and then 0
		// as the last field.
		assertEquals(Arrays.asList("ProcessKeyEvent 1 1", "ProcessKeyEvent 1 0"), calls(game, "ProcessKeyEvent", 2));

		// After NativeMsgHandler(21, "true"), Back opens PauseActivity with the saved
		// recommendation's package, link and pro picture path.
		NativeConnection.NativeMsgHandler(21, "true");
		key(game, KeyEvent.KEYCODE_BACK);
		Intent pause = shadowOf(game).getNextStartedActivity();
		assertEquals(PauseActivity.class.getName(), pause.getComponent().getClassName());
		assertEquals(ALPHA, pause.getStringExtra("packageName"));
		assertEquals("http://example.com/alpha", pause.getStringExtra("targetUrl"));
		assertEquals(game.getFilesDir() + "/" + ALPHA + "_pro.png", pause.getStringExtra("picPath"));

		NativeConnection.NativeMsgHandler(21, "false");
		// After "false", Back must end the process. With the guard on, System.exit throws out of
		// key(), so reaching fail() means Back returned without exiting.
		CountDownLatch exit = guardExit();
		try {
			key(game, KeyEvent.KEYCODE_BACK);
			fail("Back out of game must end the process");
		} catch (SecurityException e) {
		}
		// The latch at zero shows that exit was requested, and no activity was started on the way
		// out.
		assertEquals(0, exit.getCount());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void lifecycleTicksWhileResumedAndStopsOnPause() throws Exception {
		GameActivity game = start();
		// The first three GameMsgCenterControl calls must be 7, 1, 1 in that order; more of them
		// keep coming while the game is resumed, so only the first three are compared.
		assertEquals(Arrays.asList("GameMsgCenterControl 7", "GameMsgCenterControl 1", "GameMsgCenterControl 1"),
				calls(game, "GameMsgCenterControl", 3).subList(0, 3));
		// While resumed, the game holds a wake lock and the volume keys drive the music stream.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(AudioManager.STREAM_MUSIC, game.getVolumeControlStream());

		controller.pause();
		// Pausing logs GameMsgCenterControl 6. The loop then moves the clock 20 ms and waits about
		// 100 ms, so a further tick would show up, and the log must still end with that line.
		calls(game, "GameMsgCenterControl 6", 1);
		for (int i = 0; i < 20; i++) {
			SystemClock.sleep(1);
			Thread.sleep(5);
		}
		assertTrue(log(game).endsWith("GameMsgCenterControl 6\n"));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(AudioManager.STREAM_RING, game.getVolumeControlStream());
	}

	@Test
	public void surfaceSizeChangeGivesTheViewTheEnginesNewBitmap() throws Exception {
		GameActivity game = start();
		// instance is static and holds the current view; the fake holder then reports a 200 × 100
		// surface, as a real size change would.
		GameSurfaceView view = GameSurfaceView.instance;
		((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGB_565, 200, 100);
		calls(game, "SurfaceChangeNotify 200 100", 1);
		// The bitmap is polled for up to a second. The view and NativeConnection must then hold
		// that same bitmap object.
		for (int i = 0; i < 100 && view.bitmap.getWidth() != 200; i++)
			Thread.sleep(10);
		assertEquals(200, view.bitmap.getWidth());
		assertEquals(100, view.bitmap.getHeight());
		assertSame(view.bitmap, NativeConnection.GetSurfaceView());
	}

	@Test
	public void soundInitFeedAndClose() throws Exception {
		GameActivity game = start();
		// A feed before any init returns 0. Init answers 0 when the second argument is 3 or the
		// third is 12, and 1 for (22050, 2, 16, 0); feeds return 1 after that.
		assertEquals(0, NativeConnection.FeedSoundBuffer(new short[4], 4));
		assertEquals(0, NativeConnection.InitSoundDevice(22050, 3, 16, 0));
		assertEquals(0, NativeConnection.InitSoundDevice(22050, 2, 12, 0));
		assertEquals(1, NativeConnection.InitSoundDevice(22050, 2, 16, 0));
		assertEquals(1, NativeConnection.FeedSoundBuffer(new short[4], 4));
		assertEquals(1, NativeConnection.FeedSoundBuffer(new short[4], 4));
		// Waits for at least two frameCompleteNotify lines in the log.
		calls(game, "frameCompleteNotify", 2);

		// Reaches the track through NativeConnection's static instance, its utils field and that
		// object's audioTrack field.
		AudioTrack track = (AudioTrack) field(field(field(NativeConnection.class, "instance"), "utils"), "audioTrack");
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
		// Closing must leave the track uninitialized within about a second.
		NativeConnection.CloseAudioDevice();
		for (int i = 0; i < 100 && track.getState() != AudioTrack.STATE_UNINITIALIZED; i++)
			Thread.sleep(10);
		assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
	}

	@Test
	public void engineQueriesAnswerFromTheAppsState() throws Exception {
		Calendar at = Calendar.getInstance();
		at.set(2013, Calendar.MARCH, 5, 9, 7, 2);
		at.set(Calendar.MILLISECOND, 0);
		// The Robolectric clock is set to a fixed local time so that the date answers are
		// predictable. OpenTime is seeded with 4 in the preferences named after the package.
		SystemClock.setCurrentTimeMillis(at.getTimeInMillis());
		app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putInt("OpenTime", 4).commit();
		install(app, ALPHA);
		GameActivity game = start();

		assertEquals(game.getPackageManager().getApplicationInfo(app.getPackageName(), 0).sourceDir,
				NativeConnection.NativeMsgHandler(1, null));
		// Message 2 returns the stored count and raises it by one: 4 is returned and 5 is left.
		assertEquals("4", NativeConnection.NativeMsgHandler(2, null));
		assertEquals(5, app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getInt("OpenTime", 0));
		// Messages 3 and 4 both give year:month:day:hour:minute:second with a 1-based month, so
		// MARCH, which Calendar holds as 2, shows as 3.
		assertEquals("2013:3:5:9:7:2", NativeConnection.NativeMsgHandler(3, null));
		assertEquals("2013:3:5:9:7:2", NativeConnection.NativeMsgHandler(4, null));
		// Message 6 answers "true" for an installed package and null, not "false", for a missing
		// one.
		assertEquals("true", NativeConnection.NativeMsgHandler(6, ALPHA));
		assertNull(NativeConnection.NativeMsgHandler(6, "com.example.absent"));
		// 7 answers the height and 8 the width, each as a decimal string.
		assertEquals("" + GameSurfaceView.instance.height, NativeConnection.NativeMsgHandler(7, null));
		assertEquals("" + GameSurfaceView.instance.width, NativeConnection.NativeMsgHandler(8, null));
		long now = System.currentTimeMillis();
		// 13 gives the wall-clock millis, accepted within five seconds of the test's own reading.
		assertEquals(now, Long.parseLong(NativeConnection.NativeMsgHandler(13, null)), 5000);
		assertEquals(GameActivity.mUserID, NativeConnection.getUniqueId());
		// The id is a UUID whose low 32 bits equal the hash of the IMEI's string form; "" + value
		// turns a null IMEI into "null" first.
		UUID id = UUID.fromString(NativeConnection.getUniqueId());
		int imei = ("" + NativeConnection.GetIMEI()).hashCode();
		assertEquals(imei, (int) id.getLeastSignificantBits());
		assertEquals(5, NativeConnection.getComponentCount());
	}

	/**
	 * Registers a PackageInfo carrying only the package name with Robolectric's package manager;
	 * SdkTest uses it too.
	 */
	public static void install(Context context, String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	@Test
	public void engineActionsOpenPagesAndExit() throws Exception {
		GameActivity game = start();
		// Each message opens a page: 9 the market entry of the given package, 10 the given URL, 15
		// FeaturedAppsActivity, and 18 the market entry of this app.
		NativeConnection.NativeMsgHandler(9, ALPHA);
		assertEquals("market://details?id=" + ALPHA, shadowOf(game).getNextStartedActivity().getDataString());
		NativeConnection.NativeMsgHandler(10, "http://example.com/news");
		assertEquals("http://example.com/news", shadowOf(game).getNextStartedActivity().getDataString());
		NativeConnection.NativeMsgHandler(15, null);
		assertEquals(FeaturedAppsActivity.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		NativeConnection.NativeMsgHandler(18, null);
		assertEquals("market://details?id=" + app.getPackageName(), shadowOf(game).getNextStartedActivity().getDataString());

		CountDownLatch exit = guardExit();
		// 14 finishes the activity and asks for exit; the guard must see the exit within five
		// seconds.
		NativeConnection.NativeMsgHandler(14, null);
		assertTrue(game.isFinishing());
		assertTrue(exit.await(5, TimeUnit.SECONDS));
		controller = null; // the game thread ended at the exit, so nothing is left to pause
	}

	@Test
	public void overlayShowsAndHides() throws Exception {
		GameActivity game = start();
		// The overlay is the second child of the layout set as content, so these indices follow
		// that layout.
		View overlay = ((ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		// 12 hides the overlay and 11 shows it again. The change only shows after idle() runs the
		// main looper.
		NativeConnection.NativeMsgHandler(12, null);
		idle();
		assertEquals(View.INVISIBLE, overlay.getVisibility());
		NativeConnection.NativeMsgHandler(11, null);
		idle();
		assertEquals(View.VISIBLE, overlay.getVisibility());
	}

	@Test
	public void shareScoreOpensAChooserAndTheImageIsDeletedOnResume() throws Exception {
		GameActivity game = start();
		// 17 shares the given score: the started intent wraps a send intent with the score text
		// and an image stream.
		NativeConnection.NativeMsgHandler(17, "12.5");
		Intent send = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("I scored 12.5 in #Game#"));
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

		// Message 0 with "many" also ends in a chooser, after idle(), with 0.0 as the score and a
		// JPEG image.
		NativeConnection.NativeMsgHandler(0, "many");
		idle();
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("I scored 0.0 in #Game#"));
		Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("image/jpeg", send.getType());

		// A pause and resume must delete the shared image's URI through the content resolver.
		controller.pause().resume();
		assertTrue(shadowOf(game.getContentResolver()).getDeletedUris().contains(image));
	}

	@Test
	public void screenshotPopsTheFetchedAppNotInstalled() throws Exception {
		GameActivity game = start();
		// With nothing saved, 16 starts no activity.
		NativeConnection.NativeMsgHandler(16, null);
		idle();
		assertNull(shadowOf(game).getNextStartedActivity());
		// Paused by hand because start() replaces controller, and pauseGame would then reach only
		// the second game.
		controller.pause();

		saveRecommendation();
		game = start();
		NativeConnection.NativeMsgHandler(16, null);
		idle();
		Intent popup = shadowOf(game).getNextStartedActivity();
		assertEquals(RecommendAppActivity.class.getName(), popup.getComponent().getClassName());
		assertEquals(ALPHA, popup.getStringExtra("packageName"));
		assertEquals(game.getFilesDir() + "/" + ALPHA + "_pro.png", popup.getStringExtra("picPath"));
	}

	PauseActivity pause(Intent intent) {
		return Robolectric.buildActivity(PauseActivity.class, intent).setup().get();
	}

	@Test
	public void pauseMenuButtonsAndPromotion() throws Exception {
		GameActivity game = start();
		// The same extras the Back test found on the pause intent, with a real picture at picPath.
		Intent intent = new Intent(game, PauseActivity.class).putExtra("packageName", ALPHA)
				.putExtra("picPath", picture(game).getPath()).putExtra("targetUrl", "http://example.com/alpha");
		PauseActivity pause = pause(intent);
		ImageView promotion = pause.findViewById(R.id.pause_menu_promotion);
		// A width of 30 shows that the image was decoded from picPath.
		assertEquals(View.VISIBLE, promotion.getVisibility());
		assertEquals(30, ((BitmapDrawable) promotion.getDrawable()).getBitmap().getWidth());
		// A click opens targetUrl and finishes the screen; without targetUrl, it opens the
		// package's market entry.
		promotion.performClick();
		assertEquals("http://example.com/alpha", shadowOf(pause).getNextStartedActivity().getDataString());
		assertTrue(pause.isFinishing());
		intent.removeExtra("targetUrl");
		pause = pause(intent);
		pause.findViewById(R.id.pause_menu_promotion).performClick();
		assertEquals("market://details?id=" + ALPHA, shadowOf(pause).getNextStartedActivity().getDataString());

		// With no extras the promotion stays invisible. Resume, retry and menu each finish the
		// screen, but only retry and menu reach the engine, as the two NotifyMenuCommand lines
		// show in that order.
		pause = pause(new Intent(game, PauseActivity.class));
		assertEquals(View.INVISIBLE, pause.findViewById(R.id.pause_menu_promotion).getVisibility());
		pause.findViewById(R.id.pause_menu_resume).performClick();
		assertTrue(pause.isFinishing());
		pause = pause(new Intent(game, PauseActivity.class));
		pause.findViewById(R.id.pause_menu_retry).performClick();
		assertTrue(pause.isFinishing());
		pause = pause(new Intent(game, PauseActivity.class));
		pause.findViewById(R.id.pause_menu_menu).performClick();
		assertTrue(pause.isFinishing());
		assertEquals(Arrays.asList("NotifyMenuCommand GameRetry", "NotifyMenuCommand GotoGameMenu"),
				calls(game, "NotifyMenuCommand", 2));
	}

	@Test
	public void recommendPopupShowsThePictureAndCloses() throws Exception {
		Intent intent = new Intent(app, RecommendAppActivity.class).putExtra("packageName", ALPHA)
				.putExtra("picPath", picture(app).getPath());
		RecommendAppActivity popup = Robolectric.buildActivity(RecommendAppActivity.class, intent).setup().get();
		// into_pro shows the 20-pixel-high picture. close_pro finishes the popup, and a fresh
		// popup also finishes when the picture itself is clicked.
		ImageView picture = popup.findViewById(R.id.into_pro);
		assertEquals(20, ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight());
		assertFalse(popup.isFinishing());
		popup.findViewById(R.id.close_pro).performClick();
		assertTrue(popup.isFinishing());
		popup = Robolectric.buildActivity(RecommendAppActivity.class, intent).setup().get();
		popup.findViewById(R.id.into_pro).performClick();
		assertTrue(popup.isFinishing());
	}
}
