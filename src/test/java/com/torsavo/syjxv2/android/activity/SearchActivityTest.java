/*
 * Exercises SearchActivity and SearchResultActivity over a small database that setUp stores
 * through EntityDataUtil.daoMap after starting MainActivity: two texts of book 11744, three
 * segments, two characters, and an audio file for T1 only. Searches go through the 汉维字典 tab's
 * intent; the result list and the shown segment are children of the srflipper ViewFlipper.
 * Downloads are driven by setting statuses on the shadow DownloadManager request and calling the
 * static updateView.
 */
package com.torsavo.syjxv2.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.j256.ormlite.dao.Dao;
import com.torsavo.syjxv2.android.TestBooks;
import com.torsavo.syjxv2.android.entity.SyPrintChar;
import com.torsavo.syjxv2.android.entity.SyPrintSegment;
import com.torsavo.syjxv2.android.entity.SyPrintText;
import com.torsavo.syjxv2.android.util.CurPageData;
import com.torsavo.syjxv2.android.util.EntityDataUtil;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	/** 40 characters once cleared, so three lines of 18, 18 and 4. */
	static final String LONG = "你好，朋友。今天天气很好我们一起去公园散步吧公园里有很多花红的黄的白的还有小鸟在树上唱歌真好";

	MainActivity main;

	@Before
	public void setUp() throws Exception {
		main = TestBooks.startMain();
		// Both texts belong to book 11744; their audio values 1 and 2 become the file names
		// M_1.syxx and M_2.syxx.
		text("T1", "11744", "1");
		text("T2", "11744", "2");
		// s1's text ends in ！, which the result list drops: it shows 老师你好.
		segment("s1", "T1", 1, "老师你好！");
		// LONG contains both 你好 and 朋友, so it matches the 你好 search along with s1 and is the only
		// match for 朋友.
		segment("s2", "T1", 2, LONG);
		// s3 is the only segment of T2, whose audio file is never written, so tapping it leads to
		// the download offer.
		segment("s3", "T2", 1, "再见");
		Dao<SyPrintChar, String> chars = EntityDataUtil.daoMap.get("SyPrintChar");
		String[] singles = { "ب", "ا" };
		// Characters are stored c1 first, yet the shown segment lists ب, charNum 0, first, so the
		// test does not rest on insertion order.
		for (int i = 1; i >= 0; i--) {
			SyPrintChar c = new SyPrintChar();
			c.setPkId("c" + i);
			// T1_2 joins T1 and segment number 2, the ids of s2, whose characters these are when
			// it is shown.
			c.setSegmentId("T1_2");
			c.setCharNum(i);
			c.setSingleChar(singles[i]);
			// Worked values: c0 starts at x 100 and c1 at 150, each 40 wide; c0 plays 1000 to 1300
			// ms and c1 1300 to 1600, inside s2's 1000 to 2000.
			c.setStartX(100 + 50 * i);
			c.setStartY(300);
			c.setCharWidth(40);
			c.setCharStartTime(1000 + 300 * i);
			c.setCharEndTime(1300 + 300 * i);
			chars.create(c);
		}
		// Only T1's audio exists on disk; startMain's media info gives it 10 s whatever its bytes.
		TestBooks.write(new File(TestBooks.root(), "11744/m4a/M_1.syxx"), "audio", "utf-8");
	}

	@After
	public void tearDown() {
		// downloading is static, so a download left on by one test would make DownloadStart in the
		// next test toast instead of starting.
		SearchActivity.downloading = false;
	}

	/**
	 * pkId and textId get the same value; audio is the stem of the file name M_<audio>.syxx.
	 */
	private static void text(String textId, String bookId, String audio) throws Exception {
		SyPrintText t = new SyPrintText();
		t.setPkId(textId);
		t.setTextId(textId);
		t.setBookId(bookId);
		t.setAudioFilePath(audio);
		((Dao<SyPrintText, String>) EntityDataUtil.daoMap.get("SyPrintText")).create(t);
	}

	/**
	 * Every segment gets the same 1000 to 2000 ms stretch and font size 30, so only its text,
	 * number and owning text differ.
	 */
	private static void segment(String pkId, String textId, int num, String lang) throws Exception {
		SyPrintSegment s = new SyPrintSegment();
		s.setPkId(pkId);
		s.setTextId(textId);
		s.setSegmentNum(num);
		s.setSegmentLangContent(lang);
		s.setSegStartTime(1000);
		s.setSegEndTime(2000);
		s.setLangFontSize(30);
		((Dao<SyPrintSegment, String>) EntityDataUtil.daoMap.get("SyPrintSegment")).create(s);
	}

	/**
	 * The tests read the results straight after the click, so the search runs within performClick.
	 */
	private SearchActivity search(String word) {
		SearchActivity search = TestBooks.startTab(main, "汉维字典");
		((EditText) search.findViewById(R.id.editText1)).setText(word);
		search.findViewById(R.id.ImageButtonSearch).performClick();
		return search;
	}

	/**
	 * Child 1 of this flipper is the result list and child 0 the custom TextView that shows one
	 * segment.
	 */
	static ViewFlipper flipper(SearchActivity search) {
		return (ViewFlipper) search.findViewById(R.id.srflipper);
	}

	@Test
	public void typedWordListsEveryMatchingSegmentCleanedInPkIdOrder() {
		SearchActivity search = search("你好");
		ListView results = (ListView) flipper(search).getChildAt(1);
		assertEquals(View.VISIBLE, results.getVisibility());
		assertEquals(2, results.getAdapter().getCount());
		assertEquals("老师你好", results.getAdapter().getItem(0));
		assertEquals(EntityDataUtil.clearResult(LONG), results.getAdapter().getItem(1));
		((EditText) search.findViewById(R.id.editText1)).setText("");
		// Searching with an empty box leaves the previous two results in place.
		search.findViewById(R.id.ImageButtonSearch).performClick();
		assertEquals(2, results.getAdapter().getCount());
	}

	@Test
	public void noMatchShowsTheNoResultRowAndTappingItDoesNothing() {
		SearchActivity search = search("没有的词");
		ListView results = (ListView) flipper(search).getChildAt(1);
		// No match gives one message row rather than an empty list, and tapping that row changes
		// nothing.
		assertEquals(1, results.getAdapter().getCount());
		assertEquals("没有找到结果，请重新输入关键词。", results.getAdapter().getItem(0));
		results.performItemClick(null, 0, 0);
		assertEquals(View.INVISIBLE, flipper(search).getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, results.getVisibility());
	}

	@Test
	public void tappingAResultShowsItsCharactersAndWrappedTextUnderlinesAndPlays() {
		SearchActivity search = search("朋友");
		((ListView) flipper(search).getChildAt(1)).performItemClick(null, 0, 0);
		com.torsavo.syjxv2.android.view.TextView shown = (com.torsavo.syjxv2.android.view.TextView) flipper(search).getChildAt(0);
		assertEquals(View.VISIBLE, shown.getVisibility());
		assertEquals("s2", shown.st.getPkId());
		// The tap also loads s2's characters into the static CurPageData.curPageSegmentList.
		assertEquals("ب", CurPageData.curPageSegmentList.get(0).getSingleChar());
		// Showing a segment plays it at once, since M_1.syxx is present for T1.
		assertTrue(search.player.isRuning);
		assertTrue(search.player.mediaPlayer.isPlaying());
		Canvas canvas = new Canvas();
		shown.draw(canvas);
		// Of the five text draws, the last three are the wrapped lines: cleared LONG cut at 18 and
		// 36, giving 18, 18 and 4 characters.
		assertEquals(5, shadowOf(canvas).getTextHistoryCount());
		String cleared = EntityDataUtil.clearResult(LONG);
		assertEquals(cleared.substring(0, 18), shadowOf(canvas).getDrawnTextEvent(2).text);
		assertEquals(cleared.substring(18, 36), shadowOf(canvas).getDrawnTextEvent(3).text);
		assertEquals(cleared.substring(36), shadowOf(canvas).getDrawnTextEvent(4).text);
		// More than four line paints means underlines were drawn along with the text.
		assertTrue(shadowOf(canvas).getLinePaintHistoryCount() > 4);
		search.onDestroy();
	}

	@Test
	public void missingAudioOffersTheDownloadAndItsProgressIsFollowed() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SearchActivity search = search("再见");
		((ListView) flipper(search).getChildAt(1)).performItemClick(null, 0, 0);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// T2's M_2.syxx is absent, so the tap asks whether to download instead of playing.
		assertEquals("没有找到对应的音频文件是否下载？", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs what the positive button posted before downloading is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(SearchActivity.downloading);
		DownloadManager dm = (DownloadManager) search.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = shadowOf(dm).getRequest(SearchActivity.downloadId);
		// The requested file is M_ followed by T2's audio value 2.
		assertEquals("M_2.syxx", shadowOf(request).getUri().getLastPathSegment());
		assertEquals("正在下载M_2.syxx，请稍候...", ((TextView) search.findViewById(R.id.download_tip)).getText().toString());
		shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
		shadowOf(request).setTotalSize(2 * 1024 * 1024);
		shadowOf(request).setBytesSoFar(512 * 1024);
		// updateView is static and is called here by hand; idling then applies anything it posted
		// to the views.
		SearchActivity.updateView();
		shadowOf(Looper.getMainLooper()).idle();
		ProgressBar bar = (ProgressBar) search.findViewById(R.id.download_progress);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Worked: 512 K of 2 M is 524288 of 2097152 bytes, so 25%; the bar's progress holds the
		// byte count itself, and the sizes print as 512K/2M.
		assertEquals(512 * 1024, bar.getProgress());
		assertEquals("25%", ((TextView) search.findViewById(R.id.download_precent)).getText().toString());
		assertEquals("512K/2M", ((TextView) search.findViewById(R.id.download_size)).getText().toString());
		// While downloading is true a second start is refused with a toast.
		SearchActivity.DownloadStart("http://files.example/android/audio/M_3.syxx", new File(TestBooks.root(), "11744/m4a").getPath());
		assertEquals("已有文件正在下载，请稍候再点击。", ShadowToast.getTextOfLatestToast());
		// Back during a download asks to cancel; confirming clears downloading and leaves the
		// DownloadManager with no requests.
		search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog cancel = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定取消下载吗？", shadowOf(cancel).getMessage().toString());
		cancel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(SearchActivity.downloading);
		assertEquals(0, shadowOf(dm).getRequestCount());
	}

	@Test
	public void resultScreenShowsThePassedSegmentAndATapPlaysIt() {
		// The extra carries s1's stored text with its ！, and the screen shows s1 in tView.
		Intent intent = new Intent(main, SearchResultActivity.class).putExtra("result", "老师你好！");
		SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		com.torsavo.syjxv2.android.view.TextView shown = (com.torsavo.syjxv2.android.view.TextView) result.findViewById(R.id.tView);
		assertNotNull(shown.st);
		assertEquals("s1", shown.st.getPkId());
		shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
		assertTrue(result.player.mediaPlayer.isPlaying());
		result.shake_activity_back(null);
		assertTrue(result.isFinishing());
		// Left by the system back key: its audio stops when the screen goes.
		ActivityController<SearchResultActivity> again = Robolectric.buildActivity(SearchResultActivity.class, intent).setup();
		View tView = again.get().findViewById(R.id.tView);
		tView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		tView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
		// After the system back and the controller's pause, stop and destroy, the player is no
		// longer running and its MediaPlayer is in END, the state after release.
		again.get().onBackPressed();
		again.pause().stop().destroy();
		assertFalse(again.get().player.isRuning);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(again.get().player.mediaPlayer).getState());
	}

	@Test
	public void sizesPercentsStatusesAndCountsFollowTheirRules() {
		// 0 prints as 0M, sizes under 1024 in bytes, 1536 = 1.5 × 1024 as 1.5K and 2359296 = 2.25
		// × 1048576 as 2.25M.
		assertEquals("0M", SearchActivity.getAppSize(0).toString());
		assertEquals("500B", SearchActivity.getAppSize(500).toString());
		assertEquals("1.5K", SearchActivity.getAppSize(1536).toString());
		assertEquals("2.25M", SearchActivity.getAppSize(2359296).toString());
		// 1 of 3 gives 33%, more done than total is capped at 100%, and a total of -1, which
		// DownloadManager reports for an unknown size, gives 0%.
		assertEquals("33%", SearchActivity.getNotiPercent(1, 3));
		assertEquals("100%", SearchActivity.getNotiPercent(5, 3));
		assertEquals("0%", SearchActivity.getNotiPercent(0, -1));
		assertTrue(SearchActivity.isDownloading(DownloadManager.STATUS_PENDING));
		assertTrue(SearchActivity.isDownloading(DownloadManager.STATUS_PAUSED));
		assertFalse(SearchActivity.isDownloading(DownloadManager.STATUS_FAILED));
		// Matches may overlap: aa occurs in aaa at 0 and at 1, so 2.
		assertEquals(2, SearchActivity.occurTimes("aaa", "aa"));
		assertEquals(0, SearchActivity.occurTimes("abc", "d"));
	}

	@Test
	public void downloadStatusesShowProgressOrEndTheDownload() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SearchActivity search = search("再见");
		// DownloadStart is called directly here, without the offer dialog.
		SearchActivity.DownloadStart("http://files.example/android/audio/M_2.syxx", new File(TestBooks.root(), "11744/m4a").getPath());
		DownloadManager dm = (DownloadManager) search.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = shadowOf(dm).getRequest(SearchActivity.downloadId);
		ProgressBar bar = (ProgressBar) search.findViewById(R.id.download_progress);
		shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
		// An unknown total of -1 makes the bar indeterminate and the size text 0M/0M.
		shadowOf(request).setTotalSize(-1);
		SearchActivity.updateView();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(bar.isIndeterminate());
		assertEquals("0M/0M", ((TextView) search.findViewById(R.id.download_size)).getText().toString());
		// A failed status hides the bar, toasts 下载失败。 and clears downloading.
		shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
		SearchActivity.updateView();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals("下载失败。", ShadowToast.getTextOfLatestToast());
		assertFalse(SearchActivity.downloading);
		// A restarted download that succeeds also clears downloading but adds no toast: the count
		// stays at the failure's one.
		SearchActivity.DownloadStart("http://files.example/android/audio/M_2.syxx", new File(TestBooks.root(), "11744/m4a").getPath());
		shadowOf(shadowOf(dm).getRequest(SearchActivity.downloadId)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		SearchActivity.updateView();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(SearchActivity.downloading);
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
