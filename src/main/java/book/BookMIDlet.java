/*
 * Starts the application and provides the static instance used to switch screens and quit.
 * startApp resumes straight into the saved chapter when a page was stored, otherwise it shows book
 * selection.
 */
package book;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class BookMIDlet extends MIDlet {

	static BookMIDlet instance;

	public BookMIDlet() {
		instance = this;
	}

	public void destroyApp(final boolean unconditional) {

	}

	public void pauseApp() {

	}

	static void quitApp() {
		Book.save();
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}

	static void setCurrent(final Displayable d) {
		final Display display = Display.getDisplay(instance);
		display.setCurrent(d);
		System.gc();
	}

	public void startApp() {
		Book.init();
		// Chapter navigation resets the stored page to 0, so only an exit while reading resumes
		// here.
		if (Book.getBook().pageNumber > 0) {
			Book.getBook().readFile();
			final IndexScreen indexScreen = new IndexScreen();
			indexScreen.setSelectedIndex(Book.getBook().chapterNumber, true);
			new ChapterScreen(indexScreen).open();
		} else {
			new SelectBookScreen().open();
		}
	}

}
