/*
 * Lists the available book titles and opens the chosen one: it sets Book's current index, loads
 * that book, then shows its chapter list, or the chapter itself when there is only one. Exit,
 * search and settings commands are handled here too.
 */
package book;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

class SelectBookScreen extends List implements CommandListener {
	private Command cmdSettings, cmdFind;

	SelectBookScreen() {
		super(Book.TITLE, Choice.IMPLICIT, Book.getTitles(), null);
		addCommand(new Command(Resources.EXIT, Command.EXIT, 1));
		cmdSettings = new Command(Resources.SETTINGS, Command.SCREEN, 1);
		cmdFind = new Command(Resources.FIND, Command.SCREEN, 1);
		addCommand(cmdFind);
		addCommand(cmdSettings);
		setCommandListener(this);
	}

	public void commandAction(Command command, Displayable d) {
		if (command.getCommandType() == Command.EXIT) BookMIDlet.quitApp();
		else if (command == SELECT_COMMAND) {
			Book.setIndex(getSelectedIndex());
			Book.getBook().readFile();
			// A one-chapter book skips the chapter list and opens straight into its chapter.
			if (Book.getBook().chapters.length == 1) new ChapterScreen(this).open();
			else new IndexScreen().open();
		} else if (command == cmdFind) new FindScreen(this).open();
		else if (command == cmdSettings) new SettingsScreen(this).open();
		System.gc();
	}

	void open() {
		setSelectedIndex(Book.getIndex(), true);
		BookMIDlet.setCurrent(this);
	}
}
