/*
 * Lets the user pick a screen layout from Layout.all, storing the chosen row in Settings.layout
 * before returning to the parent screen.
 */
package book;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

class LayoutScreen extends List implements CommandListener {
	private Displayable parent;

	LayoutScreen(Displayable parent) {
		super(Resources.LAYOUT, Choice.IMPLICIT);
		this.parent = parent;
		addCommand(new Command(Resources.BACK, Command.BACK, 1));
		setCommandListener(this);

		for (int i = 0; i < Layout.all.length; i++)
			append(Layout.all[i].name, null);
	}

	/**
	 * Only the select action changes the setting; Back leaves it as it was.
	 */
	public void commandAction(Command command, Displayable d) {
		if (command == SELECT_COMMAND)
			Settings.layout = getSelectedIndex();

		BookMIDlet.setCurrent(parent);
	}

	void open() {
		setSelectedIndex(Settings.layout, true);
		BookMIDlet.setCurrent(this);
	}
}
