/*
 * Checks that MainActivity, started through TestBooks.startMain, builds four tabs whose intents
 * open StudyActivity, SearchActivity, RecordActivity and HelperActivity, that checking each radio
 * button moves the TabHost to its tab, and that startup leaves three DAOs in
 * EntityDataUtil.daoMap.
 */
package com.torsavo.syjxv2.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;
import android.widget.TabHost;

import com.torsavo.syjxv2.android.TestBooks;
import com.torsavo.syjxv2.android.util.EntityDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startsWithFourTabsTheRadioBarSwitchesAndTheThreeDaos() {
		MainActivity main = TestBooks.startMain();
		TabHost host = main.getTabHost();
		// tags and activities are read by the same index, so entry i of one must name the tab of
		// entry i of the other.
		String[] tags = { "双语学习", "汉维字典", "学习记录", "设置" };
		Class<?>[] activities = { StudyActivity.class, SearchActivity.class, RecordActivity.class, HelperActivity.class };
		for (int i = 0; i < tags.length; i++) {
			TabHost.TabSpec spec = shadowOf(host).getSpecByTag(tags[i]);
			assertNotNull(tags[i], spec);
			assertEquals(activities[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		assertEquals("双语学习", host.getCurrentTabTag());
		// Starting from 双语学习, each button in this order changes the current tab, and the study
		// button last shows the bar can switch back to the first tab.
		int[] buttons = { R.id.main_tab_search, R.id.main_tab_record, R.id.main_tab_help, R.id.main_tab_study };
		String[] expected = { "汉维字典", "学习记录", "设置", "双语学习" };
		for (int i = 0; i < buttons.length; i++) {
			((RadioButton) main.findViewById(buttons[i])).setChecked(true);
			assertEquals(expected[i], host.getCurrentTabTag());
		}
		// Size 3 together with the three lookups means these are the only keys.
		assertEquals(3, EntityDataUtil.daoMap.size());
		assertNotNull(EntityDataUtil.daoMap.get("SyPrintText"));
		assertNotNull(EntityDataUtil.daoMap.get("SyPrintSegment"));
		assertNotNull(EntityDataUtil.daoMap.get("SyPrintChar"));
	}
}
