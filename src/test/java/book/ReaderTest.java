/*
 * These tests check chapter reading and layout. text flattens a laid-out Chapter into a string
 * with '|' after each line so whole pages can be compared. The tests turn pages with keys, follow
 * the next-chapter command and read the last chapter of each book to its end. One test builds a
 * Chapter by hand to check hyphenation and the fonts of verse numbers, notes and italics.
 */
package book;

import static org.junit.Assert.*;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class ReaderTest {

	/**
	 * Walks every page's array of line Vectors of Chapter.Char; a "\n" that ends a paragraph shows
	 * just before its line's '|'.
	 */
	static String text(Chapter chapter) {
		final StringBuffer sb = new StringBuffer();
		for (int p = 0; p < chapter.countPages(); p++) {
			final Vector[] lines = chapter.getChars(p);
			for (int i = 0; i < lines.length; i++) {
				for (int j = 0; j < lines[i].size(); j++)
					sb.append(((Chapter.Char) lines[i].elementAt(j)).ch);
				sb.append('|');
			}
		}
		return sb.toString();
	}

	@Test
	public void aChapterIsLaidOutInPagesThatUpAndDownTurn() throws Exception {
		Phone.start();
		Phone.select(0);
		final AbstractChapterScreen screen = Phone.read(4);
		final int pages = Phone.laidOut(screen).countPages();
		assertTrue(pages > 1);
		// On the first page UP stays at page 0, which is the value press reads from
		// Book.getBook().pageNumber.
		assertEquals(0, Phone.press(screen, Canvas.UP));
		assertEquals(1, Phone.press(screen, Canvas.DOWN));
		assertEquals(2, Phone.press(screen, Canvas.DOWN));
		assertEquals(1, Phone.press(screen, Canvas.UP));
		// In the default screen layout LEFT does not turn the page.
		assertEquals(1, Phone.press(screen, Canvas.LEFT));
		// This presses DOWN more times than there are pages left, so the page must stop at the
		// last one, pages - 1.
		for (int i = 2; i < pages + 2; i++)
			Phone.press(screen, Canvas.DOWN);
		assertEquals(pages - 1, Book.getBook().pageNumber);
	}

	@Test
	public void glavaOpensTheNextChapterAndNazadTheIndex() throws Exception {
		Phone.start();
		Phone.select(1);
		final AbstractChapterScreen screen = Phone.read(14);
		// Index item 14 is chapter 15, whose screen offers a command labelled with the next
		// chapter; running it keeps the same screen.
		assertTrue(Phone.labels(screen).contains("Глава 16"));
		assertSame(screen, Phone.command("Глава 16"));
		assertTrue(text(Phone.laidOut(screen)).startsWith("Глава 16\n|1 "));
		// chapterNumber is zero-based: "Глава 16" is 15.
		assertEquals(15, Book.getBook().chapterNumber);
		assertEquals("[Выход, Назад]", Phone.labels(screen).toString());
		final List index = (List) Phone.command(Resources.BACK);
		assertTrue(index instanceof IndexScreen);
		// Назад selects the index item of the chapter now shown, not the one first opened.
		assertEquals(15, index.getSelectedIndex());
	}

	@Test
	public void theLastChapterOfEachBookIsReadWholeFromTheSuite() throws Exception {
		Phone.start();
		for (int i = 0; i < 4; i++) {
			final List index = (List) Phone.select(i);
			// For each book's last chapter, the text must start with its own heading and hold
			// "Глава" only once, so no further chapter follows. It must also end with ".\n|". The
			// two Назад commands lead back to the book list.
			final AbstractChapterScreen screen = Phone.read(index.size() - 1);
			final String text = text(Phone.laidOut(screen));
			assertTrue(text.startsWith("Глава " + index.size() + "\n|1 "));
			assertEquals(text.indexOf("Глава"), text.lastIndexOf("Глава"));
			assertTrue(text.endsWith(".\n|"));
			Phone.command(Resources.BACK);
			Phone.command(Resources.BACK);
		}
	}

	@Test
	public void layoutHyphenatesLongWordsAndSetsNumbersNotesAndItalics() throws Exception {
		Phone.start();
		// Verse number 12, a word long enough to need splitting, a '*' note mark and a note line.
		final String text = "Глава 1\n12 Он видел переосвидетельствование*\n* Примечание 3\n";
		final Hashtable italic = new Hashtable();
		// Italics are keyed by Integer character offsets into text: five entries cover "видел".
		for (int i = text.indexOf("видел"); i < text.indexOf("видел") + 5; i++)
			italic.put(new Integer(i), "");
		final Chapter chapter = new Chapter(text, italic);
		// The first width fits exactly the prefix up to "переосвидетель"; the second is narrower
		// by one '-' width, so the split comes earlier, after "переосвиде".
		final int width = Settings.getFont().stringWidth("12 Он видел переосвидетель");
		chapter.calculatePages(50, 0, width, width - Settings.getFont().charWidth('-'),
				new AbstractChapterScreen.ChapterCallback() {
					void ready(int pageNumber) {
					}
				});
		assertEquals("Глава 1\n|12 Он видел переосвиде|тельствование*\n|* Примечание 3\n|", text(chapter));

		final Vector line = chapter.getChars(0)[1];
		final Chapter.Char hyphenated = (Chapter.Char) line.lastElement();
		// The Char where the word is split is marked not breakable.
		assertFalse(hyphenated.breakable);
		// In "12 Он видел", positions 0–1 are the verse number in the small font, 3 is 'О' in the
		// regular font and 6 is the 'в' of the italic word.
		assertSame(Settings.getFontSmall(), ((Chapter.Char) line.elementAt(0)).font);
		assertSame(Settings.getFontSmall(), ((Chapter.Char) line.elementAt(1)).font);
		assertSame(Settings.getFont(), ((Chapter.Char) line.elementAt(3)).font);
		assertSame(Settings.getFontItalic(), ((Chapter.Char) line.elementAt(6)).font);
		assertSame(Settings.getFont(), hyphenated.font);
		final Vector note = chapter.getChars(0)[3];
		assertSame(Settings.getFontSmall(), ((Chapter.Char) note.elementAt(0)).font);
		assertSame(Settings.getFont(), ((Chapter.Char) note.lastElement()).font);
	}
}
