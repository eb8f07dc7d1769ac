/*
 * Drives playback through MainActivity's controls with the cached songs a, b and c. It checks the
 * result on MusicService's MediaPlayer and the activity's icons. The areas covered are play and
 * pause, wrap-around next and previous, random mode, the progress timer and seek bar, volume,
 * shaking, long-press delete and copy, the back key and the drawer handle.
 */
package org.vv.musicRadio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.vv.business.CacheService;
import org.vv.business.SDCardHelper;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

/** A play list of three cached songs a, b and c played through MusicService. */
public class PlaybackTest extends AppTestBase {

	@Before
	public void threeCachedSongs() throws Exception {
		// The card is mounted first, so playList writes the song files and the activity plays from
		// the cache.
		mountSDCard();
		playList(true, "a", "b", "c");
	}

	void tapSong(int position) {
		shadowOf(activity.lvPlay).performItemClick(position);
	}

	void assertPlaying(String title) {
		assertEquals(DataSource.toDataSource(SDCardHelper.getCacheDir() + title + ".mp3"),
				shadowOf(service.mediaPlayer).getDataSource());
		assertTrue(service.mediaPlayer.isPlaying());
	}

	void press(int keyCode) {
		// Sends both halves of a key press through dispatchKeyEvent, the way a real key arrives.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	void longPress(int position) {
		// Calls the long-click listener directly; position doubles as the row ID, and no row view
		// is passed.
		activity.lvPlay.getOnItemLongClickListener().onItemLongClick(activity.lvPlay, null, position, position);
	}

