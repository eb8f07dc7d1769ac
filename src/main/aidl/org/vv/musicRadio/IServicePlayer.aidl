package org.vv.musicRadio;

interface IServicePlayer {
	void prepare(String path);
	void play();
	void pause();
	void stop();
	void seekTo(int msec);
	int getDuration();
	int getCurrentPosition();
	boolean isCompleted();
	void updateNotification(String text);
	void cancelNotification();
}
