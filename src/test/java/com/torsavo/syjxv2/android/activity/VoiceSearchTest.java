/*
 * Drives the search screen's voice input under Robolectric. Clicking the cloud button clears the
 * field and opens the recogniser dialog, whose OK button delivers the typed text as a result. A
 * "|"-separated result puts its first word in the field and all words in a candidate list, and
 * tapping a candidate runs a search against a segment stored through the ORMLite dao. The second
 * test checks how the "Rec_Type" preference is cut before it reaches the recogniser, and that a
 * blank result builds no candidate list.
 */
package com.torsavo.syjxv2.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.j256.ormlite.dao.Dao;
import com.thinkit.MVC.MVCResult;
import com.thinkit.MVC.MVCView;
import com.torsavo.syjxv2.android.TestBooks;
import com.torsavo.syjxv2.android.entity.SyPrintSegment;
import com.torsavo.syjxv2.android.util.EntityDataUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {
	@Test
	public void spokenWordsFillTheCandidatesAndATappedCandidateIsSearched() throws Exception {
		MainActivity main = TestBooks.startMain();
		// The stored segment gives the later candidate search a row to find; the result asserted
		// below shows its content without the comma.
		SyPrintSegment s = new SyPrintSegment();
		s.setPkId("s1");
		s.setTextId("T1");
		s.setSegmentLangContent("再见，朋友");
		((Dao<SyPrintSegment, String>) EntityDataUtil.daoMap.get("SyPrintSegment")).create(s);
		// Created in external storage so the test can check, after a recognition finishes, that
		// this recording file has been deleted.
		File temp = new File(Environment.getExternalStorageDirectory(), "rec1.Thinkit");
		temp.createNewFile();
		SearchActivity search = TestBooks.startTab(main, "汉维字典");
		EditText field = (EditText) search.findViewById(R.id.editText1);
		field.setText("旧词");
		// The first click clears the old text and opens a dialog; the second click, while that
		// dialog is still the latest, must not open another.
		search.findViewById(R.id.ImageButtonCloud).performClick();
		assertEquals("", field.getText().toString());
		AlertDialog speak = ShadowAlertDialog.getLatestAlertDialog();
		search.findViewById(R.id.ImageButtonCloud).performClick();
		assertSame(speak, ShadowAlertDialog.getLatestAlertDialog());
		// The "|" separator splits the typed text into two candidates, which is why the adapter
		// below holds 2 items.
		ViewPageActivityTest.find(speak.getWindow().getDecorView(), EditText.class).setText("你好|再见");
		speak.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs any work the result and session-over callbacks post to the main thread
		// before the field and list are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("你好", field.getText().toString());
		assertFalse(temp.exists());
		// In this screen's flipper, child 2 holds the candidate list and child 1 the search
		// results.
		ListView candidates = (ListView) SearchActivityTest.flipper(search).getChildAt(2);
		assertEquals(View.VISIBLE, candidates.getVisibility());
		assertEquals(2, candidates.getAdapter().getCount());
		// Position 1 picks the second candidate, "再见", which matches the stored segment's content.
		candidates.performItemClick(null, 1, 1);
		ListView results = (ListView) SearchActivityTest.flipper(search).getChildAt(1);
		assertEquals(View.VISIBLE, results.getVisibility());
		assertEquals("再见朋友", results.getAdapter().getItem(0));
		// After a search the field keeps the tapped candidate rather than being cleared, and a new
		// dialog replaces the earlier one.
		search.findViewById(R.id.ImageButtonCloud).performClick();
		assertEquals("再见", field.getText().toString());
		assertFalse(speak == ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void voiceTypeIsCutBetweenBracketsAndAOneSpaceResultShowsNoList() {
		MainActivity main = TestBooks.startMain();
		SearchActivity search = TestBooks.startTab(main, "汉维字典");
		final Map<String, Object> sent = new HashMap<String, Object>();
		// Overriding MVCSetParam captures every parameter that SetMFE passes to the recogniser.
		MVCView recorder = new MVCView(search) {
			@Override
			public void MVCSetParam(String name, Object value) {
				sent.put(name, value);
			}
		};
		// Each pair is a preference value and the Rec_Type expected from it: only text inside
		// brackets that follow a name is taken, so "[zh]" and "Chinese" pass through whole.
		String[][] cases = { { "Chinese[zh]", "zh" }, { "[zh]", "[zh]" }, { "Chinese", "Chinese" } };
		for (String[] c : cases) {
			PreferenceManager.getDefaultSharedPreferences(search).edit().putString("Rec_Type", c[0]).commit();
			// The config is re-read after each preference write; without it SetMFE would send the
			// value from before the write.
			SearchActivity.mCfg.read();
			search.SetMFE(recorder);
			assertEquals(c[1], sent.get("Rec_Type"));
		}
		// No IP preference is set here, so this is the address SetMFE sends without one.
		assertEquals("127.0.0.1", sent.get("Rec_IP"));
		MVCResult blank = new MVCResult();
		blank.rsltType = "RecognizeRslt";
		// A result whose only text is one space must leave the candidate list without an adapter.
		blank.recRslt.textLst.add(" ");
		search.onMVCResult(blank);
		assertNull(((ListView) SearchActivityTest.flipper(search).getChildAt(2)).getAdapter());
	}
}