	static AlertDialog clickInDialog(int id) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Clicks a button inside the latest dialog's custom view, then idles so its effects are
		// applied.
		dialog.findViewById(id).performClick();
		idle();
		return dialog;
	}

	@Test
	public void playPause() {
		// the service connects only after the play list has loaded; play still starts the first song
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("org.vv.musicRadio.MusicService");
		start();
		ServiceConnection conn = activity.conn;
		// declareActionUnbindable kept bindService from connecting, so the connection is made here
		// by hand.
		conn.onServiceConnected(new ComponentName(activity, MusicService.class), service.onBind(new Intent()));
		activity.ibPlay.performClick();
		assertPlaying("a");

		tapSong(0);
		assertPlaying("a");
		// While a song plays, the play button shows the pause icon.
		assertEquals(R.drawable.playback_pause, resId(activity.ibPlay.getDrawable()));

		activity.ibPlay.performClick();
		// The second click pauses without stopping, so the next click resumes the same song.
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(service.mediaPlayer).getState());
		assertEquals(R.drawable.playback_play, resId(activity.ibPlay.getDrawable()));

		activity.ibPlay.performClick();
		assertPlaying("a");
		assertEquals(R.drawable.playback_pause, resId(activity.ibPlay.getDrawable()));
	}

	@Test
	public void nextAndPreviousWrapAndRandomNeedsThreeSongs() {
		start();
		tapSong(2);
		// Next from the last row wraps to the first, and previous from the first wraps to the
		// last.
		activity.ibNext.performClick();
		assertPlaying("a");
		activity.ibPrevious.performClick();
		assertPlaying("c");
		activity.ibPrevious.performClick();
		assertPlaying("b");

		activity.ibRandom.performClick();
		// playMode false means random; with three songs, random can be turned on and back off.
		assertFalse(activity.playMode);
		assertEquals("目前播放模式：随机播放", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.playback_random, resId(activity.ibRandom.getDrawable()));
		activity.ibRandom.performClick();
		assertTrue(activity.playMode);

		// Removing a song directly leaves two, too few for random mode, so the switch is refused
		// and playMode stays true.
		activity.playMusicList.remove(2);
		activity.ibRandom.performClick();
		assertTrue(activity.playMode);
		assertEquals("播放列表需要3首以上歌曲", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void timerFollowsThePlayerAndAFinishedSongAdvances() {
		start();
		tapSong(0);
		// The seek bar's maximum becomes the 5000 ms duration from the song's MediaInfo.
		waitFor(() -> activity.skbProgress.getMax() == 5000);

		SeekBar.OnSeekBarChangeListener listener = shadowOf(activity.skbProgress).getOnSeekBarChangeListener();
		// Seeking goes through the tracking callbacks, as a drag would.
		listener.onStartTrackingTouch(activity.skbProgress);
		activity.skbProgress.setProgress(3000);
		listener.onStopTrackingTouch(activity.skbProgress);
		idle();
		assertEquals(3000, service.mediaPlayer.getCurrentPosition());
		// The timer shows the position as minutes and seconds: 3000 ms is 0:03.
		waitFor(() -> "0:03".equals(activity.tvTime.getText().toString()));

		// Advancing the looper clock by 3 s takes the 5 s song from 3 s to its end; the timer then
		// sees the completion and plays row 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> activity.currentPlayListPosition == 1);
		assertPlaying("b");
	}

	@Test
	public void volumeButtonsAndKeys() {
		start();
		AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
		// The volume starts at 5, so each single step can be checked.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

		activity.ibRaise.performClick();
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		activity.ibLower.performClick();
		activity.ibLower.performClick();
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The hardware volume keys change the volume by one step, like the buttons.
		press(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		press(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void shakePlaysTheNextSong() {
		SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
		// The accelerometer is added before start, so the activity's ShakeDetector finds a sensor
		// to register for.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		start();
		tapSong(0);

		// Turning shake on registers the detector and shows the colored icon.
		activity.ivShake.performClick();
		assertTrue(shadowOf(sensors).hasListener(activity.shakeDetector));
		assertEquals(R.drawable.ic_shake, resId(activity.ivShake.getBackground()));
		// The timestamps are 100, 200 and 300 ms. The first reading is only the baseline, and the
		// 0.5 change gives a speed of 50, so song a keeps playing. The jump to (20, 20, -10) gives
		// about 3424 and skips to b.
		float[][] readings = { { 0, 0, 9.8f }, { 0.5f, 0, 9.8f }, { 20, 20, -10 } };
		for (int i = 0; i < readings.length; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(readings[i])
					.setTimestamp((i + 1) * 100000000L).build());
			assertPlaying(i < 2 ? "a" : "b");
		}

		activity.ivShake.performClick();
		assertFalse(shadowOf(sensors).hasListener(activity.shakeDetector));
		assertEquals(R.drawable.ic_shake_gray, resId(activity.ivShake.getBackground()));

		// destroyed without the exit dialog, as on rotation, the activity lets go of the sensor and the timer
		activity.ivShake.performClick();
		controller.destroy();
		assertFalse(shadowOf(sensors).hasListener(activity.shakeDetector));
		// A cancelled java.util.Timer throws IllegalStateException on schedule, which shows that
		// destroy cancelled mTimer.
		assertThrows(IllegalStateException.class, () -> activity.mTimer.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}

	@Test
	public void longPressDeletesCopiesOrCancels() throws Exception {
		start();
		// c is playing, so deleting rows before it must shift currentPlayListPosition.
		tapSong(2);

		longPress(0);
		assertFalse(clickInDialog(R.id.btn_cancel).isShowing());
		assertEquals(3, activity.lvPlay.getCount());

		longPress(0);
		clickInDialog(R.id.btn_delete);
		assertEquals(2, activity.lvPlay.getCount());
		// Deleting row 0 moves c to index 1, and currentPlayListPosition follows it.
		assertEquals("c", activity.playMusicList.get(activity.currentPlayListPosition).get("title"));
		// Deleting also removes the cached file and rewrites the saved play list.
		assertFalse(new File(SDCardHelper.getCacheDir() + "a.mp3").exists());
		assertEquals("b", CacheService.read(MainActivity.PLAY_MUSIC_FILE, new String[] { "title" }).get(0).get("title"));

		File music = new File(Environment.getExternalStorageDirectory(), "Music");
		// A Music folder under the storage root, for the folder dialog to list.
		music.mkdir();
		longPress(1);
		clickInDialog(R.id.btn_copy);
		ListView folders = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv_folder);
		// Opens Music in the folder dialog; save then copies the file into it.
		shadowOf(folders).performItemClick(shadowOf(folders).findIndexOfItemContainingText("Music"));
		clickInDialog(R.id.btn_save);
		// The copy is named title-artist.mp3 and holds the cached file's bytes, here the text c.
		assertEquals("c", new String(Files.readAllBytes(new File(music, "c-artist.mp3").toPath())));

		// deleting the song that plays stops it
		longPress(1);
		clickInDialog(R.id.btn_delete);
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(service.mediaPlayer).getState());
		// Position 0 now refers to b, the only song left.
		assertEquals(0, activity.currentPlayListPosition);
	}

	@Test
	public void backClosesTheDrawerLeavesTheOnlineListOrAsksToExit() {
		start();
		tapSong(0);
		activity.slidingDrawer.open();
		// Back first closes an open drawer.
		press(KeyEvent.KEYCODE_BACK);
		assertFalse(activity.slidingDrawer.isOpened());

		activity.ivCatelog.performClick();
		press(KeyEvent.KEYCODE_BACK);
		// After ivCatelog is tapped, back shows the catalog.
		assertEquals(View.VISIBLE, activity.lvCatelog.getVisibility());

		press(KeyEvent.KEYCODE_BACK);
		// Back at the top level opens the exit dialog, and cancel closes it.
		assertFalse(clickInDialog(R.id.btn_cancel).isShowing());

		press(KeyEvent.KEYCODE_BACK);
		clickInDialog(R.id.btn_back_play);
		// btn_back_play sends the user to the home screen; the song keeps playing and the activity
		// stays alive.
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertPlaying("a");
		assertFalse(activity.isFinishing());

		NotificationManager notifications = RuntimeEnvironment.getApplication()
				.getSystemService(NotificationManager.class);
		// The ongoing notification is present while music plays in the background.
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		press(KeyEvent.KEYCODE_BACK);
		clickInDialog(R.id.btn_exit);
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
		assertTrue(activity.isFinishing());
		controller.destroy();
		// Destroying the finished activity unbinds its one service connection.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}

	@Test
	public void drawerHandleChangesOnOpenAndClose() {
		start();
		activity.slidingDrawer.open();
		// The handle's background shows sliding_down while the drawer is open and sliding while it
		// is closed.
		assertEquals(R.drawable.sliding_down, resId(activity.ibHandler.getBackground()));
		activity.slidingDrawer.close();
		assertEquals(R.drawable.sliding, resId(activity.ibHandler.getBackground()));
	}
}
