/*
 * Drives the 学习记录 and 设置 tabs and the back key: each test writes books under XJSYBook with
 * TestBooks, starts MainActivity, builds a tab's activity from its intent, then follows buttons to
 * the next started activity or answers AlertDialogs through click. Book folders and record.txt are
 * read back from disk to see what the screens did.
 */
package com.torsavo.syjxv2.android.activity;

import static com.torsavo.syjxv2.android.TestBooks.book;
import static com.torsavo.syjxv2.android.TestBooks.pages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.torsavo.syjxv2.android.TestBooks;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class RecordAndSettingsTest {
	/**
	 * Runs the main looper after the click so anything the button's handler posted has run before
	 * the caller asserts.
	 */
	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void recordsTabListsBooksWithCoversWithTheirRecordsAndOpensThem() throws Exception {
		// Before the book folder is there, the tab opens with no books.
		RecordActivity empty = Robolectric.buildActivity(RecordActivity.class).setup().get();
		// Built without MainActivity and before any book folder exists, the grid still gets an
		// adapter, just an empty one.
		assertEquals(0, ((GridView) empty.findViewById(R.id.Rphoto_gridView)).getAdapter().getCount());
		File dir = book("11744", 0, "<showTranslate>0</showTranslate>", pages(1));
		// 11340 is only a bare folder; record.txt below lists both 汉语课本 and 学字母, yet the grid has
		// one cell, the 11744 book that has a cover and data.xml.
		new File(TestBooks.root(), "11340").mkdirs();
		MainActivity main = TestBooks.startMain();
		RecordActivity records = TestBooks.startTab(main, "学习记录");
		// record.txt is GBK text with tab-separated fields; a book not yet studied has 0, -1 and
		// 还没学习 after its title.
		String file = new String(Files.readAllBytes(new File(TestBooks.root(), "record.txt").toPath()), "gbk");
		assertTrue(file, file.contains("汉语课本\t0\t-1\t还没学习\t") && file.contains("学字母\t0\t-1\t还没学习\t"));
		GridView gv = (GridView) records.findViewById(R.id.Rphoto_gridView);
		assertEquals(1, gv.getAdapter().getCount());
		TextView cell = (TextView) gv.getAdapter().getView(0, null, gv).findViewById(R.id.ItemText);
		// The record's 0 and -1 appear in the cell as 0分钟0秒 and 0页.
		assertEquals("书名：汉语课本\n时间：0分钟0秒\n当前：0页\n最近：还没学习\n", cell.getText().toString());
		// A tap and a long press both open ViewPageActivity with the book folder's absolute path
		// as the path extra; the long press is fired by calling the listener directly.
		gv.performItemClick(null, 0, 0);
		Intent open = shadowOf(records).getNextStartedActivity();
		assertEquals(ViewPageActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(dir.getAbsolutePath(), open.getStringExtra("path"));
		gv.getOnItemLongClickListener().onItemLongClick(gv, null, 0, 0);
		assertEquals(dir.getAbsolutePath(), shadowOf(records).getNextStartedActivity().getStringExtra("path"));
	}

	@Test
	public void settingsButtonsOpenHowToUseAboutAndBookManagementWhichDeletesABook() throws Exception {
		File dir = book("11744", 0, "<showTranslate>0</showTranslate>", pages(1));
		MainActivity main = TestBooks.startMain();
		HelperActivity settings = TestBooks.startTab(main, "设置");
		settings.findViewById(R.id.ImageButton).performClick();
		HwtoUseActivity howTo = TestBooks.startNext(settings);
		assertEquals("file:///android_asset/howtouse.htm", shadowOf((WebView) howTo.findViewById(R.id.howtowv)).getLastLoadedUrl());
		// Passing null as the view is enough for this handler to finish the how-to screen.
		howTo.shake_activity_back(null);
		assertTrue(howTo.isFinishing());
		settings.findViewById(R.id.ImageButton1).performClick();
		AboutusActivity about = TestBooks.startNext(settings);
		assertEquals("双语教学", ((TextView) about.findViewById(R.id.Title)).getText().toString());
		assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.about_version_code)).getText().toString());
		settings.findViewById(R.id.ImageButton2).performClick();
		BookManageActivity manage = TestBooks.startNext(settings);
		GridView gv = (GridView) manage.findViewById(R.id.gridview);
		assertEquals("汉语课本", ((TextView) gv.getAdapter().getView(0, null, gv).findViewById(R.id.ItemText)).getText().toString());
		// The first tap is declined and the folder stays; the second is confirmed, which deletes
		// the folder and empties the grid's adapter.
		gv.performItemClick(null, 0, 0);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(dir.exists());
		gv.performItemClick(null, 0, 0);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(dir.exists());
		assertEquals(0, gv.getAdapter().getCount());
	}

	@Test
	public void backInEachTabAsksBeforeClosingTheApp() throws Exception {
		MainActivity main = TestBooks.startMain();
		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		// Volume 3 is set before any exit dialog and checked after the last one, so answering
		// these dialogs leaves the music stream as it was.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("你确定退出吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		for (String tag : new String[] { "双语学习", "汉维字典", "学习记录", "设置" }) {
			// The kill record is cleared for each tab so wasKilled reflects only that tab's
			// answers.
			ShadowProcess.clearKilledProcesses();
			Activity tab = TestBooks.startTab(main, tag);
			// Negative first, then positive: the assertFalse at the start of each pass shows that
			// declining leaves the process alive, and only after the positive answer is it killed.
			for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
				assertFalse(ShadowProcess.wasKilled(Process.myPid()));
				assertTrue(tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
				AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
				// The tabs ask with a different message from MainActivity's own 你确定退出吗？.
				assertEquals("您确定要退出双语软件？", shadowOf(ask).getMessage().toString());
				click(ask, button);
			}
			assertTrue(tag, ShadowProcess.wasKilled(Process.myPid()));
		}
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
