package com.torsavo.syjxv2.android.util;

import com.torsavo.syjxv2.android.entity.SyPrintChar;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the segment shown by view.TextView: its characters in char_num order, whether its
 * audio runs, and the y offsets used to lay out characters that continue from the previous page.
 */
public class CurPageData {
	public static boolean curPageAudioIsRunning = false;
	public static List<SyPrintChar> curPageSegmentList = new ArrayList<SyPrintChar>();
	public static int nowtop = 0;
	public static int lasttop = 0;
	public static int fyline = 0;
	public static int fysy = 0;
}
