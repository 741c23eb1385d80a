/*
 * These tests drive BookMIDlet through Phone in a headless emulator. A first start shows the list
 * of four books. Selecting a book opens its chapter index, and Назад leads back to the book list.
 * The reading position goes to the "book" record store, both after each page turn and on Выход,
 * and a restart reopens that chapter and page.
 */
package book;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class BookListTest {

	@Test
	public void aFirstStartShowsTheBookList() throws Exception {
		// Phone.start wipes the record-store folder, so this is the screen shown when nothing was
		// kept from before.
		final List list = (List) Phone.start();
		assertTrue(list instanceof SelectBookScreen);
		assertEquals("1 Новый Завет", list.getTitle());
		assertEquals(4, list.size());
		assertEquals("От Матфея", list.getString(0));
		assertEquals("От Иоанна", list.getString(3));
	}

	@Test
	public void aBookOpensItsIndexAndNazadReturnsToTheBookList() throws Exception {
		Phone.start();
		final List index = (List) Phone.select(2);
		assertTrue(index instanceof IndexScreen);
		assertEquals("От Луки", index.getTitle());
		// The index has one item per chapter: 24 items for the third book.
		assertEquals(24, index.size());
		assertEquals("Глава 1", index.getString(0));
		assertEquals("Глава 24", index.getString(23));
		assertTrue(Phone.command(Resources.BACK) instanceof SelectBookScreen);
	}

	@Test
	public void theNextStartReopensTheChapterAtThePageShown() throws Exception {
		Phone.start();
		Phone.select(1);
		final AbstractChapterScreen screen = Phone.read(4);
		Phone.press(screen, Canvas.DOWN);
		Phone.press(screen, Canvas.DOWN);
		// The record is compared byte for byte, so any change to how the position is stored must
		// change this array too.
		assertArrayEquals(new byte[] { 0, 0, 4, 2, 0, 0, 0, 0, 1 }, Phone.record("book"));

		// Restart keeps the record stores, so the MIDlet opens straight on the chapter screen
		// instead of the book list.
		final AbstractChapterScreen reopened = (AbstractChapterScreen) Phone.restart();
		Phone.laidOut(reopened);
		assertEquals(1, Book.getIndex());
		assertEquals(4, Book.getBook().chapterNumber);
		assertEquals(2, Book.getBook().pageNumber);
		// Назад from the reopened chapter selects the index item of the chapter that was being
		// read.
		assertEquals(4, ((List) Phone.command(Resources.BACK)).getSelectedIndex());
	}

	@Test
	public void vyhodSavesThePositionAndEndsTheMidlet() throws Exception {
		Phone.start();
		Phone.select(3);
		final AbstractChapterScreen screen = Phone.read(2);
		Phone.press(screen, Canvas.DOWN);
		// Command gives null once BookMIDlet.instance is cleared, which is how the test sees that
		// the MIDlet has ended.
		assertNull(Phone.command(Resources.EXIT));
		assertNull(BookMIDlet.instance);
		assertArrayEquals(new byte[] { 0, 0, 0, 0, 0, 0, 2, 1, 3 }, Phone.record("book"));
	}
}
