/*
 * Opens small books from the 双语学习 shelf in ViewPageActivity and checks paging, row taps and
 * playback, the 连读 switch, letter books, keyword boxes, closing of page images, saved records and
 * logging. Each test writes one book with TestBooks.book, opens it with openFromShelf, and taps it
 * with tap, which converts a point of an 850 by 1100 grid into view coordinates. Results are read
 * mostly from static fields of ViewPageActivity such as book, row and isLanDu, and from toasts,
 * dialogs and Canvas draw records.
 */
package com.torsavo.syjxv2.android.activity;

import static com.torsavo.syjxv2.android.TestBooks.ROWS;
import static com.torsavo.syjxv2.android.TestBooks.book;
import static com.torsavo.syjxv2.android.TestBooks.pages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torsavo.syjxv2.android.TestBooks;
import com.torsavo.syjxv2.android.log.LoggerManager;
import com.torsavo.syjxv2.android.view.GifView;
import com.torsavo.syjxv2.android.view.SlidButton;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ViewPageActivityTest {
	/** Taps the page at a point of the 850 x 1100 grid the activity maps touches to. */
	static void tap(ViewPageActivity a, int gx, int gy) {
		ViewFlipper f = (ViewFlipper) a.findViewById(R.id.viewflipper);
		// Both axes take gx + 1 and gy + 1 before scaling; with a flipper 550 high, grid row 380
		// becomes y = 381 * 550 / 1100 = 190.5.
		float x = (gx + 1) * ViewPageActivity.w / 850f, y = (gy + 1) * f.getHeight() / 1100f;
		// DOWN and UP at the same point make a tap; a swipe uses two different x values, as in the
		// swipe test.
		f.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		f.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The shelf lists the book; a tap opens it in ViewPageActivity. */
	static ViewPageActivity openFromShelf() {
		MainActivity main = TestBooks.startMain();
		StudyActivity study = TestBooks.startTab(main, "双语学习");
		GridView gv = (GridView) study.findViewById(R.id.photo_gridView);
		// Cell 0 is the book the test wrote, since each test writes one.
		gv.performItemClick(null, 0, 0);
		return TestBooks.startNext(study);
	}

	@Test
	public void shelfShowsTheBookAndATapOpensIt() throws Exception {
		File dir = book("11744", 1, "<showTranslate>0</showTranslate><version>2</version>", pages(2), "scale/0.txt", ROWS);
		MainActivity main = TestBooks.startMain();
		StudyActivity study = TestBooks.startTab(main, "双语学习");
		GridView gv = (GridView) study.findViewById(R.id.photo_gridView);
		assertEquals(1, gv.getAdapter().getCount());
		gv.performItemClick(null, 0, 0);
		ViewPageActivity page = TestBooks.startNext(study);
		assertEquals(dir.getAbsolutePath(), page.bookDataPath);
		assertEquals("汉语课本", ((TextView) page.findViewById(R.id.BookName)).getText().toString());
		// A book opens on its index page, not on a content page.
		assertTrue(ViewPageActivity.book.isIndexPage());
	}

	@Test
	public void indexTapOpensAPageAndTheButtonsTurnPagesWithToastsAtTheEnds() throws Exception {
		book("11744", 1, "<showTranslate>0</showTranslate><version>2</version>", pages(2), "scale/0.txt", ROWS, "scale/1.txt", ROWS);
		ViewPageActivity page = openFromShelf();
		// Previous on the index page, which comes before page 0, only toasts 当前已是第一页.
		page.findViewById(R.id.button1).performClick();
		assertEquals("当前已是第一页", ShadowToast.getTextOfLatestToast());
		// This grid point opens content page 1, the key of the second index item in data.xml.
		tap(page, 450, 380);
		assertEquals(1, ViewPageActivity.book.getNowPageIndex());
		// With contentnum 1 the pages are 0 and 1, so next on page 1 only toasts 当前已是最后一页 and the
		// following previous lands on 0.
		page.findViewById(R.id.button2).performClick();
		assertEquals("当前已是最后一页", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.button1).performClick();
		assertEquals(0, ViewPageActivity.book.getNowPageIndex());
		page.findViewById(R.id.button2).performClick();
		assertEquals(1, ViewPageActivity.book.getNowPageIndex());
		// button3 goes back to the index, and next from the index opens page 0 again.
		page.findViewById(R.id.button3).performClick();
		assertTrue(ViewPageActivity.book.isIndexPage());
		page.findViewById(R.id.button2).performClick();
		assertEquals(0, ViewPageActivity.book.getNowPageIndex());
	}

	@Test
	public void nextAndASwipeLeftOnTheLastIndexPageOpenContentPageZero() throws Exception {
		book("11744", 0, "<showTranslate>0</showTranslate><version>2</version>", pages(1));
		ViewPageActivity page = openFromShelf();
		// With a single content page, next from the index opens page 0 and previous from page 0
		// goes back to the index instead of toasting.
		page.findViewById(R.id.button2).performClick();
		assertEquals(0, ViewPageActivity.book.getNowPageIndex());
		page.findViewById(R.id.button1).performClick();
		assertTrue(ViewPageActivity.book.isIndexPage());
		ViewFlipper f = (ViewFlipper) page.findViewById(R.id.viewflipper);
		// Moving from 0.9 to 0.1 of the width is a right-to-left swipe, which acts like next on
		// the index page.
		f.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, ViewPageActivity.w * 0.9f, 100, 0));
		f.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, ViewPageActivity.w * 0.1f, 100, 0));
		assertEquals(0, ViewPageActivity.book.getNowPageIndex());
	}

	@Test
	public void rowTapPlaysItsStretchAndUnderlinesMissesAndSilentPagesSaySo() throws Exception {
		// Page 1 has no audio element and only a0.syxx is written, so page 0 plays and page 1 has
		// nothing to play.
		book("11744", 1, "<showTranslate>0</showTranslate><version>2</version>", pages(1) + "<page num=\"1\"></page>",
				"scale/0.txt", ROWS, "scale/1.txt", ROWS, "m4a/a0.syxx", "audio");
		ViewPageActivity page = openFromShelf();
		tap(page, 450, 200);
		// This hits the first ROWS row, whose words run 1000 to 1500 and 1500 to 2000 ms, so the
		// row's stretch is 1000 to 2000: first word start to last word end.
		tap(page, 300, 300);
		assertTrue(page.player.isRuning);
		assertTrue(page.player.mediaPlayer.isPlaying());
		assertEquals(1000, ViewPageActivity.row.getStartPos());
		assertEquals(2000, ViewPageActivity.row.getEndPos());
		Canvas canvas = new Canvas();
		page.nowview.draw(canvas);
		// One line paint while the row plays is the underline.
		assertEquals(1, shadowOf(canvas).getLinePaintHistoryCount());
		// A tap on no row toasts 点击到无效区域 instead of playing.
		tap(page, 20, 300);
		assertEquals("点击到无效区域", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.button2).performClick();
		tap(page, 300, 300);
		// On page 1, with no audio element, a row tap toasts 这页没有音频哦~.
		assertEquals("这页没有音频哦~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lianDuSwitchPlaysToTheEndAndStopsWhenOff() throws Exception {
		book("11744", 1, "<showTranslate>0</showTranslate><version>2</version>", pages(1),
				"scale/0.txt", ROWS, "m4a/a0.syxx", "audio");
		ViewPageActivity page = openFromShelf();
		tap(page, 450, 200);
		SlidButton lianDu = (SlidButton) page.findViewById(R.id.slipBtn);
		// Turning 连读 on starts playback straight away, with no row tap.
		lianDu.performClick();
		assertTrue(ViewPageActivity.isLanDu);
		assertTrue(page.player.mediaPlayer.isPlaying());
		// At the end of the track it plays again, and still counts as playing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(page.player.isRuning);
		assertTrue(page.player.mediaPlayer.isPlaying());
		lianDu.performClick();
		assertFalse(ViewPageActivity.isLanDu);
		assertFalse(page.player.isRuning);
		lianDu.performClick();
		// The switch is left on before reopening, and the reopened book starts with isLanDu false.
		openFromShelf();
		assertFalse(ViewPageActivity.isLanDu);
	}

	@Test
	public void oldLetterBookPlaysTheTappedLetterAndHidesLianDu() throws Exception {
		// A book without version whose scale row has no dot numbering; its leading 1 names
		// m4a/1.syxx, which row.audioPath points at and player1 plays.
		book("11340", 0, "<showTranslate>2</showTranslate>", pages(1), "scale/0.txt", "1 100 200 300 150 L\n",
				"m4a/1.syxx", "audio", "m4a/a0.syxx", "audio");
		ViewPageActivity page = openFromShelf();
		// Letter books hide the 连读 switch.
		assertEquals(View.GONE, page.findViewById(R.id.slipBtn).getVisibility());
		tap(page, 450, 200);
		tap(page, 250, 300);
		// player1 is private, so it is read by reflection.
		MediaPlayer letter = ReflectionHelpers.getField(page, "player1");
		assertTrue(letter.isPlaying());
		assertTrue(ViewPageActivity.row.audioPath.endsWith("XJSYBook/11340/m4a/1.syxx"));
	}

	@Test
	public void newLetterBookShowsTheRowsGifFrameByFrame() throws Exception {
		// With version 2 the row starts with a1, and the tap shows gif/1.lhs, a copy of the
		// two-frame GIF resource made below.
		File dir = book("11340", 0, "<showTranslate>2</showTranslate><version>2</version>", pages(1),
				"scale/0.txt", "a1 100 200 300 150\n", "m4a/a0.syxx", "audio");
		new File(dir, "gif").mkdirs();
		try (InputStream in = getClass().getResourceAsStream("/two-frames.gif")) {
			Files.copy(in, new File(dir, "gif/1.lhs").toPath());
		}
		ViewPageActivity page = openFromShelf();
		tap(page, 450, 200);
		tap(page, 250, 300);
		// The tap decodes gif/1.lhs into two frames; the first has a 100 ms delay.
		assertEquals(2, page.frames.length);
		assertEquals(100, page.frames[0].delay);
		GifView gif = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GifView.class);
		// Idling shows frame 0; advancing the clock by that 100 ms delay shows frame 1.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(page.frames[0].image, ((BitmapDrawable) gif.getDrawable()).getBitmap());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertSame(page.frames[1].image, ((BitmapDrawable) gif.getDrawable()).getBitmap());
	}

	@Test
	public void chineseBookDrawsKeywordBoxesAndATapInsideShowsTheKeyword() throws Exception {
		// yuwenFlag 1 is set, the scale file is written in GBK, and each word row ends with the
		// keyword 春天.
		book("11744", 0, "<showTranslate>0</showTranslate><yuwenFlag>1</yuwenFlag>", pages(1), "scale/0.txt.gbk",
				"1.春 chun1 100 200 1000 1500 B 春天\n天 tian1 300 200 1500 2000 E 春天\n", "m4a/a0.syxx", "audio");
		ViewPageActivity page = openFromShelf();
		tap(page, 450, 200);
		Canvas canvas = new Canvas();
		page.nowview.draw(canvas);
		// Rect paints on the page are the keyword boxes.
		assertTrue(shadowOf(canvas).getRectPaintHistoryCount() > 0);
		// A tap inside the box shows one dialog holding the keyword and also starts playback.
		tap(page, 80, 240);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals("春天", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(page.player.isRuning);
		// A second tap at another point of the row shows another dialog.
		tap(page, 250, 240);
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void turningPagesLeavesNoPageImageOpen() throws Exception {
		book("11744", 1, "<showTranslate>0</showTranslate><version>2</version>", pages(2), "png/0.syjx", "png", "png/1.syjx", "png");
		ViewPageActivity page = openFromShelf();
		tap(page, 450, 200);
		// /proc/self/fd lists the process's open file descriptors; after 20 rounds of next and
		// previous, growth under 10 means page images are not left open.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++) {
			page.findViewById(R.id.button2).performClick();
			page.findViewById(R.id.button1).performClick();
		}
		assertTrue(new File("/proc/self/fd").list().length - open < 10);
	}

	@Test
	public void aBookWhoseDataCannotBeReadClosesAgain() throws Exception {
		// With no tags the data.xml cannot be used, and the opened activity is already finishing.
		book("11744", 0, "", pages(1));
		assertTrue(openFromShelf().isFinishing());
	}

	@Test
	public void audioThatCannotBeOpenedSaysSoOnARowTapAndWithLianDu() throws Exception {
		File dir = book("11744", 0, "<showTranslate>0</showTranslate><version>2</version>", pages(1),
				"scale/0.txt", ROWS, "m4a/a0.syxx", "audio");
		// ShadowMediaPlayer throws an IOException when a0.syxx is set as a data source.
		ShadowMediaPlayer.addException(DataSource.toDataSource(new File(dir, "m4a/a0.syxx").getPath()), new IOException("unreadable"));
		ViewPageActivity page = openFromShelf();
		tap(page, 450, 200);
		tap(page, 300, 300);
		// Each failed start shows one toast: the row tap gives the first, turning 连读 on the
		// second, and another row tap the third.
		assertEquals("音频播放错误", ShadowToast.getTextOfLatestToast());
		assertFalse(page.player.isRuning);
		page.findViewById(R.id.slipBtn).performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		tap(page, 300, 300);
		assertEquals(3, ShadowToast.shownToastCount());
	}

	@Test
	public void underlineStepsOnFromAWordAtZeroAndFitsAShorterRow() throws Exception {
		// Row 1 is one word marked BE, row 2 two words B and E, and every word starts and ends at
		// 0 ms.
		book("11744", 0, "<showTranslate>0</showTranslate><version>2</version>", pages(1),
				"scale/0.txt", "1.再 zai4 100 200 0 0 BE\n2.你 ni3 100 400 0 0 B\n好 hao3 200 400 0 0 E\n", "m4a/a0.syxx", "audio");
		ViewPageActivity page = openFromShelf();
		tap(page, 450, 200);
		// Opens page 0 then taps row 2; the first draw and the 5 ms sleep let the underline move
		// on from the words at zero, so the next draw paints two lines.
		tap(page, 300, 500);
		page.nowview.draw(new Canvas());
		Thread.sleep(5);
		Canvas canvas = new Canvas();
		page.nowview.draw(canvas);
		assertEquals(2, shadowOf(canvas).getLinePaintHistoryCount());
		// 连读 shows the page's first row, of one word.
		page.findViewById(R.id.slipBtn).performClick();
		canvas = new Canvas();
		page.nowview.draw(canvas);
		assertEquals(1, shadowOf(canvas).getLinePaintHistoryCount());
	}

	@Test
	public void backSavesTheRecordAndReturnsToTheIndexAndReopeningRestoresThePage() throws Exception {
		book("11744", 1, "<showTranslate>0</showTranslate><version>2</version>", pages(2), "scale/0.txt", ROWS, "scale/1.txt", ROWS);
		ViewPageActivity page = openFromShelf();
		tap(page, 450, 380);
		// More than a second passes on page 1 so the time total saved in record.txt is at least 1.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
		File file = new File(TestBooks.root(), "record.txt");
		// button3 saves the record while returning to the index; first holds that save.
		page.findViewById(R.id.button3).performClick();
		String first = new String(Files.readAllBytes(file.toPath()), "gbk");
		tap(page, 450, 380);
		// Back on a content page saves the record again and goes to the index.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ViewPageActivity.book.isIndexPage());
		String record = new String(Files.readAllBytes(file.toPath()), "gbk");
		// The line is title, a positive total, current page 1 and a date-time, tab-separated.
		assertTrue(record, record.matches("汉语课本\t[1-9]\\d*\t1\t\\d{4}-\\d\\d-\\d\\d-[\\d:]+\\s*"));
		// The second save, with no tick since the first, adds nothing to the total.
		assertEquals(first.split("\t")[1], record.split("\t")[1]);
		ViewPageActivity again = openFromShelf();
		// Reopening restores page 1 from the saved record.
		assertEquals(1, ViewPageActivity.book.getNowPageIndex());
		again.shake_activity_back(null);
		// The back button here starts MainActivity and kills the process.
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void loggerManagerWritesTheWarningsLogged() throws Exception {
		book("11744", 0, "<showTranslate>0</showTranslate><version>2</version>", pages(1));
		ViewPageActivity page = openFromShelf();
		// A gif path that does not exist is logged as a WARN line naming it in
		// LoggerManager.LOG_FILE.
		page.showGif("/missing.lhs");
		String log = new String(Files.readAllBytes(new File(LoggerManager.LOG_FILE).toPath()), "utf-8");
		assertTrue(log.contains("WARN") && log.contains("/missing.lhs"));
	}

	/**
	 * Depth-first search in child order that returns the first view of the type, checking the view
	 * itself first, or null if none matches.
	 */
	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
