/*
 * Runs AudioPlay through a whole playback cycle with a Robolectric WebView and ShadowMediaPlayer.
 * A book audio file is written under the test root, loaded by its relative path, played over a
 * range, then paused, stopped and unloaded. After each step the main looper is idled and the
 * shadow player's state is checked.
 */
package com.torsavo.syjxv2.android.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.torsavo.syjxv2.android.TestBooks;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayTest {
	@Test
	public void loadsABookFileSeeksPlaysDrawsTheLineThenPausesStopsAndUnloads() throws Exception {
		// initAudio takes a path relative to the book root, so the file must exist there before
		// loading.
		TestBooks.write(new File(TestBooks.root(), "11744/m4a/a0.syxx"), "audio", "utf-8");
		// Every data source reports a 10000 ms duration and no preparation delay, so seeking to
		// 1000 is within range and playback starts at once.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		WebView page = new WebView(RuntimeEnvironment.getApplication());
		AudioPlay audio = new AudioPlay(page);
		audio.initAudio("11744/m4a/a0.syxx");
		audio.playAudio(1000, 2000);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(audio.mMediaPlayer.isPlaying());
		assertEquals(1000, audio.mMediaPlayer.getCurrentPosition());
		// Playing also tells the page through a JavaScript URL to draw the line for the same start
		// and end positions.
		assertEquals("javascript:drawlineAndPause(1000,2000)", shadowOf(page).getLastLoadedUrl());
		audio.pauseAudio();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(audio.mMediaPlayer).getState());
		audio.stopAudio();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(audio.mMediaPlayer).getState());
		audio.unloadAudio();
		shadowOf(Looper.getMainLooper()).idle();
		// Unloading releases the player, which leaves it in the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(audio.mMediaPlayer).getState());
		assertFalse(audio.mMediaPlayer.isPlaying());
	}
}
