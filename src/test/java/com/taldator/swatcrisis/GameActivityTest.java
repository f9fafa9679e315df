package com.taldator.swatcrisis;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	private ActivityController<GameActivity> controller;

	/** Starts the game as the launcher does: its MAIN/LAUNCHER intent, resolved through the manifest. */
	GameActivity start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		return controller.get();
	}

	@After
	public void pauseGame() {
		if (controller != null)
			controller.pause();
	}

	static String log(Context game) throws Exception {
		return new String(Files.readAllBytes(new File(game.getFilesDir(), "engine.log").toPath()));
	}

	/** Waits until the engine logs the line, letting the clock run so delayed engine messages go out. */
	static String waitFor(Context game, String line) throws Exception {
		for (int i = 0; i < 500 && !log(game).contains(line + "\n"); i++) {
			SystemClock.sleep(1);
			Thread.sleep(10);
		}
		String log = log(game);
		assertTrue(log, log.contains(line + "\n"));
		return log;
	}

	@Test
	public void launch() throws Exception {
		GameActivity game = start();
		String log = waitFor(game, "GameMsgCenterControl 1");
		System.out.println("engine.log:\n" + log);
		assertFalse(game.isFinishing());
		assertTrue(log.startsWith("StartGame " + game.getFilesDir() + " null " + GameSurfaceView.instance.width
				+ " " + GameSurfaceView.instance.height + " "));
	}
}
