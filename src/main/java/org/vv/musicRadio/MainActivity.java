/*
 * Runs a music radio screen: it loads a channel list and a saved play list, fetches online track
 * lists for a chosen channel, downloads tracks to an SD card cache, and drives playback through a
 * bound player service reached via IServicePlayer. Worker threads do the file and network work and
 * send message codes to the handler, which updates adapters, dialogs and the notification on the
 * activity's main thread. playMusicList, currentPlayListPosition and servicePlayer are shared by
 * the click listeners, the handler, the download runnables and a 500 ms timer task. Binding starts
 * in onCreate before the lists load, so whichever finishes last prepares the first track. The
 * timer polls the service for position and duration, and a completed track moves playback on
 * through playNext.
 */
package org.vv.musicRadio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.vv.async.AsyncImageLoader;
import org.vv.async.ImageAndText;
import org.vv.async.ImageAndTextListAdapter;
import org.vv.business.AudioUtils;
import org.vv.business.CacheService;
import org.vv.business.DialogUtils;
import org.vv.business.DownloadService;
import org.vv.business.NetworkDetector;
import org.vv.business.SDCardHelper;
import org.vv.business.SaveDialog;
import org.vv.business.ShakeDetector;
import org.vv.data.ChannelLoader;

public class MainActivity extends Activity {

	public static final int PLAY = 1, PAUSE = 2;
	/**
	 * Name of the cache file that CacheService reads the play list from at start-up; adding,
	 * deleting and download completion each rewrite it from the whole playMusicList.
	 */
	public static final String PLAY_MUSIC_FILE = "play_list.xml";

	/**
	 * Values for the what field of messages sent to handler; this group refreshes lists, time text
	 * and the spinner dialog.
	 */
	private static final int SHOW_PROGRESS = 0x1000, UPDATE_CATELOG = 0x1001,
			UPDATE_ONLINE_LIST = 0x1002, ADD_PLAY_LIST = 0x1003,
			UPDATE_TIME = 0x1004, REMOVE_PLAY_LIST = 0x1005,
			UPDATE_PLAY_LIST = 0x1006;

	/**
	 * Download messages: UPDATE_DOWNLOAD_PROGRESS carries a percentage in arg1, and the PLAY_LIST_
	 * variants carry the index of the play list entry being fetched in arg1.
	 */
	private static final int SHOW_DOWNLOAD_PROGRESS = 0x2000,
			UPDATE_DOWNLOAD_PROGRESS = 0x2001,
			COMPLETE_DOWNLOAD_PROGRESS = 0x2002,
			PLAY_LIST_COMPLETE_DOWNLOAD_PROGRESS = 0x2003,
			PLAY_LIST_DOWNLOAD_PROGRESS_ERROR = 0x2004,
			DOWNLOAD_PROGRESS_ERROR = 0x2005;

	/**
	 * Online catalog messages; the completion case binds onlineCatelogAdapter, so that field must
	 * hold an adapter before the message is sent.
	 */
	private static final int LOAD_ONLINE_Catelog = 0x3000,
			COMPLETE_LOAD_ONLINE_Catelog = 0x3001;

	ListView lvPlay, lvCatelog, lvOnlineMusic, lvOnlineCatelog;
	SeekBar skbProgress;
	LayoutInflater mInflater;
	SlidingDrawer slidingDrawer;
	ImageButton ibRaise, ibLower, ibPlay, ibPrevious, ibNext, ibRandom,
			ibHandler;
	ImageView ivCatelog, ivRefresh, ivShake;
	RelativeLayout llTitle;
	LinearLayout llContent;
	ProgressDialog progressDialog;
	TextView tvTime;
	View vPlayList;

	/**
	 * True while the user drags the seek bar; the timer task returns early so its polling does not
	 * move the thumb under the user's finger.
	 */
	boolean isChanging = false;
	/**
	 * URL passed to fetchDoubanMusic.getMusics; set by a catalog or online catalog click and
	 * reused as is by the refresh icon.
	 */
	String catelogUrl = "";

	/**
	 * The play state as this activity last set it, not as reported by the service; the play button
	 * toggles between play and pause on it.
	 */
	boolean isPlaying = false;

	// 是否循环播放
	boolean isLoop = false;
	// 音乐总时长、当前播放时长
	String totalTime = "0:00", currentTime = "0:00";
	// 播放位置
	int currentPosition = 0;
	/**
	 * Both values are milliseconds from the service; the timer divides them by 1000 to build the
	 * m:ss strings.
	 */
	int duration = 0;

	/**
	 * Index into playMusicList of the selected entry, or -1 when nothing has been chosen; playNext
	 * and playPrevious wrap it into range and the delete button shifts it.
	 */
	int currentPlayListPosition = -1;

	/* ****************定时器******************** */
	Timer mTimer;
	/**
	 * Scheduled at the end of onCreate; cancelled by the exit button and again in onDestroy.
	 */
	TimerTask mTimerTask;

