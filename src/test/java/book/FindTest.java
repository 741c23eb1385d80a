/*
 * These tests cover searching. A helper fills in the find form, runs FIND and reads the labels of
 * the results list. Results show phrase and word hits by chapter, and a chapter opened from them
 * does not move the saved position. Blank input and no search mode give an alert, and the text
 * normalization rules are checked.
 */
package book;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class FindTest {

	/**
	 * Item 0 of the form is the text field; choice 1 of item 1 is set to allWords before FIND
	 * starts the search.
	 */
	private static String find(String text, boolean allWords) throws Exception {
		final Form form = (Form) Phone.current();
		((TextField) form.get(0)).setString(text);
		((ChoiceGroup) form.get(1)).setSelectedIndex(1, allWords);
		final List found = (List) Phone.command(Resources.FIND);
		// The search runs in the background and the HOME command shows up on the results list only
		// when it is done, so this polls up to 300 × 100 ms, or 30 s.
		for (int i = 0; i < 300 && !Phone.labels(found).contains(Resources.HOME); i++)
			Thread.sleep(100);
		// Waits for pending event-thread work so the list holds every result before it is read.
		Phone.settle();
		final StringBuffer sb = new StringBuffer();
		for (int i = 0; i < found.size(); i++)
			sb.append(found.getString(i)).append(';');
		// Each label is followed by ';', so two hits give a string like "Лк 3;Мк 2;".
		return sb.toString();
	}

	@Test
	public void aPhraseAndWordsAreFoundInSomeChaptersOfEveryBookFromTheCurrentOne() throws Exception {
		Phone.start();
		Phone.select(3);
		assertTrue(Phone.command(Resources.FIND) instanceof FindScreen);
		assertEquals("Лк 3 фраза;Мк 2;Мф 5 фраза;", find("Тихая пристань!", true));
		// Назад from the results returns to the same form, so the next query reuses it.
		assertTrue(Phone.command(Resources.BACK) instanceof FindScreen);
		assertEquals("Лк 3 фраза;Мф 5 фраза;", find("тихая пристань", false));
		Phone.command(Resources.BACK);
		assertEquals("Лк 3;Мк 2;Мф 5;Ин 7;", find("ПРИСТАНЬ", false));

		final byte[] saved = Phone.record("book");
		final AbstractChapterScreen screen = Phone.read(0);
		assertTrue(ReaderTest.text(Phone.laidOut(screen)).startsWith("Глава 3\n|1 "));
		// A chapter opened from the results offers no next-chapter command, and its Назад goes
		// back to the results.
		assertEquals("[Выход, Назад]", Phone.labels(screen).toString());
		Phone.press(screen, Canvas.DOWN);
		assertTrue(Phone.command(Resources.BACK) instanceof FoundScreen);
		assertArrayEquals(saved, Phone.record("book"));
		assertEquals(3, Book.getIndex());
		assertTrue(Phone.command(Resources.HOME) instanceof SelectBookScreen);
	}

	@Test
	public void anEmptyFieldOrNoWayToSearchIsNotSearched() throws Exception {
		Phone.start();
		final Form form = (Form) Phone.command(Resources.FIND);
		((TextField) form.get(0)).setString(" ");
		// A field holding just a space counts as empty, so FIND shows an alert instead of
		// searching.
		assertEquals("Не все параметры заданы!", ((Alert) Phone.command(Resources.FIND)).getString());
		// The alert has replaced the form; putting the form back on the event thread sets up the
		// second case.
		Phone.run(new Runnable() {
			public void run() {
				BookMIDlet.setCurrent(form);
			}
		});
		((TextField) form.get(0)).setString("тихая пристань");
		((ChoiceGroup) form.get(1)).setSelectedFlags(new boolean[] { false, false });
		assertEquals("Не все параметры заданы!", ((Alert) Phone.command(Resources.FIND)).getString());
	}

	@Test
	public void toFindStringKeepsLowerCaseLettersAndSpaces() {
		// Letters are lowercased and digits and punctuation dropped, but spaces stay: ", (12) "
		// leaves the two spaces around "(12)".
		assertEquals("тихая  пристань", Find.toFindString("Тихая, (12) Пристань!"));
		assertEquals("", Find.toFindString(""));
		assertEquals("", Find.toFindString("12"));
	}
}
