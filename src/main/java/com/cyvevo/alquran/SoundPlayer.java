package com.cyvevo.alquran;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one verse file at a time through a single MediaPlayer.
 */
public class SoundPlayer {
	private Context mContext;
	private MediaPlayer mediaPlayer;

	public SoundPlayer(Context c) {
		mContext = c;
		mediaPlayer = new MediaPlayer();
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	/**
	 * Plays the file at path from its start, replacing whatever was loaded before.
	 */
	public void playSoundSdcard(String path) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pause() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public void OnStop() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		mediaPlayer.reset();
	}
}