	/**
	 * Handler用于接收Message，改变UI界面
	 */
	Handler handler = new Handler() {

		// Each case runs on the main thread, which is why worker threads send codes here instead
		// of touching views. Several cases build a new ProgressDialog into progressDialog, and
		// later cases dismiss whichever dialog that field holds at that moment.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS: {
				progressDialog = new ProgressDialog(MainActivity.this);
				progressDialog.setMessage("加载曲目信息...");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.show();
				}
				break;
			}
			// Sent by getChannelAndPlayList once doubanChannelList has been assigned, so the new
			// adapter can read its size.
			case UPDATE_CATELOG: {
				CatelogListAdapter catelogListAdapter = new CatelogListAdapter(
						MainActivity.this);
				lvCatelog.setAdapter(catelogListAdapter);

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			}
			// Switches the main area to the online results: the catalog and shake icon are hidden,
			// while the refresh icon and the icon leading back to the catalog are shown.
			case UPDATE_ONLINE_LIST: {

				OnlineListAdapter onlineListAdapter = new OnlineListAdapter(
						MainActivity.this);
				lvOnlineMusic.setAdapter(onlineListAdapter);

				lvOnlineMusic.setVisibility(View.VISIBLE);
				lvCatelog.setVisibility(View.GONE);
				ivShake.setVisibility(View.GONE);

				lvOnlineCatelog.setVisibility(View.GONE);
				ivRefresh.setVisibility(View.VISIBLE);
				ivCatelog.setVisibility(View.VISIBLE);

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			}
			// The click listener has already appended the item to playMusicList; this case only
			// redraws the list and closes the download dialog.
			case ADD_PLAY_LIST: {

				playListAdapter.notifyDataSetChanged();

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				Toast.makeText(MainActivity.this, "已添加到播放列表",
						Toast.LENGTH_SHORT).show();

				break;
			}

			// Posted by the timer task only when the track reports a duration over one second;
			// when the service reports completion, the bar is reset and playNext chooses the next
			// entry according to playMode.
			case UPDATE_TIME: {
				tvTime.setText(currentTime);
				try {
					if (servicePlayer.isCompleted()) {
						skbProgress.setProgress(0);
						ibPlay.setImageResource(R.drawable.playback_play);
						playNext();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			}
			// Sent after an entry has been removed and the list has been saved; an emptied list
			// clears the notification text, and the highlight moves to the index the remover
			// adjusted.
			case REMOVE_PLAY_LIST: {

				if (playMusicList.size() == 0) {
					try {
						servicePlayer.updateNotification("无播放曲目");
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}

				playListAdapter.setSelectItem(currentPlayListPosition);
				playListAdapter.notifyDataSetChanged();

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				Toast.makeText(MainActivity.this, "已删除选定歌曲",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// The adapter is created here, not in init, because playMusicList only exists after
			// the background read has finished.
			case UPDATE_PLAY_LIST: {

				if (playListAdapter == null) {
					playListAdapter = new PlayListAdapter(MainActivity.this);
					lvPlay.setAdapter(playListAdapter);
				}

				playListAdapter.notifyDataSetChanged();

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			}

			// Horizontal bar with a maximum of 100, matching the percentages the download
			// callbacks send in arg1.
			case SHOW_DOWNLOAD_PROGRESS: {
				progressDialog = new ProgressDialog(MainActivity.this);
				progressDialog.setTitle("正在努力下载歌曲");
				progressDialog.setCanceledOnTouchOutside(false);
				// 设置进度条风格，风格为长形
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				// 设置ProgressDialog 进度条进度
				progressDialog.setMax(100);
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.show();
				}
				break;
			}
			// Relies on SHOW_DOWNLOAD_PROGRESS having been handled first, because that case
			// creates the dialog being updated.
			case UPDATE_DOWNLOAD_PROGRESS: {
				progressDialog.setProgress(msg.arg1);
				break;
			}
			// Sent by Download with the index it captured, so the highlight and playback follow
			// the downloaded entry even if the selection changed in the meantime.
			case PLAY_LIST_COMPLETE_DOWNLOAD_PROGRESS: {
				currentPlayListPosition = msg.arg1;
				playListAdapter.setSelectItem(currentPlayListPosition);
				playListAdapter.notifyDataSetChanged();

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// arg1 names the entry Download fetched. The local path is built the same way
				// Download named the file.
				Map<String, String> map = playMusicList
						.get(currentPlayListPosition);
				String url = map.get("url");

				String localPath = SDCardHelper.getCacheDir()
						+ url.substring(url.lastIndexOf("/") + 1);

				try {
					servicePlayer.prepare(localPath);
					servicePlayer.play();
				} catch (RemoteException e) {
					e.printStackTrace();
				}

				ibPlay.setImageResource(R.drawable.playback_pause);
				isPlaying = true;

				// 通知栏显示歌曲名和歌手
				String name = map.get("title");
				String artist = map.get("artist");
				// Same shortening as in play(): a 12-character title keeps its first 10 characters
				// plus "...", and artists are cut to 5 characters.
				if (name.length() > 10) {
					name = name.substring(0, 10) + "...";
				}
				if (artist.length() > 5) {
					artist = artist.substring(0, 5) + "...";
				}
				try {
					servicePlayer.updateNotification(name + " - " + artist);
				} catch (RemoteException e) {
					e.printStackTrace();
				}

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			}
			// Sent when Download reports failure; the index is copied into a final local so the
			// confirm callback can remove that entry later.
			case PLAY_LIST_DOWNLOAD_PROGRESS_ERROR: {
				final int position = msg.arg1;
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				DialogUtils.showConfirmDialog(MainActivity.this, "提示信息",
						"无法下载，网址已失效，是否删除？", new DialogUtils.MyConfirmDialog() {

							@Override
							public void handler() {
								// The removal is saved at once so that the next CacheService.read
								// at start-up sees the shorter list; REMOVE_PLAY_LIST then redraws
								// it.
								playMusicList.remove(position);
								CacheService.write(playMusicList,
										PLAY_MUSIC_FILE);

								handler.sendEmptyMessage(REMOVE_PLAY_LIST);
							}
						});
				break;
			}
			// Sent by the online list download path; only closes the dialog and informs the user.
			case DOWNLOAD_PROGRESS_ERROR: {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				DialogUtils.showMsgDialog(MainActivity.this, "提示信息",
						"无法下载，地址已经失效，请刷新后再重试。");
				break;
			}
			// By the time this arrives the download callback has already written playMusicList to
			// PLAY_MUSIC_FILE.
			case COMPLETE_DOWNLOAD_PROGRESS: {
				playListAdapter.notifyDataSetChanged();

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				Toast.makeText(MainActivity.this, "已成功下载并添加到播放列表",
						Toast.LENGTH_SHORT).show();
				break;
			}
			case LOAD_ONLINE_Catelog: {
				progressDialog = new ProgressDialog(MainActivity.this);
				progressDialog.setTitle("提示信息");
				progressDialog.setMessage("正在努力加载目录");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}

				break;
			}
			// Shows the prepared online catalog adapter and closes the spinner opened by
			// LOAD_ONLINE_Catelog.
			case COMPLETE_LOAD_ONLINE_Catelog: {
				lvOnlineCatelog.setAdapter(onlineCatelogAdapter);

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			}
			}
		}

	};

	/**
	 * 加载频道和播放列表
	 */
	private void getChannelAndPlayList() {
		// Both reads touch files, so they run on a worker thread; the two messages then build the
		// catalog and play list adapters on the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {

				// 加载频道
				doubanChannelList = ChannelLoader.getChannelData("douban_channel.xml");

				// 加载播放列表
				String[] tags = { "id", "picture", "albumtitle", "title",
						"publicTime", "artist", "url", "length" };
				// Each saved entry is a map with these keys; title, artist, albumtitle, length and
				// url are the ones the adapters and play() read.
				playMusicList = CacheService.read(PLAY_MUSIC_FILE, tags);

				// Only the first entry is prepared. If its cached copy exists, that file is used
				// and position 0 is selected; otherwise the remote URL is prepared and the
				// position stays -1 until the play button sets it.
				if (playMusicList != null && (playMusicList.size() > 0)) {
					// 加载第一首
					String url = playMusicList.get(0).get("url");
					String localPath = url;
					if (SDCardHelper.hasSDCard()) {
						// Cache path rule shared by play(), Download, delete and copy: the cache
						// dir plus the part after the last slash, so a URL ending in "/b/song.mp3"
						// maps to cacheDir + "song.mp3".
						localPath = SDCardHelper.getCacheDir()
								+ url.substring(url.lastIndexOf("/") + 1);
						if (new File(localPath).exists()) {
							currentPlayListPosition = 0;
							url = localPath;
						}
					}
					try {
						// Binding is asynchronous, so the service may not be connected yet. In
						// that case onServiceConnected prepares firstUrl.
						firstUrl = url;
						if (servicePlayer != null) {
							servicePlayer.prepare(url);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}

				handler.sendEmptyMessage(UPDATE_CATELOG);
				handler.sendEmptyMessage(UPDATE_PLAY_LIST);

			}
		}).start();
	}

	/**
	 * The play_list layout is inflated on its own and added to the content container, so its
	 * controls are looked up through vPlayList while the rest come from the activity layout. The
	 * visibility calls at the end set the starting screen: catalog shown, online list and its
	 * icons hidden.
	 */
	private void init() {

		mInflater = LayoutInflater.from(this);

		vPlayList = mInflater.inflate(R.layout.play_list, null);
		tvTime = (TextView) vPlayList.findViewById(R.id.tv_time);

		ibPlay = (ImageButton) vPlayList.findViewById(R.id.ib_play);
		ibPrevious = (ImageButton) vPlayList.findViewById(R.id.ib_previous);
		ibNext = (ImageButton) vPlayList.findViewById(R.id.ib_next);
		ibRandom = (ImageButton) vPlayList.findViewById(R.id.ib_random);

		ivShake = (ImageView) findViewById(R.id.iv_shake);

		lvPlay = (ListView) vPlayList.findViewById(R.id.lv_play);
		skbProgress = (SeekBar) vPlayList.findViewById(R.id.skb_progress);

		llContent = (LinearLayout) findViewById(R.id.content);
		llContent.addView(vPlayList);

		lvCatelog = (ListView) findViewById(R.id.lv_catelog);
		lvOnlineMusic = (ListView) findViewById(R.id.lv_online_music);

		slidingDrawer = (SlidingDrawer) findViewById(R.id.sdd_play_list);
		ibHandler = (ImageButton) findViewById(R.id.handle);

		ivCatelog = (ImageView) findViewById(R.id.iv_catelog);
		ivRefresh = (ImageView) findViewById(R.id.iv_refresh);

		llTitle = (RelativeLayout) findViewById(R.id.ll_title);

		lvOnlineCatelog = (ListView) findViewById(R.id.lv_online_catelog);

		ivRefresh.setVisibility(View.GONE);
		lvOnlineMusic.setVisibility(View.GONE);
		lvCatelog.setVisibility(View.VISIBLE);
		ivCatelog.setVisibility(View.GONE);

		ibRaise = (ImageButton) vPlayList.findViewById(R.id.ib_raise);
		ibLower = (ImageButton) vPlayList.findViewById(R.id.ib_lower);

	}

	/**
	 * 初始化播放Service
	 */
	private boolean initBindService() {
		// Returns true when already connected or when bindService accepts the request; the
		// connection itself arrives later in MyServiceConnection. Setting the package restricts
		// the action-based intent to this app's own service.
		boolean isBind = true;
		if (servicePlayer == null) {
			Intent intent = new Intent("org.vv.musicRadio.MusicService");
			intent.setPackage(getPackageName());
			if (conn == null)
				conn = new MyServiceConnection();
			if (!bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
				isBind = false;
			} else {
				isBind = true;
			}
		}
		return isBind;
	}

	/**
	 * 播放主流程
	 */
	private void play() {
		// The caller must have set currentPlayListPosition to a valid index. With an SD card, a
		// cached file is played directly; a missing file with more than 10 MB free starts a
		// Download and returns, and PLAY_LIST_COMPLETE_DOWNLOAD_PROGRESS plays it later. Without
		// an SD card, or with less space, the remote URL is streamed.
		Map<String, String> map = playMusicList.get(currentPlayListPosition);
		String url = map.get("url");
		String localPath = url;
		if (SDCardHelper.hasSDCard()) {
			localPath = SDCardHelper.getCacheDir()
					+ url.substring(url.lastIndexOf("/") + 1);
			if (new File(localPath).exists()) {
				url = localPath;
			} else {
				// 默认控制sd卡容量要大于10M
				if (SDCardHelper.isAvaiableSpace(10 * 1024 * 1024)) {
					handler.sendEmptyMessage(SHOW_DOWNLOAD_PROGRESS);
					new Thread(new Download(url)).start();

					return;
				}
			}
		}

		try {
			servicePlayer.prepare(url);
			servicePlayer.play();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		ibPlay.setImageResource(R.drawable.playback_pause);
		isPlaying = true;

		// 通知栏显示歌曲名和歌手
		String name = map.get("title");
		String artist = map.get("artist");
		// Keeps the notification short: a title like "abcdefghijkl" becomes "abcdefghij..." and an
		// artist longer than 5 characters keeps its first 5.
		if (name.length() > 10) {
			name = name.substring(0, 10) + "...";
		}
		if (artist.length() > 5) {
			artist = artist.substring(0, 5) + "...";
		}

		try {
			servicePlayer.updateNotification(name + " - " + artist);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		// Moves the row icon to the entry now playing.
		playListAdapter.setSelectItem(currentPlayListPosition);
		playListAdapter.notifyDataSetChanged();
	}

	/**
	 * Custom three-button exit dialog. Exit stops the timer, removes the notification, unbinds and
	 * finishes the activity; the back-play button only sends the user home, so the activity and
	 * service keep running.
	 */
	protected void dialog() {

		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();

		window.setContentView(R.layout.exit_alert);

		Button btnExit = (Button) window.findViewById(R.id.btn_exit);
		Button btnBackPlay = (Button) window.findViewById(R.id.btn_back_play);
		Button btnCancel = (Button) window.findViewById(R.id.btn_cancel);

		btnExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();

				mTimerTask.cancel();
				mTimer.cancel();
				try {
					servicePlayer.cancelNotification();
				} catch (RemoteException e) {
				}
				unbindService(conn);
				// onDestroy neither stops nor unbinds the released service again.
				conn = null;
				finish();
			}
		});

		btnBackPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Starting the home screen puts this task in the background without finishing it,
				// so playback continues.
				Intent i = new Intent("android.intent.action.MAIN");
				i.addCategory("android.intent.category.HOME");
				startActivity(i);
				dlg.dismiss();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * Shows the spinner first, then fetches the list for the current catelogUrl on a worker
	 * thread; onlineMusicList is assigned before UPDATE_ONLINE_LIST is sent, so the new adapter
	 * reads the fresh list.
	 */
	protected void getOnlineMusicList() {
		handler.sendEmptyMessage(SHOW_PROGRESS);
		new Thread(new Runnable() {

			@Override
			public void run() {
				onlineMusicList = fetchDoubanMusic.getMusics(catelogUrl);

				handler.sendEmptyMessage(UPDATE_ONLINE_LIST);
			}
		}).start();
	}

	AudioUtils audioUtils;
	/**
	 * AIDL proxy to the player service; it is null until onServiceConnected runs and again after
	 * onServiceDisconnected, and each call on it can throw RemoteException.
	 */
	IServicePlayer servicePlayer;

	/**
	 * Reads playMusicList directly rather than holding its own list, so every change to that list
	 * must be followed by notifyDataSetChanged. selectItem is the row that gets the sound icon,
	 * and -1 marks none.
	 */
	class PlayListAdapter extends BaseAdapter {

		private int selectItem = -1;

		LayoutInflater inflater;

		public PlayListAdapter(Context context) {
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return playMusicList.size();
		}

		@Override
		public Object getItem(int position) {
			return playMusicList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.play_list_item, null);

				holder.ivLogo = (ImageView) convertView
						.findViewById(R.id.iv_logo);
				holder.tvAlbumtitle = (TextView) convertView
						.findViewById(R.id.tv_albumtitle);
				holder.tvArtist = (TextView) convertView
						.findViewById(R.id.tv_artist);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_title);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Map<String, String> map = playMusicList.get(position);

			String title = map.get("title");
			String artist = map.get("artist");
			String albumtitle = map.get("albumtitle");
			String length = map.get("length");

			holder.tvTitle.setText(title);
			holder.tvArtist.setText(artist);
			holder.tvAlbumtitle.setText(albumtitle);
			// length holds seconds: 245 shows as 4:05 and 130 as 2:10; a missing or empty value
			// leaves the time blank.
			if (length != null && !"".equals(length)) {
				int l = Integer.parseInt(length);

				int i, j;
				i = l / 60;
				j = l % 60;

				if (j < 10) {
					holder.tvTime.setText(i + ":0" + j);
				} else {
					holder.tvTime.setText(i + ":" + j);
				}
			} else {
				holder.tvTime.setText("");
			}

			if (position == selectItem) {
				holder.ivLogo.setImageResource(R.drawable.sound);
			} else {
				holder.ivLogo.setImageResource(R.drawable.media_player);
			}

			return convertView;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

	}

	/**
	 * Row views shared by the play list and online list adapters; both layouts provide the same
	 * five views.
	 */
	static class ViewHolder {

		TextView tvTitle, tvArtist, tvTime, tvAlbumtitle;
		ImageView ivLogo;
	}

	/**
	 * Wraps the binder in the IServicePlayer proxy. If getChannelAndPlayList has already set
	 * firstUrl, that track is prepared here, covering the case where the list loaded before the
	 * connection arrived.
	 */
	private class MyServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i("vv", "ServiceConnection -> onServiceConnected");

			servicePlayer = IServicePlayer.Stub.asInterface(service);
			if (firstUrl != null) {
				try {
					servicePlayer.prepare(firstUrl);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			servicePlayer = null;
		}

	};

	MyServiceConnection conn;

	/**
	 * 启动时加载的第一首
	 */
	String firstUrl;

	/**
	 * Rows come from doubanChannelList. Entries with an empty name hide the icon, and the click
	 * listener ignores entries whose url is empty.
	 */
	class CatelogListAdapter extends BaseAdapter {

		LayoutInflater inflater;

		public CatelogListAdapter(Context context) {
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return doubanChannelList.size();
		}

		@Override
		public Object getItem(int position) {
			return doubanChannelList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			CatelogViewHolder holder;
			if (convertView == null) {
				holder = new CatelogViewHolder();

				convertView = inflater.inflate(R.layout.catelog_list_item, null);

				holder.ivLogo = (ImageView) convertView
						.findViewById(R.id.iv_logo);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_name);

				convertView.setTag(holder);
			} else {
				holder = (CatelogViewHolder) convertView.getTag();
			}

			Map<String, String> map = doubanChannelList.get(position);

			String name = map.get("name");
			holder.tvName.setText(name);

			// 判断是否是分类
			if ("".equals(name)) {
				holder.ivLogo.setVisibility(View.GONE);
			} else {
				holder.ivLogo.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

	}

	static class CatelogViewHolder {

		TextView tvName;
		ImageView ivLogo;
	}

	/**
	 * Cover images load in the background. Each row's ImageView is tagged with its picture URL,
	 * and the callback looks up the view by that tag, so a recycled row now showing another URL is
	 * not overwritten.
	 */
	class OnlineListAdapter extends BaseAdapter {

		// 创建后台线程加载图片的类
		AsyncImageLoader imageLoader = new AsyncImageLoader();

		LayoutInflater inflater;

		public OnlineListAdapter(Context context) {
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return onlineMusicList.size();
		}

		@Override
		public Object getItem(int position) {
			return onlineMusicList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater
						.inflate(R.layout.online_list_item, null);

				holder.ivLogo = (ImageView) convertView
						.findViewById(R.id.iv_logo);
				holder.tvAlbumtitle = (TextView) convertView
						.findViewById(R.id.tv_albumtitle);
				holder.tvArtist = (TextView) convertView
						.findViewById(R.id.tv_artist);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_title);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Map<String, String> map = onlineMusicList.get(position);

			String title = map.get("title");
			String picture = map.get("picture");
			String artist = map.get("artist");
			String albumtitle = map.get("albumtitle");
			String length = map.get("length");

			// 防止由于加载图片时错位，先记住网络图片路径，给对应的ImageView设置上TAG
			holder.ivLogo.setTag(picture);
			// 防止由于异步图片下载带来的图片错位问题
			imageLoader.loadDrawable(picture,
					networkState, new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							ImageView imageViewByTag = (ImageView) lvOnlineMusic
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});

			// An empty title renders a blank row with no icon; any other row needs a numeric
			// length, since it is passed to Integer.parseInt.
			if (!"".equals(title)) {
				holder.tvTitle.setText(title);
				holder.tvArtist.setText(artist);
				holder.tvAlbumtitle.setText(albumtitle);

				// 播放时长
				int l = Integer.parseInt(length);

				int i, j;
				i = l / 60;
				j = l % 60;

				if (j < 10) {
					holder.tvTime.setText(i + ":0" + j);
				} else {
					holder.tvTime.setText(i + ":" + j);
				}

				holder.ivLogo.setVisibility(View.VISIBLE);
			} else {
				holder.tvTitle.setText("");
				holder.tvArtist.setText("");
				holder.tvAlbumtitle.setText("");
				holder.tvTime.setText("");
				holder.ivLogo.setVisibility(View.GONE);
			}

			return convertView;
		}

	}

	List<Map<String, String>> doubanChannelList, playMusicList, onlineMusicList;
	FetchDoubanMusic fetchDoubanMusic;
	PlayListAdapter playListAdapter;
	ImageAndTextListAdapter onlineCatelogAdapter;

	ShakeDetector shakeDetector;

	/**
	 * Downloads one play list entry into the SD cache under the last segment of its URL. position
	 * is read when play() creates the runnable, so the messages it sends always refer to that
	 * entry.
	 */
	class Download implements Runnable {

		String url;
		// The entry play() downloads; the user may move on before the download ends.
		int position = currentPlayListPosition;

		public Download(String url) {
			this.url = url;
		}

		@Override
		public void run() {

			String fileName = url.substring(url.lastIndexOf("/") + 1);
			downloadService = new DownloadService();
			boolean flag = downloadService.downloadFile(url,
					SDCardHelper.getCacheDir(), fileName,
					new DownloadService.DownloadProcessCallBack() {

						@Override
						public void updateProcess(int complete, long totalSize) {
							// At 100 percent the completion message carries the captured index;
							// smaller values update the progress bar.
							if (complete >= 100) {
								handler.sendMessage(handler.obtainMessage(
										PLAY_LIST_COMPLETE_DOWNLOAD_PROGRESS, position, 0));
							} else {
								Message msg = new Message();
								msg.arg1 = complete;
								msg.what = UPDATE_DOWNLOAD_PROGRESS;
								handler.sendMessage(msg);
							}
						}
					});

			// A false result leads to the dialog offering to delete the entry at position.
			if (!flag) {
				handler.sendMessage(handler.obtainMessage(
						PLAY_LIST_DOWNLOAD_PROGRESS_ERROR, position, 0));
			}
		}

	}

	DownloadService downloadService;

	/**
	 * Starts false; the shake icon's click listener toggles it, and the block at the end of
	 * onCreate applies it to the detector.
	 */
	boolean shakeEnable = false;

	/**
	 * 网络状态判断
	 */
	boolean networkState = false;

	/**
	 * 播放模式，true表示顺序，false表示随机模式。默认顺序播放
	 */
	boolean playMode = true;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: views must exist before listeners are attached, and binding starts
		// before the lists load so that either onServiceConnected or getChannelAndPlayList can
		// prepare the first track. The timer starts last.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		init();

		initBindService();

		fetchDoubanMusic = new FetchDoubanMusic();
		shakeDetector = new ShakeDetector(this, 2800);

		// Checked once at start-up; the result is later passed to the cover image loader.
		networkState = NetworkDetector.detect(this);
		// 检查网络是否可用
		if (!networkState) {
			DialogUtils.showConfirmWebDialog(this, "网络不可用，无法获取在线资源，是否现在设置网络？",
					"提示");
		}

		/*
		 * Shake 重力感应
		 */
		ivShake.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (shakeEnable) {
					shakeEnable = false;
					ivShake.setBackgroundResource(R.drawable.ic_shake_gray);
					shakeDetector.stop();
					Toast.makeText(MainActivity.this, "关闭 摇晃自动选择",
							Toast.LENGTH_SHORT).show();
				} else {
					shakeEnable = true;
					ivShake.setBackgroundResource(R.drawable.ic_shake);
					shakeDetector.start();
					Toast.makeText(MainActivity.this, "开启 摇晃自动选择",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		shakeDetector.registerOnShakeListener(new ShakeDetector.OnShakeListener() {

			@Override
			public void onShake() {

				playNext();

			}
		});

		ibPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// With an empty list the press does nothing. Otherwise it resumes or pauses
				// whatever the service last prepared, and a position of -1 becomes 0 so later next
				// or previous presses start from the first entry.
				if (playMusicList.size() == 0) {
					return;
				}

				if (currentPlayListPosition < 0) {
					currentPlayListPosition = 0;
				}

				if (!isPlaying) {
					try {
						servicePlayer.play();
					} catch (RemoteException e) {
						e.printStackTrace();
					}

					ibPlay.setImageResource(R.drawable.playback_pause);
					isPlaying = true;

				} else {

					try {
						servicePlayer.pause();
					} catch (RemoteException e) {
						e.printStackTrace();
					}

					ibPlay.setImageResource(R.drawable.playback_play);
					isPlaying = false;
				}
			}
		});

		// 用来处理手柄打开和关闭的画面
		slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			/** 当DrawerOpen以后手柄ImageButton换一张图片显示 */
			public void onDrawerOpened() {
				ibHandler.setBackgroundResource(R.drawable.sliding_down);
			}
		});
		slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			/** 当DrawerClose以后手柄ImageButton换一张图片显示 */
			public void onDrawerClosed() {
				ibHandler.setBackgroundResource(R.drawable.sliding);
			}
		});

		skbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
			}

			public void onStartTrackingTouch(SeekBar arg0) {
				isChanging = true;
			}

			// The bar's maximum is the duration in milliseconds, so the thumb position can be
			// passed to seekTo unchanged.
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (servicePlayer != null) {
					try {
						int progress = seekBar.getProgress();
						servicePlayer.seekTo(progress);
						skbProgress.setProgress(progress);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				isChanging = false;
			}
		});

		ibRandom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Random mode can only be toggled while the list holds at least three songs; with
				// fewer, the current mode stays and a hint is shown.
				if (playMusicList.size() >= 3) {
					if (playMode) {
						playMode = false;
						ibRandom.setImageResource(R.drawable.playback_random);
						Toast.makeText(MainActivity.this, "目前播放模式：随机播放",
								Toast.LENGTH_SHORT).show();
					} else {
						playMode = true;
						ibRandom.setImageResource(R.drawable.playback_sequence);
						Toast.makeText(MainActivity.this, "目前播放模式：顺序",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(MainActivity.this, "播放列表需要3首以上歌曲",
							Toast.LENGTH_SHORT).show();
				}
			}

		});

		lvCatelog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Map<String, String> map = (Map<String, String>) parent
						.getItemAtPosition(position);
				if (!"".equals(map.get("url"))) {
					catelogUrl = map.get("url");
					getOnlineMusicList();
				}

			}
		});

		ivRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				getOnlineMusicList();
			}
		});

		// The dialog opens before anything else, and the item is appended to playMusicList at
		// once. With an SD card and more than 10 MB free, the track is downloaded, the list is
		// saved and COMPLETE_DOWNLOAD_PROGRESS is sent; otherwise ADD_PLAY_LIST only redraws and
		// closes the dialog.
		lvOnlineMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				handler.sendEmptyMessage(SHOW_DOWNLOAD_PROGRESS);
				final Map<String, String> item = (Map<String, String>) parent
						.getItemAtPosition(position);
				playMusicList.add(item);

				if (SDCardHelper.hasSDCard()
						&& SDCardHelper.isAvaiableSpace(10 * 1024 * 1024)) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							String url = item.get("url");
							String fileName = url.substring(url
									.lastIndexOf("/") + 1);
							downloadService = new DownloadService();
							boolean flag = downloadService.downloadFile(
									url,
									SDCardHelper.getCacheDir(),
									fileName,
									new DownloadService.DownloadProcessCallBack() {

										@Override
										public void updateProcess(int complete,
												long totalSize) {
											if (complete >= 100) {
												// The list is written only once the download reaches
												// 100 percent.
												CacheService.write(
														playMusicList,
														PLAY_MUSIC_FILE);

												handler.sendEmptyMessage(COMPLETE_DOWNLOAD_PROGRESS);
											} else {
												Message msg = new Message();
												msg.arg1 = complete;
												msg.what = UPDATE_DOWNLOAD_PROGRESS;
												handler.sendMessage(msg);
											}
										}
									});

							if (!flag) {
								handler.sendEmptyMessage(DOWNLOAD_PROGRESS_ERROR);
							}
						}
					}).start();
				} else {
					handler.sendEmptyMessage(ADD_PLAY_LIST);
				}

			}
		});

		// An online catalog entry supplies the next URL to fetch, and the track list then replaces
		// the catalog view.
		lvOnlineCatelog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageAndText item = (ImageAndText) parent
						.getItemAtPosition(position);
				catelogUrl = item.getNextUrl();

				getOnlineMusicList();
			}
		});

		// Toggles between the channel catalog and the online results; the shake icon only shows
		// with the catalog, and refresh only with the results.
		ivCatelog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (lvCatelog.getVisibility() == View.GONE) {
					lvCatelog.setVisibility(View.VISIBLE);
					lvOnlineMusic.setVisibility(View.GONE);
					lvOnlineCatelog.setVisibility(View.GONE);
					ivRefresh.setVisibility(View.GONE);
					ivShake.setVisibility(View.VISIBLE);
				} else {
					lvCatelog.setVisibility(View.GONE);
					lvOnlineMusic.setVisibility(View.VISIBLE);
					lvOnlineCatelog.setVisibility(View.GONE);
					ivRefresh.setVisibility(View.VISIBLE);
					ivShake.setVisibility(View.GONE);
				}
			}
		});

		lvPlay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 播放当前歌曲

				currentPlayListPosition = position;
				play();
			}
		});

		// Long press opens a delete, copy or cancel dialog; returning true consumes the event, so
		// the normal click does not also start playback.
		lvPlay.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				final Map<String, String> map = (Map<String, String>) parent
						.getItemAtPosition(position);
				final String uri = map.get("url");
				final AlertDialog dlg = new AlertDialog.Builder(
						MainActivity.this).create();
				dlg.show();
				Window window = dlg.getWindow();

				window.setContentView(R.layout.play_list_alert);

				Button btnCancel = (Button) window.findViewById(R.id.btn_cancel);
				Button btnDelete = (Button) window.findViewById(R.id.btn_delete);
				Button btnCopy = (Button) window.findViewById(R.id.btn_copy);

				btnCancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						dlg.dismiss();
					}
				});

				btnDelete.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// Keeps the index on the same song: when playing 3 and deleting 1, it
						// becomes 2. Deleting the song that is playing stops it and steps back
						// one, unless it is 0, in which case 0 now names the following entry.
						if (currentPlayListPosition > position) {
							currentPlayListPosition -= 1;
						} else if (currentPlayListPosition == position) {
							try {
								servicePlayer.stop();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
							if (currentPlayListPosition > 0) {
								currentPlayListPosition -= 1;
							}
						}
						playMusicList.remove(position);
						// The cached file for the removed entry is deleted, using the same
						// last-segment name as the download.
						if (SDCardHelper.hasSDCard()) {
							File file = null;

							String localPath = SDCardHelper.getCacheDir()
									+ uri.substring(uri.lastIndexOf("/") + 1);
							file = new File(localPath);
							if (file.exists()) {
								file.delete();
							}
						}

						CacheService.write(playMusicList, PLAY_MUSIC_FILE);

						handler.sendEmptyMessage(REMOVE_PLAY_LIST);
						dlg.dismiss();
					}
				});

				btnCopy.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						SaveDialog saveDialog = new SaveDialog(MainActivity.this);
						saveDialog.showSaveFileDialog(new SaveDialog.ISaveDialogCallback() {

							@Override
							public void saveFile(String folderPath) {
								System.out.println(folderPath);

								// Copies the cached download into the chosen folder as
								// "title-artist.mp3", reading 1024 bytes at a time until read
								// returns -1; both streams are closed in finally even if the copy
								// fails.
								File sourceFile = new File(
										SDCardHelper.getCacheDir()
												+ uri.substring(uri
														.lastIndexOf("/") + 1));
								String title = map.get("title") + "-"
										+ map.get("artist") + ".mp3";
								File targetFile = new File(
										folderPath + File.separator + title);
								BufferedInputStream inBuff = null;
								BufferedOutputStream outBuff = null;
								// 复制执行完毕后把两个流关闭
								try {
									inBuff = new BufferedInputStream(
											new FileInputStream(sourceFile));

									// 新建文件输出流并对它进行缓冲
									outBuff = new BufferedOutputStream(
											new FileOutputStream(targetFile));

									// 缓冲数组
									byte[] b = new byte[1024];
									int len;
									while ((len = inBuff.read(b)) != -1) {
										outBuff.write(b, 0, len);
									}

								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								} finally {
									if (inBuff != null) {
										try {
											inBuff.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
									if (outBuff != null) {
										try {
											outBuff.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}

								}

								Toast.makeText(MainActivity.this,
										"保存到 " + folderPath + title,
										Toast.LENGTH_SHORT).show();

							}
						});

						dlg.dismiss();
					}
				});

				return true;
			}
		});

		ibPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				playPrevious();
			}
		});

		ibNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				playNext();
			}
		});

		audioUtils = new AudioUtils(this);

		ibRaise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				audioUtils.raiseAudio();
			}
		});

		ibLower.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				audioUtils.lowerAudio();
			}
		});

		getChannelAndPlayList();

		// The task runs every 500 ms on the Timer's own thread, starting at once. It skips polling
		// while servicePlayer is null or the user is dragging, and sends UPDATE_TIME only when the
		// duration exceeds 1000 ms.
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			public void run() {

				if (isChanging)
					return;

				if (servicePlayer != null) {
					try {
						duration = servicePlayer.getDuration();
						currentPosition = servicePlayer.getCurrentPosition();

						if (duration > 1000) {

							skbProgress.setMax(duration);

							skbProgress.setProgress(currentPosition);

							// For example, a currentPosition of 125000 ms gives m = 125, i = 2 and
							// j = 5, so the text is 2:05.
							int m = currentPosition / 1000;
							int i = m / 60;
							int j = m % 60;

							if (j < 10) {
								currentTime = (i + ":0" + j);
							} else {
								currentTime = (i + ":" + j);
							}
							m = duration / 1000;

							i = m / 60;
							j = m % 60;
							if (j < 10) {
								totalTime = (i + ":0" + j);
							} else {
								totalTime = (i + ":" + j);
							}

							handler.sendEmptyMessage(UPDATE_TIME);
						}
					} catch (RemoteException e1) {
						e1.printStackTrace();
					}
				}
			}
		};
		mTimer.schedule(mTimerTask, 0, 500);

		// shakeEnable is still false on a fresh start, so this normally shows the gray icon and
		// keeps the detector stopped.
		if (shakeEnable) {
			ivShake.setBackgroundResource(R.drawable.ic_shake);
			shakeDetector.start();
		} else {
			ivShake.setBackgroundResource(R.drawable.ic_shake_gray);
			shakeDetector.stop();
		}
	}

	@Override
	protected void onDestroy() {
		Log.d("MainActivity", "onDestroy");
		isPlaying = false;
		super.onDestroy();
		mTimer.cancel();
		shakeDetector.stop();

		if (conn == null) {
			return;
		}
		try {
			if (servicePlayer != null) {
				servicePlayer.stop();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		unbindService(conn);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
			audioUtils.lowerAudio();
			return true;
		} else if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
			audioUtils.raiseAudio();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (slidingDrawer.isOpened()) {
				slidingDrawer.close();
				return true;
			} else if (lvCatelog.getVisibility() == View.GONE) {

				lvCatelog.setVisibility(View.VISIBLE);
				lvOnlineMusic.setVisibility(View.GONE);
				ivRefresh.setVisibility(View.GONE);
				return true;

			} else if (event.getRepeatCount() == 0) {
				dialog();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * In random mode any index may come up, including the current one. In sequence mode the index
	 * wraps: with 4 songs, 3 becomes 4 and then 0, and -1 becomes 0. An empty list stops the
	 * service instead.
	 */
	protected void playNext() {
		if (playMusicList.size() <= 0) {
			try {
				servicePlayer.stop();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			if (!playMode) {
				// 播放时 自动随机
				// 随机选中
				Random r = new Random(System.currentTimeMillis());
				currentPlayListPosition = r.nextInt(playMusicList.size());
			} else {

				currentPlayListPosition += 1;
				if (currentPlayListPosition > (playMusicList.size() - 1)) {
					currentPlayListPosition = 0;
				}
			}

			play();
		}
	}

	/**
	 * Steps back with wrap-around: 0 becomes -1 and then size - 1, so with 4 songs the previous of
	 * the first entry is index 3.
	 */
	protected void playPrevious() {
		if (playMusicList.size() <= 0) {
			try {
				servicePlayer.stop();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {

			currentPlayListPosition -= 1;
			if (currentPlayListPosition <= -1) {
				currentPlayListPosition = playMusicList.size() - 1;
			}

			play();
		}
	}

	@Override
	protected void onPause() {
		System.out.println("shakeEnable:" + shakeEnable);
		super.onPause();
	}

	@Override
	protected void onResume() {
		System.out.println("shakeEnable:" + shakeEnable);
		if (shakeEnable) {
			ivShake.setBackgroundResource(R.drawable.ic_shake);
		}
		super.onResume();
	}
}
