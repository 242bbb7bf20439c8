/*
 * Record keeps one gbk line per book, with name, total seconds, page index and last study time
 * separated by tabs. initRecord appends a default line for each listed book that has none and
 * keeps existing lines untouched, even blank ones. The write methods update the line for one book,
 * and the read methods either return its page index or format the whole line as a summary.
 */
package com.torsavo.syjxv2.android.mvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torsavo.syjxv2.android.TestBooks;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
	private static List<String> lines(String path) throws Exception {
		return Files.readAllLines(new File(path).toPath(), java.nio.charset.Charset.forName("gbk"));
	}

	@Test
	public void initRecordAddsMissingBooksAndKeepsTheRecordsThereAre() throws Exception {
		String path = new File(TestBooks.root(), "record.txt").getPath();
		TestBooks.write(new File(path), "甲\t90\t3\t2026-12-01-10:00:00\n", "gbk");
		Record.initRecord(path, new ArrayList<String>(Arrays.asList("甲", "乙")));
		// The existing line stays as written, and the missing book gets 0 seconds, page -1 and the
		// not-yet-studied text.
		assertEquals(Arrays.asList("甲\t90\t3\t2026-12-01-10:00:00", "乙\t0\t-1\t还没学习\t"), lines(path));
		assertEquals(-1, Record.getNowPageIndex(path, "乙", "gbk"));
		// A book with no line reads as page -1, the same value as a new book's default.
		assertEquals(-1, Record.getNowPageIndex(path, "丙", "gbk"));
		assertNull(Record.getRecordByBookName("丙", path));
	}

	@Test
	public void aLineWithoutATabAndWritesForABookWithoutALineLoseNoRecord() throws Exception {
		String path = new File(TestBooks.root(), "record.txt").getPath();
		// The trailing blank line has no tab and must survive both initRecord and the writes
		// below.
		TestBooks.write(new File(path), "甲\t90\t3\t2026-12-01-10:00:00\n\n", "gbk");
		Record.initRecord(path, new ArrayList<String>(Arrays.asList("甲", "乙")));
		List<String> kept = Arrays.asList("甲\t90\t3\t2026-12-01-10:00:00", "", "乙\t0\t-1\t还没学习\t");
		assertEquals(kept, lines(path));
		Record.writeTotalStudyTime(path, "丙", 45);
		Record.writeNowPageIndex(path, "丙", 7);
		Record.writeLastStudyTime(path, "丙", "2026-12-16-09:30:00");
		// Writes for a book with no line must leave the file unchanged rather than add one.
		assertEquals(kept, lines(path));
		assertEquals(3, Record.getNowPageIndex(path, "甲", "gbk"));
	}

	@Test
	public void writesAddTheSecondsAndReplaceThePageAndTheLastTime() throws Exception {
		String path = new File(TestBooks.root(), "record.txt").getPath();
		TestBooks.write(new File(path), "甲\t90\t3\t2026-12-01-10:00:00\n乙\t0\t-1\t还没学习\t\n", "gbk");
		Record.writeTotalStudyTime(path, "甲", 45);
		Record.writeNowPageIndex(path, "甲", 7);
		Record.writeLastStudyTime(path, "甲", "2026-12-16-09:30:00");
		// The updated line moves to the end of the file: 90 + 45 = 135 seconds, page 7, new time.
		assertEquals(Arrays.asList("乙\t0\t-1\t还没学习\t", "甲\t135\t7\t2026-12-16-09:30:00"), lines(path));
		assertEquals(7, Record.getNowPageIndex(path, "甲", "gbk"));
		// 135 seconds shows as 2 minutes 15 seconds, page index 7 shows as page 8, and the time is
		// cut to its date part.
		assertEquals("书名：甲\n时间：2分钟15秒\n当前：8页\n最近：2026-12-16\n", Record.getRecordByBookName("甲", path));
		// A page index of -1 shows as page 0, and the not-yet-studied text is shown unchanged.
		assertEquals("书名：乙\n时间：0分钟0秒\n当前：0页\n最近：还没学习\n", Record.getRecordByBookName("乙", path));
	}
}
