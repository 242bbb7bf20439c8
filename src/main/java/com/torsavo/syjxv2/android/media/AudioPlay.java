/*
 * Plays page audio for a WebView and asks the page to draw along with it. initAudio picks a file
 * under the XJSYBook folder on external storage, or an asset of the same name when no such file
 * exists, and prepares the shared MediaPlayer. playAudio then seeks, starts it and calls the
 * page's drawlineAndPause script. Every operation is posted to one Handler, so calls run in the
 * order made, and initAudio must be posted before playAudio for the player to be prepared. Errors
 * are only printed.
 */
package com.torsavo.syjxv2.android.media;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;

public final class AudioPlay {
	private static String bookSdcardPath = Environment
			.getExternalStorageDirectory() + File.separator + "XJSYBook";

	WebView myWebView;
	/**
	 * Created with no looper argument, so it binds to the thread that constructs AudioPlay, which
	 * must have a Looper; all posted work runs there.
	 */
	private Handler handler = new Handler();
	public MediaPlayer mMediaPlayer = new MediaPlayer();

	public AudioPlay(WebView myWebView) {
		this.myWebView = myWebView;
	}

	public void initAudio(final String audioName) {
		Log.v(AudioPlay.class.toString(), "Audio " + audioName
				+ " is start init!");
		handler.post(new Runnable() {
			public void run() {
				try {
					try {
						// reset throws on a player already released by unloadAudio or by the
						// completion listener in playAudio, and in that case a new player replaces
						// it.
						mMediaPlayer.reset();
					} catch (Exception e) {
						e.printStackTrace();
						mMediaPlayer = new MediaPlayer();
						mMediaPlayer.reset();
					}

					Log.i(AudioPlay.class.toString(), audioName);
					File fl = new File(bookSdcardPath + File.separator
							+ audioName);
					if (fl.exists()) {
						FileInputStream fis = new FileInputStream(new File(
								bookSdcardPath + File.separator + audioName));
						mMediaPlayer.setDataSource(fis.getFD());
						fis.close();
					} else {
						AssetFileDescriptor afd = myWebView.getContext()
								.getAssets().openFd(audioName);
						mMediaPlayer.setDataSource(afd.getFileDescriptor(),
								afd.getStartOffset(), afd.getLength());
						afd.close(); // 关闭流通道．
					}
					// Synchronous prepare, which blocks the handler's thread until the player is
					// ready.
					mMediaPlayer.prepare();
					Log.v(AudioPlay.class.toString(), "Audio " + audioName
							+ " is load");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		});
	}

	public void playAudio(final int beginpostion, final int endtimepos) {
		handler.post(new Runnable() {
			public void run() {
				try {
					// Start is deferred to the seek-complete callback so playback begins at
					// beginpostion; endtimepos only goes to the page script and does not stop the
					// player.
					mMediaPlayer.seekTo(beginpostion);
					mMediaPlayer
							.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

								public void onSeekComplete(MediaPlayer mp) {
									mp.start();
									myWebView.loadUrl("javascript:drawlineAndPause("
											+ beginpostion
											+ ","
											+ endtimepos
											+ ")");
									Log.i(AudioPlay.class.toString(),
											"Draw line is start, beginpostion:"
													+ beginpostion
													+ ";endtimepos: "
													+ endtimepos);
									// After playback ends the player is released, so the next
									// initAudio goes through the fallback that makes a new player.
									mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
										public void onCompletion(
												MediaPlayer mMediaPlayer) {
											mMediaPlayer.release();
										}
									});
								}
							});
					Log.v(AudioPlay.class.toString(),
							"Audioplay is start, beginpostion"
									+ beginpostion);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void pauseAudio() {
		handler.post(new Runnable() {
			public void run() {
				try {
					if (mMediaPlayer != null) {
						mMediaPlayer.pause();
						Log.v(AudioPlay.class.toString(), "Pause is success!");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void stopAudio() {
		handler.post(new Runnable() {
			public void run() {
				try {
					if (mMediaPlayer != null) {
						mMediaPlayer.stop();
						Log.v(AudioPlay.class.toString(), "Stop is success!");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void unloadAudio() {
		handler.post(new Runnable() {
			public void run() {
				try {
					if (mMediaPlayer != null) {
						mMediaPlayer.stop();
						mMediaPlayer.release();
						Log.v(AudioPlay.class.toString(),
								"unload is success!");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


}
