/*
 * Runs MainActivity against the local HTTP server fm to check a channel's song list and adding
 * online songs to the play list with or without an SD card. It also plays play-list songs that
 * need a download, including downloads that fail or finish after the user has moved on. Each test
 * starts its own server and clears the proxy settings afterwards.
 */
package org.vv.musicRadio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.vv.business.CacheService;
import org.vv.business.SDCardHelper;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import doubanfm.DoubanFm;

/** Channels' songs online, adding them to the play list and playing them with a download, against the playlist service's stand-in. */
public class OnlineTest extends AppTestBase {

	DoubanFm fm;

	@Before
	public void startStandIn() throws Exception {
		fm = new DoubanFm(0, Path.of("stubs/doubanfm"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(fm.port()));
	}

	@After
	public void stopStandIn() {
		// Cleared so that later tests in the same JVM connect directly again.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		fm.stop();
	}

	void openChannel(int position) {
		// Clicking a catalog row loads that channel's songs; the wait ends once the online list is
		// shown.
		shadowOf(activity.lvCatelog).performItemClick(position);
		waitFor(() -> activity.lvOnlineMusic.getVisibility() == View.VISIBLE);
	}

	@Test
	public void channelShowsItsSongs() {
		start();
		openChannel(0);

		assertEquals(View.GONE, activity.lvCatelog.getVisibility());
		assertEquals(2, activity.lvOnlineMusic.getCount());
		// populateItems lays out the rows, so getChildAt returns real row views.
		shadowOf(activity.lvOnlineMusic).populateItems();
		View row = activity.lvOnlineMusic.getChildAt(0);
		assertEquals("清晨的第一缕阳光照进小屋", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		// Lengths are shown as minutes and two-digit seconds: 4:05 is 245 s and 1:01 is 61 s.
		assertEquals("4:05", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
		assertEquals("1:01", ((TextView) activity.lvOnlineMusic.getChildAt(1).findViewById(R.id.tv_time)).getText().toString());
		ImageView logo = (ImageView) row.findViewById(R.id.iv_logo);
		// the 32-pixel cover replaces the 48-pixel placeholder
		waitFor(() -> logo.getDrawable().getIntrinsicWidth() == 32);

		// The refresh is detected by a new adapter object, because the song count stays 2.
		ListAdapter first = activity.lvOnlineMusic.getAdapter();
		activity.ivRefresh.performClick();
		waitFor(() -> activity.lvOnlineMusic.getAdapter() != first);
		assertEquals(2, activity.lvOnlineMusic.getCount());

		// With a channel open, ivCatelog switches between the catalog and the song list.
		activity.ivCatelog.performClick();
		assertEquals(View.VISIBLE, activity.lvCatelog.getVisibility());
		assertEquals(View.GONE, activity.lvOnlineMusic.getVisibility());
		activity.ivCatelog.performClick();
		assertEquals(View.VISIBLE, activity.lvOnlineMusic.getVisibility());
		// Back from the song list returns to the catalog.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, activity.lvCatelog.getVisibility());
		assertEquals(View.GONE, activity.lvOnlineMusic.getVisibility());
	}

	@Test
	public void songIsAddedAndDownloaded() throws Exception {
		start();
		openChannel(0);
		File playList = new File(SDCardHelper.getCacheDir() + MainActivity.PLAY_MUSIC_FILE);

		// no SD card: in memory only
		shadowOf(activity.lvOnlineMusic).performItemClick(0);
		// One looper pass is enough here; the SD card case below has to wait for a download
		// thread.
		idle();
		assertEquals("已添加到播放列表", ShadowToast.getTextOfLatestToast());
		assertEquals(1, activity.lvPlay.getCount());
		// Without a card, the play list file is not written either.
		assertFalse(playList.exists());

		mountSDCard();
		shadowOf(activity.lvOnlineMusic).performItemClick(0);
		waitFor(() -> "已成功下载并添加到播放列表".equals(ShadowToast.getTextOfLatestToast()));
		// The cached file must match the served file byte for byte.
		assertArrayEquals(Files.readAllBytes(Path.of("stubs/doubanfm/song1.mp3")),
				Files.readAllBytes(new File(SDCardHelper.getCacheDir() + "song1.mp3").toPath()));
		assertEquals(2, activity.lvPlay.getCount());
		// The new song is appended at index 1 of the saved play list.
		assertEquals("清晨的第一缕阳光照进小屋", CacheService.read(MainActivity.PLAY_MUSIC_FILE,
				new String[] { "title" }).get(1).get("title"));

		// a url that is gone
		shadowOf(activity.lvOnlineMusic).performItemClick(1);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("无法下载，地址已经失效，请刷新后再重试。",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The failed download leaves no file in the cache.
		assertFalse(new File(SDCardHelper.getCacheDir() + "gone.mp3").exists());
	}

	@Test
	public void playListSongIsDownloadedThenPlayed() throws Exception {
		// Three saved songs; the middle one has the URL that fails.
		CacheService.write(Arrays.asList(
				song("清晨的第一缕阳光照进小屋", "晨光小乐队合唱团", "http://douban.fm/song1.mp3"),
				song("失落的歌", "无名", "http://douban.fm/gone.mp3"),
				song("Morning Tide", "Harbor Lights", "http://douban.fm/song2.mp3")), MainActivity.PLAY_MUSIC_FILE);
		String cached = SDCardHelper.getCacheDir() + "song1.mp3";
		String cached2 = SDCardHelper.getCacheDir() + "song2.mp3";
		// MediaInfo for both cache paths and for the song1 URL lets those sources prepare; the
		// failing URL gets none.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached), new ShadowMediaPlayer.MediaInfo(5000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached2), new ShadowMediaPlayer.MediaInfo(5000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://douban.fm/song1.mp3"),
				new ShadowMediaPlayer.MediaInfo(5000, 0));
		start();

		// without an SD card the url streams
		shadowOf(activity.lvPlay).performItemClick(0);
		assertEquals(DataSource.toDataSource("http://douban.fm/song1.mp3"), shadowOf(service.mediaPlayer).getDataSource());
		// The cache file is checked absent here, so the later download can be told apart.
		assertFalse(new File(cached).exists());

		mountSDCard();
		shadowOf(activity.lvPlay).performItemClick(0);
		// With a card, the same row is downloaded first and then played from the cache path, which
		// this wait watches for.
		waitFor(() -> DataSource.toDataSource(cached).equals(shadowOf(service.mediaPlayer).getDataSource()));
		assertTrue(new File(cached).exists());
		assertTrue(service.mediaPlayer.isPlaying());
		ImageView logo = activity.lvPlay.getAdapter().getView(0, null, activity.lvPlay).findViewById(R.id.iv_logo);
		// The playing row's icon becomes the sound drawable.
		assertEquals(R.drawable.sound, resId(logo.getDrawable()));
		NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		// Both the title and the artist are cut short and end in "...".
		assertEquals("清晨的第一缕阳光照进... - 晨光小乐队...", notification.extras.getString(Notification.EXTRA_TEXT));

		// a download plays its own song even when next was pressed meanwhile
		shadowOf(activity.lvPlay).performItemClick(2);
		// Next is pressed while row 2 is still downloading, yet once that download ends song2 is
		// what plays.
		activity.ibNext.performClick();
		waitFor(() -> DataSource.toDataSource(cached2).equals(shadowOf(service.mediaPlayer).getDataSource()));

		// a download that fails offers to delete its entry, not the one playing since
		shadowOf(activity.lvPlay).performItemClick(1);
		// Next is pressed right after tapping the failing row 1.
		activity.ibNext.performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "无法下载，网址已失效，是否删除？".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming removes row 1, which leaves song2 as the second saved entry.
		assertEquals(2, activity.lvPlay.getCount());
		assertEquals("http://douban.fm/song2.mp3",
				CacheService.read(MainActivity.PLAY_MUSIC_FILE, new String[] { "url" }).get(1).get("url"));
	}
}
