/*
 * Plays a range of an audio URI with a MediaPlayer and a Timer that polls the position every 50 ms
 * and stops playback shortly after the end mark. playLoad is the entry point: it releases any
 * earlier player, creates and prepares a new one, then hands off to playAudio. playAudio starts
 * playback and installs the completion listener and the polling task. isRuning marks an active
 * player, and each path that ends playback clears it and sets ViewPageActivity.dialogIsRunning to
 * false. The timer task runs on the Timer's own thread and shares mediaPlayer, mTimer and isRuning
 * with the calling code.
 */
package com.torsavo.syjxv2.android.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.torsavo.syjxv2.android.activity.ViewPageActivity;
import com.torsavo.syjxv2.android.log.LoggerManager;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public class Player {

	public Timer mTimer;

	private TimerTask mTimerTask;
	public MediaPlayer mediaPlayer;

	int i = 1;
	public boolean isRuning = false;

	Logger loggerM = LoggerManager.getLoggerInstance();

	public Player() {
		mediaPlayer = new MediaPlayer();
	}

	/**
	 * Releases any previous player and timer before creating a new player for audioUri. Returns
	 * false when no player can be made for audioUri, true otherwise.
	 */
	public boolean playLoad(String audioUri, Context act, int start, int end) {
		try {
			if (isRuning) {
				mediaPlayer.release();
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
			}
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
			loggerM.warn(LoggerManager.getExceptionMessage(e));
		}
		Uri uri = Uri.parse(audioUri);
		// create returns an already prepared player, or null when the URI cannot be opened, in
		// which case playLoad reports false.
		mediaPlayer = MediaPlayer.create(act.getApplicationContext(), uri);
		if (mediaPlayer == null) {
			isRuning = false;
			return false;
		}
		isRuning = true;
		try {
			if (mediaPlayer != null) {
				// stop moves the prepared player to the Stopped state, so prepare is needed before
				// it can seek and start again.
				mediaPlayer.stop();
			}
			mediaPlayer.prepare();
			// end == -1 means play to the end of the track
			if (end == -1)
				playAudio(audioUri, act, start, mediaPlayer.getDuration());
			else
				playAudio(audioUri, act, start, end);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			loggerM.warn(LoggerManager.getExceptionMessage(e));
		} catch (IOException e) {
			e.printStackTrace();
			loggerM.warn(LoggerManager.getExceptionMessage(e));
		}
		// Returns true even when prepare or playback threw, since those exceptions are only
		// logged.
		return true;
	}

	public void playAudio(final String audioUri, final Context act, final int begin,
			final int end) {
		// A fresh timer for each call; playLoad, stopAudio or the end checks cancel it.
		mTimer = new Timer();
		mediaPlayer.seekTo(begin);
		mediaPlayer.start();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			public void onCompletion(MediaPlayer arg0) {
				try {
					if (mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
					mediaPlayer.stop();
					mediaPlayer.release();
					// While ViewPageActivity.isLanDu is set, each completion recreates the player
					// and replays the whole track from 0, so playback repeats until the flag is
					// cleared. The replay keeps the running flags set.
					if (ViewPageActivity.isLanDu) {
						Uri uri = Uri.parse(audioUri);
						mediaPlayer = MediaPlayer.create(act.getApplicationContext(),
								uri);
						playAudio(audioUri, act, 0, mediaPlayer.getDuration());
						return;
					}

				} catch (Exception e) {
					e.printStackTrace();
					loggerM.warn(LoggerManager.getExceptionMessage(e));
				}
				isRuning = false;
				ViewPageActivity.dialogIsRunning = false;
			}
		});

		// Polls the position every 50 ms and stops shortly after the end mark
		mTimerTask = new TimerTask() {
			public void run() {
				try {

					if (null != mediaPlayer && isRuning
							&& mediaPlayer.getCurrentPosition() >= end + 300) {
						if (null != mediaPlayer && mediaPlayer.isPlaying()) {
							mediaPlayer.stop();
							mediaPlayer.release();
						}
						if (mTimer != null) {
							mTimer.cancel();
							mTimer = null;
						}
						isRuning = false;
						ViewPageActivity.dialogIsRunning = false;
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
					loggerM.warn(LoggerManager.getExceptionMessage(e));
				}
			}
		};
		// First run is immediate, then every 50 ms on the Timer's background thread.
		mTimer.schedule(mTimerTask, 0, 50);

	}

	public void pauseAudio() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/**
	 * Releases the player without checking whether it is playing and clears both flags, the same
	 * end state as completion.
	 */
	public void stopAudio() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			isRuning = false;
			ViewPageActivity.dialogIsRunning = false;
		} catch (Exception e) {
			e.printStackTrace();
			loggerM.warn(LoggerManager.getExceptionMessage(e));
		}
	}

	public void unloadAudio() {

	}

	public static void main(String[] args) {
	}

}
