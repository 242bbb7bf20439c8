/*
 * Builds a two-page book with TestBooks and checks how Book pages between the index and its
 * content. Navigation stops at both ends, and returning to the catalogue goes back to the index. A
 * page whose last row has no closing "E" marker takes the following page's first row when shown.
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
public class BookTest {
	/**
	 * The row opens with "B" but never closes with "E", so it runs on into the next page.
	 */
	private static final String UNFINISHED_ROW = "你 100 200 30 0 500 B\n好 200 200 30 500 1000\n";
	/**
	 * Ends with "E" on its last word, so this page's row is complete; its last end position is
	 * 2000.
	 */
	private static final String FINISHED_ROW = "再 100 200 30 1000 1500 B\n见 200 200 30 1500 2000 E\n";

	private Book book() throws Exception {
		File dir = TestBooks.book("11744", 1, "<showTranslate>1</showTranslate>", TestBooks.pages(2),
				"scale/0.txt", UNFINISHED_ROW, "scale/1.txt", FINISHED_ROW);
		return Book.initBook(dir.getPath());
	}

	@Test
	public void stepsFromTheIndexThroughTheContentAndStopsAtBothEnds() throws Exception {
		Book book = book();
		assertTrue(book.isIndexPage());
		assertEquals(2, book.contentnum);
		// Going back from the index leaves the book on the index.
		book.prev();
		assertTrue(book.isIndexPage());
		book.next(null);
		assertEquals(0, book.getNowPageIndex());
		// Starting on page 0, two steps forward stop at the last page, 1, instead of passing it.
		book.next(null);
		book.next(null);
		assertEquals(1, book.getNowPageIndex());
		book.prev();
		// From page 1, two steps back reach -1, the index.
		book.prev();
		assertEquals(-1, book.getNowPageIndex());
		book.setNowPage(1);
		book.returnCatalogue();
		assertTrue(book.isIndexPage());
	}

	@Test
	public void anUnfinishedPageBeforeAPageWithNoRowsStaysShown() throws Exception {
		// Only page 0 has a text file, so page 1 has no rows to join onto page 0's unfinished row.
		File dir = TestBooks.book("11744", 1, "<showTranslate>1</showTranslate>", TestBooks.pages(2), "scale/0.txt", UNFINISHED_ROW);
		Book book = Book.initBook(dir.getPath());
		book.setNowPage(0);
		// now() must keep page 0 even though its last row is unfinished.
		book.now();
		assertEquals(0, book.getNowPageIndex());
	}

	@Test
	public void aPageWhoseLastRowRunsOnTakesTheNextPagesFirstRow() throws Exception {
		Book book = book();
		book.setNowPage(1);
		book.now();
		// Page 1 shown alone still holds both of its own words in its first row.
		assertEquals(2, ((PageContent) book.nowPage).rowList.get(0).list.size());
		book.setNowPage(0);
		book.now();
		PageContent page = (PageContent) book.nowPage;
		assertEquals(0, page.pageId);
		assertTrue(page.isEnd);
		Row last = page.rowList.get(page.rowList.size() - 1);
		// Page 0's open row is joined with page 1's first row: the words run on and the end
		// position becomes 2000, the finished row's last end.
		assertEquals("你 好 再 见 ", last.getStr());
		assertEquals(2000, last.getEndPos());
		assertFalse(book.isLetter());
	}
}
