/*
 * Moves the music stream volume one step up or down and shows the system volume panel each time,
 * so a volume of 5 becomes 6 or 4.
 */
package org.vv.business;

import android.content.Context;
import android.media.AudioManager;

/**
 * 调节音乐音量
 */
public class AudioUtils {

	AudioManager audioManager;

	public AudioUtils(Context context) {
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
	}

	public void raiseAudio() {
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	}

	public void lowerAudio() {
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}
}
