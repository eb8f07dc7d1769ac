/*
 * Holds one MediaPlayer for the service's life and exposes it through a binder. prepare(path)
 * loads a song and play starts it; the other controls act only while the prepared flag is set and
 * otherwise do nothing or return 0. A completion listener sets a flag that isCompleted hands out
 * once. The same binder shows and removes an ongoing notification, which onDestroy also clears.
 */
package org.vv.musicRadio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

/**
 * 后台播放服务，MainActivity 通过 IServicePlayer 控制唯一的 MediaPlayer
 */
public class MusicService extends Service {

	private static final int NOTIFICATION_ID = 1;
	private static final String CHANNEL_ID = "musicRadio";

	MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * Set only by a successful prepare and cleared by stop or the next prepare. It keeps start,
	 * pause and seekTo away from states where MediaPlayer throws IllegalStateException.
	 */
	boolean prepared = false;
	/**
	 * 播放完成后为 true，isCompleted 读取一次后复位
	 */
	boolean completed = false;

	NotificationManager notificationManager;

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.createNotificationChannel(new NotificationChannel(
				CHANNEL_ID, getString(R.string.app_name),
				NotificationManager.IMPORTANCE_LOW));
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				completed = true;
			}
		});
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		mediaPlayer.release();
		notificationManager.cancel(NOTIFICATION_ID);
		super.onDestroy();
	}

	private final IServicePlayer.Stub binder = new IServicePlayer.Stub() {

		public void prepare(String path) {
			// Cleared before reset, so a failed prepare leaves play, seekTo and the getters inert
			// and reports no old completion.
			completed = false;
			prepared = false;
			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(path);
				// This call is synchronous: it blocks the calling thread until the source is
				// ready, which for a URL includes network reads.
				mediaPlayer.prepare();
				prepared = true;
			} catch (Exception e) {
				Log.e("MusicService", "cannot prepare " + path, e);
			}
		}

		public void play() {
			if (prepared) {
				mediaPlayer.start();
			}
		}

		public void pause() {
			if (prepared && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		}

		public void stop() {
			if (prepared) {
				mediaPlayer.stop();
				// A stopped MediaPlayer must be prepared again before it can start, so play does
				// nothing until the next prepare.
				prepared = false;
			}
		}

		public void seekTo(int msec) {
			if (prepared) {
				mediaPlayer.seekTo(msec);
			}
		}

		public int getDuration() {
			return prepared ? mediaPlayer.getDuration() : 0;
		}

		public int getCurrentPosition() {
			return prepared ? mediaPlayer.getCurrentPosition() : 0;
		}

		public boolean isCompleted() {
			boolean result = completed;
			completed = false;
			return result;
		}

		/**
		 * 常驻通知栏，点击回到 MainActivity
		 */
		public void updateNotification(String text) {
			PendingIntent intent = PendingIntent.getActivity(MusicService.this, 0,
					new Intent(MusicService.this, MainActivity.class),
					PendingIntent.FLAG_IMMUTABLE);
			Notification notification = new Notification.Builder(
					MusicService.this, CHANNEL_ID).setSmallIcon(R.drawable.icon)
					.setContentTitle(getString(R.string.app_name))
					.setContentText(text).setContentIntent(intent)
					.setOngoing(true).build();
			// Reusing the same ID replaces the earlier notification, so repeated calls only change
			// its text.
			notificationManager.notify(NOTIFICATION_ID, notification);
		}

		public void cancelNotification() {
			notificationManager.cancel(NOTIFICATION_ID);
		}
	};
}
