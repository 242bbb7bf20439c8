/*
 * Writes a page text file in a chosen charset and loads it with PageContent.init, whose four flags
 * select the text format. Each test checks the rows, pinyin, keywords, click hit-testing or letter
 * rows that one format yields. The last test makes the file unreadable and expects an empty page
 * for every flag set used here.
 */
package com.torsavo.syjxv2.android.mvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torsavo.syjxv2.android.TestBooks;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageContentTest {
	private static PageContent page(String text, String charset) throws Exception {
		PageContent page = new PageContent();
		page.txtPath = new File(TestBooks.root(), "scale.txt").getPath();
		TestBooks.write(new File(page.txtPath), text, charset);
		return page;
	}

	@Test
	public void weiXueHanPagesSkipUyghurLinesAndSplitPinyinTones() throws Exception {
		// The "N." prefix starts a new row, and the Uyghur line has no position fields, so it must
		// be skipped.
		PageContent page = page("1.你 ni3 100 200 0 500 B\nياخشىمۇسىز\n好 hao3 200 200 500 1000 E\n"
				+ "2.天 tian1 100 400 1000 1500 BE\n", "utf-8");
		page.init(true, false, false, false);
		Row first = page.rowList.get(0);
		assertEquals("你 好 ", first.getStr());
		// Tone digits are stripped from the pinyin: "ni3" and "hao3" join as "nihao", while the 3
		// is kept as the word's tone.
		assertEquals("nihao", first.getPinyin());
		assertEquals(3, first.list.get(0).asent);
		assertEquals(0, page.getClickIndex(300, 300));
		assertEquals("天 ", page.rowList.get(page.getClickIndex(300, 500)).getStr());
		// A point at x 30 lies left of every row, so no row is hit.
		assertEquals(-1, page.getClickIndex(30, 300));
		assertTrue(page.isEnd);
	}

	@Test
	public void chinesePagesMakeOneNamedKeywordPerWord() throws Exception {
		// Words that share a trailing name form one keyword; "小" has no name and makes none.
		PageContent page = page("1.春 chun1 100 200 1000 1500 B 春天\n天 tian1 300 200 1500 2000 E 春天\n"
				+ "2.小 xiao3 100 400 2000 2500 B\n鸟 niao3 300 400 2500 3000 E 鸟\n", "gbk");
		page.init(true, false, true, true);
		assertEquals(2, page.keywordList.size());
		KeyWord spring = page.keywordList.get(0), bird = page.keywordList.get(1);
		assertEquals("春天", spring.name);
		// The keyword spanning "春" and "天" ends at the x of its last character, 300.
		assertEquals(300, spring.EndX);
		assertEquals("鸟", bird.name);
		assertEquals(300, bird.BeginX);
	}

	@Test
	public void oldLetterPagesMakeLetterRowsAndWordRowsWithTheirBoxes() throws Exception {
		// The first line is a letter row with audio 7; the blank line and the "$" line are
		// skipped, so only two rows remain.
		PageContent page = page("7 100 200 300 150 L\n  \n$skip 1 2 3 4 5 B\n字 300 400 20 0 500 B\n母 340 400 20 500 900 E\n",
				"utf-8");
		page.init(false, true, true, false);
		assertEquals(2, page.rowList.size());
		Row letter = page.rowList.get(0);
		assertTrue(letter.isLetter);
		assertTrue(letter.audioPath.endsWith("XJSYBook/11340/m4a/7.syxx"));
		assertTrue(letter.isIn(399, 350));
		// The letter box starts at x 100 and is 300 wide, so its right edge at 400 already falls
		// outside.
		assertFalse(letter.isIn(400, 350));
		Row words = page.rowList.get(1);
		assertFalse(words.isLetter);
		assertEquals(285, words.beginX);
		assertEquals(200, words.beginY);
		// The word row's box is wider and taller than its two characters, which sit at x 300 and
		// 340 and y 400.
		assertEquals(420, words.endX);
		assertEquals(490, words.endY);
	}

	@Test
	public void aTextFileThatCannotBeReadGivesAnEmptyPageInEveryFormat() throws Exception {
		boolean[][] formats = { { false, false, false, false }, { true, false, false, false }, { true, false, true, true },
				{ false, true, true, false }, { false, true, false, false } };
		for (boolean[] f : formats) {
			PageContent page = new PageContent();
			File unreadable = new File(TestBooks.root(), "scale.txt");
			// Making the path a directory means the text cannot be read as a file.
			unreadable.mkdirs();
			page.txtPath = unreadable.getPath();
			page.init(f[0], f[1], f[2], f[3]);
			assertTrue(page.rowList.isEmpty());
		}
	}

	@Test
	public void newLetterPagesPointDigitRowsAtAudioAndOthersAtGifs() throws Exception {
		// A first field of digits only gives a letter row; "b3" gives a picture row named by its
		// digit.
		PageContent page = page("12 100 200 300 150\nb3 100 400 300 150\n", "utf-8");
		page.init(false, true, false, false);
		assertTrue(page.rowList.get(0).isLetter);
		assertTrue(page.rowList.get(0).audioPath.endsWith("XJSYBook/11340/m4a/12.syxx"));
		assertFalse(page.rowList.get(1).isLetter);
		assertTrue(page.rowList.get(1).audioPath.endsWith("XJSYBook/11340/gif/3.lhs"));
		// The picture row's bottom is its y of 400 plus its height of 150.
		assertEquals(550, page.rowList.get(1).endY);
	}
}
