/*
 * Test base for MainActivity under Robolectric. start hands the already-created MusicService
 * binder to the activity's bindService, builds the activity through resume and waits for its play
 * list. The static helpers drive the paused main looper and read a drawable's resource ID. They
 * also prepare external storage, song maps and a saved play list, and they must run before start.
 */
package org.vv.musicRadio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.vv.business.CacheService;
import org.vv.business.SDCardHelper;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;

/** Starts MainActivity with MusicService's binder handed over as the host does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	ActivityController<MainActivity> controller;
	MainActivity activity;
	MusicService service;

	MainActivity start() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent("org.vv.musicRadio.MusicService").setPackage(app.getPackageName());
		service = Robolectric.setupService(MusicService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, MusicService.class), service.onBind(intent));
		// setup() runs create, start, resume and visible, so the bind request and all views exist
		// when it returns.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Waits until the play list adapter exists, so tests can use lvPlay right away.
		waitFor(() -> activity.playListAdapter != null);
		return activity;
	}

	/** Runs the main looper until the condition holds, so that worker threads' messages arrive. */
	static void waitFor(BooleanSupplier condition) {
		// The 10 s limit turns a condition that never holds into a "timed out" failure instead of
		// a hung test; the 20 ms sleep gives worker threads time between looper passes.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static void idle() {
		// Runs the main-looper tasks already due, without advancing its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int resId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	/** An SD card with 100 MB free. */
	static void mountSDCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// At Robolectric's 4096-byte block size, 25600 blocks give 104,857,600 bytes total, free
		// and available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 25600, 25600, 25600);
	}

	static Map<String, String> song(String title, String artist, String url) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", title);
		map.put("artist", artist);
		map.put("albumtitle", "album");
		map.put("length", "245");
		map.put("url", url);
		return map;
	}

	/** Saves the songs as the play list; cached ones get a file and a MediaInfo of 5 s. */
	static List<Map<String, String>> playList(boolean cached, String... titles) throws Exception {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (String title : titles) {
			list.add(song(title, "artist", "http://douban.fm/" + title + ".mp3"));
			String path = SDCardHelper.getCacheDir() + title + ".mp3";
			// ShadowMediaPlayer can only prepare a data source it has MediaInfo for; each cache
			// path gets a 5000 ms duration and no prepare delay, even when no file is written.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
			if (cached) {
				new File(SDCardHelper.getCacheDir()).mkdirs();
				// Each file holds its title's bytes, so copies can be checked by content.
				Files.write(new File(path).toPath(), title.getBytes());
			}
		}
		CacheService.write(list, MainActivity.PLAY_MUSIC_FILE);
		return list;
	}

	@After
	public void stopTimer() {
		if (activity != null) {
			// Cancelling the activity's timer keeps its thread from running on into the next test.
			activity.mTimer.cancel();
		}
	}
}
