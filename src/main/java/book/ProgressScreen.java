/*
 * Lets the user choose the reading progress indicator and stores the chosen row in
 * Settings.progress before returning to the parent screen.
 */
package book;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

class ProgressScreen extends List implements CommandListener {
	private Displayable parent;

	ProgressScreen(Displayable parent) {
		super(Resources.INDICATOR, Choice.IMPLICIT);
		this.parent = parent;
		addCommand(new Command(Resources.BACK, Command.BACK, 1));
		setCommandListener(this);
		// Row order must match Settings.PROGRESS_BAR (0) and PAGE_NUMBER (1), because the row
		// index is stored directly.
		append(Resources.PROGRESS_BAR, null);
		append(Resources.PAGE_NUMBER, null);
	}

	public void commandAction(Command command, Displayable d) {
		if (command == SELECT_COMMAND)
			Settings.progress = getSelectedIndex();

		BookMIDlet.setCurrent(parent);
	}

	void open() {
		setSelectedIndex(Settings.progress, true);
		BookMIDlet.setCurrent(this);
	}
}
