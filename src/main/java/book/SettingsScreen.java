/*
 * Shows the settings menu and opens one sub-screen per row, passing itself as their parent; Back
 * saves all settings to the record store and returns to the parent screen. The two colour rows
 * carry grey swatches that open rebuilds, so they show the current values each time the menu is
 * shown.
 */
package book;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

class SettingsScreen extends List implements CommandListener {
	/**
	 * Swatch side length, taken from the default font height so swatches match the row text.
	 */
	private static final int W = Font.getDefaultFont().getHeight();
	private Displayable parent;

	public SettingsScreen(Displayable parent) {
		super(Resources.SETTINGS, Choice.IMPLICIT);
		this.parent = parent;
		addCommand(new Command(Resources.BACK, Command.BACK, 1));
		setCommandListener(this);
		append(Resources.LAYOUT, null);
		append(Resources.FULL_SCREEN, null);
		append(Resources.INDICATOR, null);
		append(Resources.FONT_FACE, null);
		append(Resources.FONT_SIZE, null);
		append(Resources.FONT_COLOR, null);
		append(Resources.BG_COLOR, null);
	}

	public void commandAction(Command command, Displayable d) {
		System.gc();
		if (command == SELECT_COMMAND) {
			// Case numbers follow the append order in the constructor, so reordering rows means
			// changing both.
			switch (getSelectedIndex()) {
				case 0:
					new LayoutScreen(this).open();
					break;
				case 1:
					new FullScreenScreen(this).open();
					break;
				case 2:
					new ProgressScreen(this).open();
					break;
				case 3:
					new FontFaceScreen(this).open();
					break;
				case 4:
					new FontSizeScreen(this).open();
					break;
				case 5:
					new ColorScreen(Resources.FONT_COLOR, Settings.FONT_COLOR, this).open();
					break;
				case 6:
					new ColorScreen(Resources.BG_COLOR, Settings.BG_COLOR, this).open();
					break;
			}
		} else if (command.getCommandType() == Command.BACK) {
			Settings.save();
			BookMIDlet.setCurrent(parent);
		}
	}

	// square swatch filled with the grey level of the given color setting
	Image getColorImage(int i) {
		Image img = Image.createImage(W, W);
		Graphics g = img.getGraphics();
		int gr = Settings.colors[i];
		g.setColor(gr, gr, gr);
		g.fillRect(0, 0, W, W);
		// Returns an immutable copy of the mutable image drawn above.
		return Image.createImage(img);
	}

	/**
	 * Rows 5 and 6 are the font and background colour rows appended in the constructor.
	 */
	void open() {
		set(5, Resources.FONT_COLOR, getColorImage(Settings.FONT_COLOR));
		set(6, Resources.BG_COLOR, getColorImage(Settings.BG_COLOR));
		BookMIDlet.setCurrent(this);
	}
}
