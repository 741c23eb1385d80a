/*
 * Shows the current book's chapters as a numbered list and handles its commands: exit, back to the
 * book list, search, settings, or opening the chosen chapter. The chosen row index goes into the
 * shared Book state, and reopening the list restores that row and saves the book.
 */
package book;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

class IndexScreen extends List implements CommandListener {
	private Command cmdFind,
			cmdSettings;

	IndexScreen() {
		super(Book.getBook().title, Choice.IMPLICIT);

		// Labels count from 1 while rows count from 0, so row 0 reads chapterText followed by 1.
		for (int i = 1; i <= Book.getBook().chapters.length; i++)
			append(Book.getBook().chapterText + i, null);
		addCommand(new Command(Resources.EXIT, Command.EXIT, 1));
		addCommand(new Command(Resources.BACK, Command.BACK, 1));
		cmdFind = new Command(Resources.FIND, Command.SCREEN, 1);
		addCommand(cmdFind);
		cmdSettings = new Command(Resources.SETTINGS, Command.SCREEN, 1);
		addCommand(cmdSettings);
		setCommandListener(this);
	}

	public void commandAction(Command command, Displayable d) {
		System.gc();
		if (command.getCommandType() == Command.EXIT)
			BookMIDlet.quitApp();
		else if (command.getCommandType() == Command.BACK) new SelectBookScreen().open();
		else if (command == cmdFind) new FindScreen(this).open();
		else if (command == cmdSettings) new SettingsScreen(this).open();
		else {
			// The implicit select lands here; picking the third row sets chapterNumber to 2.
			Book.getBook().chapterNumber = getSelectedIndex();
			new ChapterScreen(this).open();
		}
	}

	void open() {
		setSelectedIndex(Book.getBook().chapterNumber, true);
		BookMIDlet.setCurrent(this);
		Book.save();
	}
}
